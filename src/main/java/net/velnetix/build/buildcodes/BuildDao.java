/*
 * Generates, for each DAO in a MapDesign, a Java interface and an implementation class that
 * extends BaseSqlMapClientDao, and writes both as .java files under the class path derived from
 * the design namespace. build walks the DAOs, and buildDao loads any existing interface and
 * implementation file into the shared buffers. It then writes the package, imports, header comment
 * and class opening, and calls setMethods twice: once for the interface without bodies, once for
 * the implementation with bodies. setMethod assembles each method from its return, parameter and
 * exception parts. It either appends the method to the fresh source or merges it into the loaded
 * file when no method with the same return type and name is found there. The shared buffers and
 * exists-flags are reset in buildDao for each DAO, so setMethod only works correctly after
 * buildDao has prepared them.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignDaoMethod;
import net.velnetix.build.mapping.MapDesignDaos;
import net.velnetix.build.mapping.MapDesignException;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignReturn;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * Description: generates the DAO interface and implementation sources.
 */
public class BuildDao extends BuildBase implements IBuild {
  private static Logger log = Logger.getLogger(BuildDao.class);
  /**
   * Exception type used by generated methods whose design declares none; only its simple name
   * after the last dot appears in the generated code.
   */
  private static String daoExceptionType = "net.velnetix.exception.DaoException";
  /**
   * Holds the current DAO's existing implementation file text; setMethod searches and extends it,
   * and buildDao saves it instead of the generated source when that file already exists.
   */
  StringBuffer localImpContent = new StringBuffer();
  StringBuffer localdaoContent = new StringBuffer();
  /**
   * Set by buildDao from whether each target file exists; setMethod reads them to choose between
   * merging into the loaded text and appending to the fresh buffer.
   */
  boolean exitImp = false;
  boolean exitdao = false;

  /** 
  * @see net.velnetix.build.buildcodes.IBuild#build(net.velnetix.build.mapping.MapDesign, java.io.OutputStream)
  */
  public void build(MapDesign mapDesign, OutputStream out) throws Exception {
    MapDesignDaos daos = mapDesign.getDaos();
    Iterator daoIterator = daos.getDaos();
    // Each DAO is built and saved in turn, so an exception from one DAO leaves the DAOs after it
    // unbuilt.
    while (daoIterator.hasNext()) {
      MapDesignDao dao = (MapDesignDao) daoIterator.next();
      buildDao(dao, mapDesign.getNamespace());
    }

  }

  /**
  * @param dao
  * @param nameSpace
   * @throws Exception 
  */
  private void buildDao(MapDesignDao dao, String nameSpace)
      throws Exception {
    StringBuffer daoStr = new StringBuffer();
    StringBuffer daoImpStr = new StringBuffer();
    // cls is a fully qualified class name; getPkgCls splits it at the last dot, so pkgCls[0] is
    // the package and pkgCls[1] the simple interface name used below.
    String cls = getClassName(this.getDaoPackagePath(nameSpace), dao.getCls());
    String[] pkgCls = getPkgCls(cls);
    String absoluteInterface = getAbsoluteFileName(nameSpace, cls, "java");
    // Example: cls net.velnetix.dao.UserDAO becomes the class path followed by
    // net/velnetix/dao/UserDAOImpl.java.
    String absoluteImp = getAbsoluteFileName(nameSpace, cls + "Impl", "java");

    // existing file contents belong to the current DAO only
    localImpContent.setLength(0);
    localdaoContent.setLength(0);
    // These reads must happen before setMethods, because setMethod decides from the buffers and
    // flags whether a method already exists and where its text goes.
    exitImp = UtilFile.exists(absoluteImp);
    if (exitImp) {
      localImpContent.append(UtilCode.readFileContents(absoluteImp, "utf8"));
    }
    exitdao = UtilFile.exists(absoluteInterface);
    if (exitdao) {
      localdaoContent .append(UtilCode.readFileContents(absoluteInterface,"utf8"));
    }
    Iterator methods = dao.getMethods();
    // Only gates addOtherMethods, whose body here is empty.
    boolean hashDataset = dao.hasDataset();
    // build package
    daoStr.append("package ").append(pkgCls[0]).append(";\r\n");
    daoStr.append("\r\n");
    daoImpStr.append("package ").append(pkgCls[0]).append(";\r\n");
    daoImpStr.append("\r\n");
    // Generated signatures name types by simple name only, so those types must resolve through
    // these imports or the target package.
    daoStr.append("\r\nimport java.util.*;");
    daoStr.append("\r\nimport net.velnetix.exception.*;");
    daoStr.append("\r\nimport net.velnetix.domain.ConnSession;");
    daoStr.append("\r\nimport net.velnetix.domain.PaginatedList;");
    daoImpStr.append("\r\nimport java.util.*;");
    daoImpStr.append("\r\nimport net.velnetix.exception.*;");
    daoImpStr.append("\r\nimport net.velnetix.domain.ConnSession;");
    daoImpStr
        .append("\r\nimport net.velnetix.domain.spring.ibatis.BaseSqlMapClientDao;");
    daoImpStr.append("\r\nimport net.velnetix.domain.PaginatedList;");

    //add comment
    daoStr.append("\r\n/**").append("\r\n").append("* Description: ").append(
        dao.getDescription())
        .append("\r\n").append("*/").append("\r\n");;
    daoImpStr.append("\r\n/**").append("\r\n").append("* Description: ")
        .append(dao.getDescription()).append("\r\n").append("*/").append(
            "\r\n");

    //add begin
    daoStr.append("public interface ").append(pkgCls[1]).append("{").append(
        "\r\n");
    // The generated bodies call inherited helpers of this base class through this, such as insert,
    // update, delete and the query methods.
    String defaultSqlMapDao = "BaseSqlMapClientDao";

    //add extends
    daoImpStr.append("public class ").append(pkgCls[1]).append("Impl").append(
        " extends ").append(defaultSqlMapDao).append(" implements ").append(
        pkgCls[1]).append("{").append("\r\n");

    //add methods
    methods = dao.getMethods();
    setMethods(methods, daoStr, nameSpace, false);
    // A fresh iterator is needed because the interface pass above consumed the first one.
    methods = dao.getMethods();
    setMethods(methods, daoImpStr, nameSpace, true);

    // add other methods
    if (hashDataset) {
      // addOtherMethods has an empty body, so these calls add nothing to either buffer.
      addOtherMethods(daoStr, nameSpace, false);
      addOtherMethods(daoImpStr, nameSpace, true);
    }

    //add end  
    
    String daobaobiao = "/**dao**/\r\n";
    // The marker comment and the list method after it are written only into a freshly generated
    // interface; an existing file keeps its loaded text unchanged here.
    daoStr.append(daobaobiao);
    //新增select列表方法
    daoStr.append("public List select").append(pkgCls[1].replaceAll("DAO", "")).append("Birt(Object obj,ConnSession session) throws DaoException;\r\n");
    
    //daoImpl中增加实现
    String daoimplbaobiao = "/**daoimpl**/\r\n";
    daoImpStr.append(daoimplbaobiao);
    
    // Example: for UserDAO, replaceAll strips every DAO to give selectUserBirt, and the body
    // queries statement user.selectUserBirt, built from the lower-cased class name rather than
    // from nameSpace as setMethod does.
    daoImpStr.append("public List select").append(pkgCls[1].replaceAll("DAO", "")).append("Birt(Object obj,ConnSession session) throws DaoException{\r\n");
    daoImpStr.append("try{\r\n");
    daoImpStr.append("return this.queryForList(\"").append(pkgCls[1].replaceAll("DAO", "").toLowerCase()).append(".select").append(pkgCls[1].replaceAll("DAO", "")).append("Birt\", obj, session);\r\n");
    daoImpStr.append("}catch(Exception ex){\r\n");
    daoImpStr.append("throw new DaoException(\"DAO\",ex);\r\n");
    daoImpStr.append("}\r\n");
    daoImpStr.append("}\r\n");
    
    // Closing braces end the fresh sources; they matter only when no file existed, since otherwise
    // the loaded content is saved.
    daoStr.append("}").append("\r\n");
    daoImpStr.append("}").append("\r\n");

    //save as file
    if (exitImp) {
      // For an existing file, the loaded text plus any methods setMethod merged into it is written
      // back, and the freshly built header, imports and list method are discarded.
      UtilCode.saveFile(localImpContent, absoluteImp);
    }
    else {
      UtilCode.saveFile(daoImpStr, absoluteImp);
    }
    if (exitdao) {
      UtilCode.saveFile(localdaoContent, absoluteInterface);
    }
    else {
      UtilCode.saveFile(daoStr, absoluteInterface);
    } 
  }

  /**
   * @param methods
   * @param daoStr
   */
  private void setMethods(Iterator methods, StringBuffer daoStr,
      String nameSpace, boolean ifAddBody) throws Exception {
    // Each design method is handed to setMethod with the same target buffer and body flag.
    while (methods.hasNext()) {
      MapDesignDaoMethod method = (MapDesignDaoMethod) methods.next();
      setMethod(method, daoStr, nameSpace, ifAddBody);
    }

  }

  /**
   * @param method
   * @param daoStr
   * @throws Exception 
   */
  @SuppressWarnings("unused")
  private void setMethod(MapDesignDaoMethod method, StringBuffer daoStr,
      String nameSpace, boolean ifAddBody) throws Exception {
    // The comment, return, parameter and throws parts are filled separately by the helpers below
    // and then assembled into one signature.
    StringBuffer beginStr;
    StringBuffer tmpComment = new StringBuffer();
    ;
    StringBuffer tmpMethodReturn = new StringBuffer();
    StringBuffer tmpMethodParam = new StringBuffer();
    StringBuffer tmpMethodException = new StringBuffer();

    //add begin
    tmpComment
        .append("\r\n  /**").append("\r\n").append("  * Description: ").append(
            method.getDescription()).append("\r\n");

    //setMethodReturn and comment
    setMethodReturn(method, tmpComment, tmpMethodReturn);

    //setMethodParam and comment
    setMethodParam(method, tmpComment, tmpMethodParam);

    //setMethodException and comment
    setMethodException(method, tmpComment, tmpMethodException);

    //add end
    tmpComment.append("  */").append("\r\n");

    // Example: return type Long, method insert and parameter User record give "  public Long
    // insert(User record, ConnSession session) throws DaoException"; every generated method takes
    // ConnSession as its last parameter.
    beginStr = new StringBuffer();
    beginStr.append("  public ").append(tmpMethodReturn).append(" ").append(
        method.getMethodName()).append("(");
    beginStr.append(tmpMethodParam).append(tmpMethodParam.length() > 0 ? ", " : "")
        .append("ConnSession session)")
        .append(tmpMethodException);

    if (ifAddBody) {
      StringBuffer indesStr = new StringBuffer();
      // The check matches only "public <return> <name>", so an existing method with the same
      // return type and name counts as present whatever its parameters, and is not regenerated.
      indesStr.append("public ").append(tmpMethodReturn).append(" ").append(
          method.getMethodName());
      boolean isHas = UtilCode.checkContentExit(localImpContent.toString(),
          indesStr.toString());
      if (!isHas) {
        beginStr.append("{").append("\r\n");
        StringBuffer contentStr = new StringBuffer();
        contentStr.append("    try{").append("\r\n");
        //去掉方法参数类型
        String[] strs = tmpMethodParam.length() == 0 ? new String[0] : tmpMethodParam.toString().split(",");
        String str = null;
        for (int i = 0; i < strs.length; i++) {
          String[] st = strs[i].split(" ");
          if (str == null) {
            str = st[st.length - 1];
          }
          else {
            str = str + ", " + st[st.length - 1];
          }
        }
        // Without parameters the statement gets a null parameter object.
        if (str == null) {
          str = "null, session";
        }
        else {
          str = str + ", session";
        }
        // The call result is returned only when the design method declares a return type.
        contentStr.append(method.hasReturn() ? "      return " : "      ");
        // The method name selects the base-class helper, and the statement id is nameSpace, a dot
        // and the method name, for example user.insert.
        if(method.getMethodName().equals("insert")){
          contentStr.append(
              "this.insert(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("updateByPrimaryKey")){
          contentStr.append(
              "this.update(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("updateByPrimaryKeySelective")){
          contentStr.append(
              "this.update(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("selectByPrimaryKey")){
          contentStr.append(
              "this.queryForObject(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("selectByPOJO")){
          // Paginated queries also pass a count statement whose id is the main id with _Count
          // appended, such as user.selectByPOJO_Count.
          contentStr.append(
              "this.queryForPaginatedList(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ")
              .append("\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("_Count\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("selectByPrimaryKey")){
          contentStr.append(
              "this.queryForObject(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("selectAllByPOJO")){
          contentStr.append(
              "this.queryForList(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("deleteByPrimaryKey")){
          contentStr.append(
              "this.delete(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else if(method.getMethodName().equals("deleteByPOJO")){
          contentStr.append(
              "this.delete(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }
        else{
          // Any method name not listed above is generated as a list query.
          contentStr.append(
              "this.queryForList(\"").append(nameSpace).append(".")
              .append(method.getMethodName()).append("\", ").append(str)
              .append(");");
        }

        contentStr.append("      ").append("\r\n");
        contentStr.append("    }catch(Exception ex){").append("\r\n");
        contentStr.append("      throw new ");
        // The catch block rethrows as the first declared exception's simple name, or DaoException
        // when none is declared, with the message DAO and the caught exception.
        if (method.hasExceptions()) {
          MapDesignException exc = (MapDesignException) method.getExceptions()
              .next();
          contentStr.append(getPkgCls(exc.getType())[1]);
        }
        else {
          contentStr.append(getPkgCls(daoExceptionType)[1]);
        }

        contentStr.append("(\"DAO\",ex);").append("\r\n");
        contentStr.append("    }").append("\r\n");
        StringBuffer methodStr = new StringBuffer();
        methodStr.append(tmpComment);
        methodStr.append(beginStr);
        methodStr.append(contentStr);
        methodStr.append("  }").append("\r\n");
        // A merged method goes into the loaded file text through UtilCode.appendStr with "}" as
        // the marker; for a new file it goes into the implementation buffer passed in as daoStr.
        if (exitImp) {
          UtilCode.appendStr(localImpContent, methodStr.toString(), "}", true);
        }
        else {
          daoStr.append(methodStr);
        }
      }
    }
    else {
      // The interface branch uses the same name-and-return check against the loaded interface text
      // and emits the signature ending in a semicolon instead of a body.
      StringBuffer indesStr = new StringBuffer();
      indesStr.append("public ").append(tmpMethodReturn).append(" ").append(
          method.getMethodName());
      boolean isHas = UtilCode.checkContentExit(localdaoContent.toString(),
          indesStr.toString());
      if (!isHas) {
        if (exitdao) {
          StringBuffer methodStr = new StringBuffer();
          methodStr.append(tmpComment);
          methodStr.append(beginStr).append(";").append("\r\n");
          UtilCode.appendStr(localdaoContent, methodStr.toString(), "}", true);
        }
        else {
        daoStr.append(tmpComment).append(beginStr.toString()).append(";").append(
            "\r\n");
        }
      }
    }

  }

  /**
   * @param method
   * @param tmpComment
   * @param tmpMethodReturn
   * @throws Exception 
   */
  private void setMethodReturn(MapDesignDaoMethod method,
      StringBuffer tmpComment, StringBuffer tmpMethodReturn) throws Exception {
    // Return types are reduced to their simple name, so java.lang.Long yields Long; methods
    // without a return get void and no @return line.
    if (method.hasReturn()) {
      MapDesignReturn rtn = method.getReturn();
      tmpMethodReturn.append(getPkgCls(rtn.getType())[1]);
      tmpComment.append("  * @return ").append(getPkgCls(rtn.getType())[1])
          .append(" ").append(rtn.getDescription()).append("\r\n");
    }
    else {
      tmpMethodReturn.append("void");
    }
  }

  /**
   * @param method
   * @param tmpComment
   * @param tmpMethodParam
   * @throws Exception 
   */
  @SuppressWarnings("unused")
  private void setMethodParam(MapDesignDaoMethod method,
      StringBuffer tmpComment, StringBuffer tmpMethodParam) throws Exception {
    // Without parameters tmpMethodParam stays empty, which setMethod reads as an empty argument
    // list.
    if (!method.hasParameters()) {
      return;
    }
    Iterator params = method.getParameters();
    StringBuffer tmp = new StringBuffer();
    while (params.hasNext()) {
      MapDesignParam param = (MapDesignParam) params.next();
      tmp.append(getPkgCls(param.getType())[1]).append(" ").append(
          param.getName()).append(",");
      tmpComment.append("  * @param ").append(param.getName()).append(" ")
          .append(getPkgCls(param.getType())[1]).append(" ").append(
              param.getDescription()).append("\r\n");

    }
    String str = tmp.toString();

    // Each pair was followed by a comma, so cutting at the last one removes only the trailing
    // comma: "Long id,User u," becomes "Long id,User u".
    int index = str.lastIndexOf(",");
    tmpMethodParam.append(str.substring(0, index));

  }

  /**
   * @param method
   * @param tmpComment
   * @param tmpMethodException
   * @throws Exception 
   */
  private void setMethodException(MapDesignDaoMethod method,
      StringBuffer tmpComment, StringBuffer tmpMethodException)
      throws Exception {
    StringBuffer tmp = new StringBuffer();
    tmp.append(" throws ");
    // Only the first declared exception is used, for both the throws clause and its @throws line;
    // any further ones are ignored.
    if (method.hasExceptions()) {
      Iterator exceptions = method.getExceptions();
      if (exceptions.hasNext()) {
        MapDesignException ex = (MapDesignException) exceptions.next();
        tmp.append(getPkgCls(ex.getType())[1]);
        tmpComment.append("  * @throws ").append(getPkgCls(ex.getType())[1]+" ")
            .append(ex.getDescription());

      }
    }
    else {
      // Without declared exceptions, the simple name of daoExceptionType is used, which is covered
      // by the generated "net.velnetix.exception.*" import.
      tmp.append(getPkgCls(daoExceptionType)[1]);
      tmpComment.append("  * @throws ").append(getPkgCls(daoExceptionType)[1]);
    }
    // The @throws line is written without a line break, so the newline here ends it for both
    // branches.
    tmpComment.append("\r\n");
    tmpMethodException.append(tmp);
  }

  /**
   * @param classPath
   * @return
   * @throws Exception 
   */
  private String[] getPkgCls(String classPath) throws Exception {
    // A dot must occur after the first character to split: net.velnetix.exception.DaoException
    // gives {net.velnetix.exception, DaoException}, while int or .Foo give an empty package and
    // the whole string.
    if (classPath.indexOf(".") > 0) {
      int index = classPath.lastIndexOf(".");
      return new String[] { classPath.substring(0, index),
          classPath.substring(index + 1) };

    }
    else {
      return new String[] { "", classPath };
    }

  }

  /** 
   * Adds no further methods.
   * @param daoStr
   * @param nameSpace
   * @param ifAddBody
   * @throws Exception
   */
  public void addOtherMethods(StringBuffer daoStr, String nameSpace,
      boolean ifAddBody) throws Exception {
  }

  /**
   * Returns a Javadoc block indented by four spaces whose description is the i-th of seven fixed
   * texts; i must lie in 0 to 6 or the array access throws ArrayIndexOutOfBoundsException.
   */
  public StringBuffer getOthersComment(int i) {
    String[] description = new String[7];
    description[0] = "增加记录";//insert
    description[1] = "根据主键更新";//updateByKey
    description[2] = "根据主键选择性更新";//updateSelectiveByKey
    description[3] = "根据主键查询";//select
    description[4] = "通过POJO方式查询";//selectByParam
    description[5] = "通过POJO方式查询";//selectByParams
    description[6] = "通过主键删除";//delete

    StringBuffer sb = new StringBuffer();
    sb.append("    /**").append("\r\n");
    sb.append("    * Description: ").append(description[i]).append("\r\n");
    sb.append("    * @param obj").append("\r\n");
    sb.append("    * @param session").append("\r\n");
    sb.append("    * @return").append("\r\n");
    sb.append("    */").append("\r\n");
    return sb;
  }

  private String getAbsoluteFileName(String nameSpace,
      String fileName, String fileType) {
    String absoluteFileName = "";
    // Every dot in the joined string becomes a slash, including any in the class path, before the
    // extension is added.
    absoluteFileName = getClassPath(nameSpace) + fileName;
    absoluteFileName = absoluteFileName.replace('.', '/');
    absoluteFileName = (absoluteFileName + "." + fileType);

    return absoluteFileName;
  }
}
