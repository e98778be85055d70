/*
 * Generates Java source for one service interface and one implementation class per service in a
 * MapDesign, filing both under the namespace's class path. build picks the default POJO class and
 * the DAO class, then calls buildService for each service. buildService writes the package,
 * imports, header and DAO fields, then runs setMethod over the service's methods twice: once for
 * interface signatures and once for implementation bodies. When a target file already exists, its
 * text is loaded into an instance buffer, and only methods whose "public <return> <name>" text is
 * not found there are added to it. That buffer, not the newly built text, is what gets saved, so
 * buildService must reset and reload this shared state before any setMethod call.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignException;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesignReturn;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesignServiceMethod;
import net.velnetix.build.mapping.MapDesignServices;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilString;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * Writes generated sources through UtilCode. The four instance fields hold per-service state, so a
 * single instance must not build two services at the same time.
 */
public class BuildService extends BuildBase implements IBuild
{
  /**
   * Receives both generated texts at debug level before they are saved.
   */
  private static Logger log;
  /**
   * Exception type used in throws clauses and catch blocks for methods that declare none; only its
   * simple name after the last dot is ever written.
   */
  private static String boExceptionType;
  /**
   * Text of an existing implementation file; setMethod adds missing methods into it, and
   * buildService saves it in place of the newly built class.
   */
  StringBuffer localImpContent = new StringBuffer();
  /**
   * Text of an existing interface file, used the same way for interface signatures.
   */
  StringBuffer localserviceContent = new StringBuffer();
  /**
   * Set per service from whether the implementation file exists; it decides whether setMethod
   * writes into localImpContent or into the buffer passed to it.
   */
  boolean exitImp = false;
  boolean exitservice = false;
  /**
   * Caches the Class object that the static block resolves for the logger.
   */
  static Class loggerClass;

  /**
   * Resolves this class by name, turning a ClassNotFoundException into NoClassDefFoundError, then
   * creates the logger and sets the default exception type.
   */
  static
  {
    Class serviceClass = loggerClass;
    if (serviceClass == null)
      try
      {
        serviceClass = loggerClass = Class.forName("net.velnetix.build.buildcodes.BuildService");
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    log = Logger.getLogger(serviceClass);
    boExceptionType = "net.velnetix.exception.ServiceException";
  }

  /**
   * The default POJO is the last POJO whose isDefault is "true", and the DAO is the last one the
   * iterator returns. Both names are only written as import lines in each generated class.
   */
  public void build(MapDesign mapDesign, OutputStream out)
    throws Exception
  {
    MapDesignServices services = mapDesign.getServices();
    Iterator iterator = mapDesign.getPojos().getPojos();
    String pojoCls = "";
    Object item;
    while (iterator.hasNext())
    {
      item = (MapDesignPojo)iterator.next();
      if ("true".equals(((MapDesignPojo)item).getIsDefault()))
        pojoCls = ((MapDesignPojo)item).getCls();
    }
    iterator = mapDesign.getDaos().getDaos();
    String daoCls = "";
    while (iterator.hasNext())
    {
      item = (MapDesignDao)iterator.next();
      daoCls = ((MapDesignDao)item).getCls();
    }
    // Each service is handled independently, but all of them share the instance buffers that
    // buildService resets.
    for (iterator = services.getServices(); iterator.hasNext(); )
    {
      item = (MapDesignService)iterator.next();
      buildService(mapDesign, (MapDesignService)item, mapDesign.getNamespace(), pojoCls, daoCls);
    }
  }

  private void buildService(MapDesign mapDesign, MapDesignService service, String nameSpace, String pojoCls, String daoCls) throws Exception
  {
    StringBuffer serviceStr = new StringBuffer();
    StringBuffer implStr = new StringBuffer();
    // cls is the fully qualified service class name; pkgCls splits it at the last dot into package
    // and simple name.
    String cls = getClassName(getServicePackagePath(nameSpace), service.getCls());
    String[] pkgCls = getPkgCls(cls);
    // The interface file takes the service class name and the implementation file takes that name
    // plus "Impl", both turned into paths by getAbsoluteFileName.
    String absoluteInterface = getAbsoluteFileName(nameSpace, cls, "java");
    String absoluteImp = getAbsoluteFileName(nameSpace, cls + "Impl", "java");
    // The buffers are fields shared across services, so without clearing them one service's file
    // text would be saved into the next service's files.
    this.localImpContent.setLength(0);
    this.localserviceContent.setLength(0);
    // existing files are kept; only missing methods get appended to them
    this.exitImp = UtilFile.exists(absoluteImp);
    if (this.exitImp)
      this.localImpContent.append(UtilCode.readFileContents(absoluteImp, "utf8"));
    this.exitservice = UtilFile.exists(absoluteInterface);
    if (this.exitservice)
      this.localserviceContent.append(UtilCode.readFileContents(absoluteInterface, "utf8"));
    Iterator methods = service.getMethods();
    // Interface and implementation share one package, the package part of cls.
    serviceStr.append("package ").append(pkgCls[0]).append(";\r\n\r\n");
    implStr.append("package ").append(pkgCls[0]).append(";\r\n\r\n");
    serviceStr.append("import java.util.*;\r\n");
    serviceStr.append("import net.velnetix.exception.*;\r\n");
    serviceStr.append("import net.velnetix.domain.ConnSession;\r\n\r\n");
    serviceStr.append("import net.velnetix.domain.PaginatedList;\r\n\r\n");
    serviceStr.append("import ").append(pojoCls).append(";\r\n");
    implStr.append("import ").append(pojoCls).append(";\r\n");
    implStr.append("import ").append(daoCls).append(";\r\n");
    // Each slavery property of any POJO adds an import of its detail DAO and of the matching POJO.
    for (Iterator<MapDesignPojo> itpojoimport = mapDesign.getPojos().getPojos(); itpojoimport.hasNext(); )
    {
      MapDesignPojo pojoimport = itpojoimport.next();
      Iterator<MapDesignPojoProperty> piimport = (Iterator<MapDesignPojoProperty>)pojoimport.getProperties();
      while (piimport.hasNext())
      {
        MapDesignPojoProperty property = piimport.next();
        boolean isSlavery = property.isSlavery();
        if (isSlavery)
        {
          // getdao() must hold at least one dot; without one, dao[1] throws
          // ArrayIndexOutOfBoundsException. The first two dot-separated parts are the namespace
          // and DAO name used for the lookups below.
          String[] dao = property.getdao().split("\\.");
          String namespace = dao[0];
          String daoname = dao[1];
          String daopath = MapDesigns.getDao(namespace, daoname).getCls();
          // The detail POJO name is the DAO name without its last three characters; "itemDAO"
          // becomes "item".
          String pojopath = MapDesigns.getPojo(namespace, daoname.substring(0, daoname.length() - 3)).getCls();
          String daoclass = UtilString.firstToUpper(daoname.substring(0, daoname.length()));
          daoclass.substring(0, daoclass.length() - 3);
          implStr.append("import ").append(daopath).append(";\r\n");
          implStr.append("import ").append(pojopath).append(";\r\n");
        }
      }
    }
    implStr.append("import java.util.*;\r\n");
    implStr.append("import net.velnetix.exception.*;\r\n");
    implStr.append("import net.velnetix.services.BaseService;\r\n");
    implStr.append("import net.velnetix.domain.ConnSession;\r\n\r\n");
    implStr.append("import net.velnetix.domain.PaginatedList;\r\n\r\n");
    serviceStr.append("/**\r\n").append("* Description: ").append(service.getDescription()).append("\r\n").append("*/\r\n");
    implStr.append("/**\r\n").append("* Description: ").append(service.getDescription()).append("\r\n").append("*/\r\n");
    // The interface keeps the simple service name; the implementation adds "Impl", extends
    // BaseService and implements that interface.
    serviceStr.append("public interface ").append(pkgCls[1]).append("{\r\n");
    implStr.append("public class ").append(pkgCls[1]).append("Impl extends BaseService implements ").append(pkgCls[1]).append("{\r\n");
    MapDesignServiceMethod method;
    String ref;
    List daoIds = new ArrayList();
    String serviceNameID;
    MapDesignDao mds;
    String setterStr;
    Iterator itpojo;
    MapDesignPojo pojo;
    Iterator pi;
    MapDesignPojoProperty property;
    // one field and setter per referenced DAO
    while (methods.hasNext())
    {
      method = (MapDesignServiceMethod)methods.next();
      ref = method.getRef();
      serviceNameID = "";
      // Only the first comma-separated entry of ref chooses the DAO field. daoIds ensures each DAO
      // id gets its field and setter once per generated class. The detail-DAO fields below are
      // written inside that same check, only for the first DAO.
      if ((ref != null) && (!"".equals(ref)))
      {
        String[] temp = ref.split(",");
        if (temp.length > 0)
        {
          // The DAO comes from the first comma-separated ref entry; getDao is expected to find it,
          // because mds is used without a null check.
          mds = MapDesigns.getDao(mapDesign, temp[0]);
          if (!daoIds.contains(mds.getId()))
          {
            // Declares a field initialised to null and a public setter, both named after the DAO
            // class as getLastByString returns it. The field name lowers the first letter, and the
            // setter name is "set" plus the unchanged class name.
            setterStr = "\r\n  " + getLastByString(mds.getCls()) + " " + UtilString.firstToLower(getLastByString(mds.getCls())) + " = null;\r\n" + "  public void set" + getLastByString(mds.getCls()) + "(" + getLastByString(mds.getCls()) + " " + UtilString.firstToLower(getLastByString(mds.getCls())) + ")" + serviceNameID + "{\r\n";
            implStr.append(setterStr);
            implStr.append("    this." + UtilString.firstToLower(getLastByString(mds.getCls())) + "=" + UtilString.firstToLower(getLastByString(mds.getCls())) + ";\r\n  }\r\n");
            itpojo = mapDesign.getPojos().getPojos();
            while (daoIds.isEmpty() && itpojo.hasNext())
            {
              pojo = (MapDesignPojo)itpojo.next();
              pi = pojo.getProperties();
              while (pi.hasNext())
              {
                property = (MapDesignPojoProperty)pi.next();
                boolean isSlavery = property.isSlavery();
                if (isSlavery)
                {
                  // The detail DAO name is everything after the first dot of getdao(). Raising its
                  // first letter gives the type, so "ns.itemDAO" declares "ItemDAO itemDAO" and
                  // "setItemDAO".
                  String cbdaoname = property.getdao().substring(property.getdao().indexOf(".") + 1, property.getdao().length());
                  String cbdaoclass = UtilString.firstToUpper(cbdaoname);
                  implStr.append(cbdaoclass + " " + cbdaoname + " = null;\r\n" + "  public void set" + cbdaoclass + "(" + cbdaoclass + " " + cbdaoname + "){\r\n");
                  implStr.append("    this." + cbdaoname + "=" + cbdaoname + ";\r\n  }\r\n");
                }
              }
            }
            // Recording the id also makes daoIds non-empty, which stops the detail-field loop for
            // every later DAO.
            daoIds.add(mds.getId());
          }
        }
      }
    }
    // Each pass needs a fresh iterator because the loop above used up the first one. The interface
    // pass writes signatures only, and the implementation pass adds bodies.
    methods = service.getMethods();
    setMethods(mapDesign, methods, serviceStr, false);
    methods = service.getMethods();
    setMethods(mapDesign, methods, implStr, true);
    String servicebaobiao = "/**service**/\r\n";
    serviceStr.append(servicebaobiao);
    // The report method name is the simple service name with every "Service" removed, so
    // "OrderService" gives "selectOrderBirt".
    serviceStr.append("public List select" + pkgCls[1].replaceAll("Service", "") + "Birt" + "(Object obj,ConnSession session) throws ServiceException;\r\n");
    String serviceimplbaobiao = "/**serviceimpl**/\r\n";
    implStr.append(serviceimplbaobiao);
    implStr.append("public List select" + pkgCls[1].replaceAll("Service", "") + "Birt" + "(Object obj,ConnSession session) throws ServiceException{\r\n");
    implStr.append("try{\r\n");
    // The body calls a DAO field named from the same stripped name with "DAO" appended, such as
    // "orderDAO". It expects that field to be among those declared above.
    implStr.append("return " + UtilString.firstToLower(pkgCls[1].replaceAll("Service", "")) + "DAO.select" + pkgCls[1].replaceAll("Service", "") + "Birt" + "(obj, session);\r\n");
    implStr.append("}catch(Exception ex){\r\n");
    implStr.append("throw new ServiceException(\"90099\",ex);\r\n");
    implStr.append("}\r\n");
    implStr.append("}\r\n");
    serviceStr.append("}\r\n");
    implStr.append("}\r\n");
    log.debug(serviceStr);
    log.debug(implStr);
    // For an existing file, the saved text is the loaded content plus any appended methods. The
    // newly built header, fields and report method are dropped.
    if (this.exitImp)
      UtilCode.saveFile(this.localImpContent, absoluteImp);
    else
      UtilCode.saveFile(implStr, absoluteImp);
    if (this.exitservice)
      UtilCode.saveFile(this.localserviceContent, absoluteInterface);
    else
      UtilCode.saveFile(serviceStr, absoluteInterface);
  }

  /**
   * Writes each method in iterator order into the given buffer; ifAddBody chooses implementation
   * bodies over interface signatures.
   */
  private void setMethods(MapDesign mapDesign, Iterator methods, StringBuffer boStr, boolean ifAddBody) throws Exception
  {
    while (methods.hasNext())
    {
      MapDesignServiceMethod method = (MapDesignServiceMethod)methods.next();
      setMethod(mapDesign, method, boStr, ifAddBody);
    }
  }

  /**
   * Builds one method's Javadoc and signature. The signature and the presence check both come from
   * the same helper output, so they always agree on the return type's simple name.
   */
  private void setMethod(MapDesign mapDesign, MapDesignServiceMethod method, StringBuffer boStr, boolean ifAddBody)
    throws Exception
  {
    StringBuffer tmpMethodReturn = new StringBuffer();
    StringBuffer tmpMethodParam = new StringBuffer();
    StringBuffer tmpMethodException = new StringBuffer();
    StringBuffer tmpComment = new StringBuffer();
    tmpComment.append("\r\n  /**\r\n").append("  * Description: ").append(method.getDescription()).append("\r\n");
    setMethodReturn(method, tmpComment, tmpMethodReturn);
    setMethodParam(method, tmpComment, tmpMethodParam);
    setMethodException(method, tmpComment, tmpMethodException);
    tmpComment.append("\r\n").append("  */\r\n");
    StringBuffer beginStr = new StringBuffer();
    beginStr.append("  public ").append(tmpMethodReturn);
    beginStr.append(" ").append(method.getMethodName()).append("(");
    // Every generated method ends with a ConnSession parameter. Design parameters "Long id" give
    // "(Long id, ConnSession session)", and no parameters give "(ConnSession session)".
    beginStr.append(new StringBuffer().append((Object)tmpMethodParam).append(tmpMethodParam.length() > 0 ? ", " : "").append("ConnSession session").toString());
    beginStr.append(")").append(tmpMethodException);
    StringBuffer indesStr;
    if (ifAddBody)
    {
      indesStr = new StringBuffer();
      indesStr.append("public ").append(tmpMethodReturn);
      indesStr.append(" ").append(method.getMethodName());
      // Looks for "public <ReturnType> <name>" in the existing implementation text, such as
      // "public int insert". Any method already there with that return type and name counts as
      // present, so no second copy is added.
      boolean isHas = UtilCode.checkContentExit(this.localImpContent.toString(), indesStr.toString());
      if (!isHas)
      {
        beginStr.append("  {\r\n");
        StringBuffer contentStr = new StringBuffer();
        contentStr.append("    try{\r\n");
        String ref = method.getRef();
        String serviceMethodID = "";
        // Only when ref is set does the body delegate to a DAO; otherwise only the
        // deleteByPrimaryKeyList name below gets statements.
        if ((ref != null) && (!"".equals(ref)))
        {
          String[] temp = ref.split(",");
          if (temp.length > 0)
            {
              // The DAO method name is the text after the last dot of the first ref entry, so
              // "x.y.find" gives "find". The whole entry is still used to look up the DAO.
              serviceMethodID = temp[0].substring(temp[0].lastIndexOf(".") + 1, temp[0].length());
              MapDesignDao mds = MapDesigns.getDao(mapDesign, temp[0]);
              log.debug(mds.getAttribute().get("class"));
              String strPar = "";
              String param = "";
              // strPar is the DAO method's parameter names joined by commas, with session added.
              // Example: params a and b give "a,b, session". With no parameters it is "session"
              // alone. param keeps the last parameter name, which the master/detail bodies treat
              // as the POJO argument.
              Iterator itMetPar = mds.getMethod(serviceMethodID).getParameters();
              while (itMetPar.hasNext())
              {
                MapDesignParam methodParam = (MapDesignParam)itMetPar.next();
                strPar = strPar + methodParam.getName() + ",";
                param = methodParam.getName();
              }
              if (strPar.endsWith(","))
                strPar = strPar.substring(0, strPar.lastIndexOf(",")) + ", session";
              else
                strPar = "session";
              // count detail (slavery) properties; they need extra handling in insert/update/delete
              int count = 0;
              Iterator itpojo = mapDesign.getPojos().getPojos();
              while (itpojo.hasNext())
              {
                MapDesignPojo pojo = (MapDesignPojo)itpojo.next();
                Iterator pi = pojo.getProperties();
                while (pi.hasNext())
                {
                  MapDesignPojoProperty property = (MapDesignPojoProperty)pi.next();
                  boolean isSlavery = property.isSlavery();
                  if (isSlavery)
                  {
                    count++;
                  }
                }
              }
              // With at least one slavery property anywhere in the design, insert,
              // updateByPrimaryKey and deleteByPrimaryKey also cascade to the detail DAOs. Other
              // method names, or a design without such properties, just return the DAO call's
              // result.
              if (count > 0)
              {
                String cbname;
                if (method.getMethodName().equals("insert"))
                {
                  Iterator<MapDesignPojo> itpojoadd = mapDesign.getPojos().getPojos();
                  String pojoname = "";
                  String upperpojoname = "";
                  // The POJO type comes from the last DAO parameter name after its first
                  // underscore. "p_order" gives type "Order" and local "temp_order", and a name
                  // without an underscore is used whole.
                  if (param.indexOf("_") > -1)
                  {
                    pojoname = param.substring(param.indexOf("_") + 1, param.length());
                    upperpojoname = param.substring(param.indexOf("_") + 1, param.length());
                  }
                  else
                  {
                    pojoname = param;
                    upperpojoname = param;
                  }
                  pojoname = "temp_" + pojoname;
                  // The master row is inserted first, so its returned key can be passed to
                  // UtilBase.parse for every detail list below.
                  contentStr.append("       Object key = " + UtilString.firstToLower(getLastByString(mds.getCls())) + ".insert(" + strPar + ");\r\n");
                  // Casts the raw parameter to the POJO type so that the detail property getters
                  // can be called on it.
                  contentStr.append("       " + UtilString.firstToUpper(upperpojoname) + "   " + pojoname + "=(" + UtilString.firstToUpper(upperpojoname) + ")" + param + ";\r\n");
                  while (itpojoadd.hasNext())
                  {
                    MapDesignPojo pojo = itpojoadd.next();
                    Iterator<MapDesignPojoProperty> pi = pojo.getProperties();
                    while (pi.hasNext())
                    {
                      MapDesignPojoProperty property = pi.next();
                      boolean isSlavery = property.isSlavery();
                      if (isSlavery)
                      {
                        String daoname = property.getdao().substring(property.getdao().indexOf(".") + 1, property.getdao().length());
                        cbname = property.getName();
                        String fkname = property.getfkName();
                        String va = cbname + "var";
                        String cbpojoname = UtilString.firstToUpper(daoname.substring(0, daoname.length() - 3));
                        String columnname = UtilString.firstToUpper(property.getName());
                        contentStr.append("       if(" + pojoname + ".get" + columnname + "()!=null)\r\n" + "     {\r\n");
                        // Each slavery property gets its own variables named from the property:
                        // the parsed list, plus a loop counter with "var" appended. parse gets the
                        // property value, the master key, the foreign-key name, the mode "add" and
                        // the detail POJO class. A null list inserts nothing.
                        contentStr.append("       List " + cbname + "=net.velnetix.util.UtilBase.parse" + "(" + pojoname + ".get" + columnname + "(),key" + ",\"" + fkname + "\",\"add\",(new " + cbpojoname + "()).getClass()" + ");\r\n");
                        contentStr.append("         if(" + cbname + "!=null)\r\n          {\r\n");
                        contentStr.append("            for(int " + va + "=0;" + va + "<" + cbname + ".size();" + va + "++)\r\n");
                        contentStr.append("            {\r\n");
                        contentStr.append("             " + daoname + ".insert(" + cbname + ".get(" + va + "),session);\r\n");
                        contentStr.append("            }\r\n");
                        contentStr.append("         }\r\n");
                        contentStr.append("       }\r\n");
                      }
                    }
                  }
                  contentStr.append("\r\n");
                  contentStr.append("      return key;");
                  contentStr.append("\r\n\r\n");
                }
                else if (method.getMethodName().equals("updateByPrimaryKey"))
                {
                  // Update derives the POJO type and local name the same way as insert, then
                  // updates the master row before touching any detail rows.
                  Iterator<MapDesignPojo> itpojoupdate = mapDesign.getPojos().getPojos();
                  String pojoname = "";
                  String upperpojoname = "";
                  if (param.indexOf("_") > -1)
                  {
                    pojoname = param.substring(param.indexOf("_") + 1, param.length());
                    upperpojoname = param.substring(param.indexOf("_") + 1, param.length());
                  }
                  else
                  {
                    pojoname = param;
                    upperpojoname = param;
                  }
                  pojoname = "temp_" + pojoname;
                  contentStr.append("       int key = " + UtilString.firstToLower(getLastByString(mds.getCls())) + ".updateByPrimaryKey(" + strPar + ");\r\n");
                  contentStr.append("       " + UtilString.firstToUpper(upperpojoname) + "   " + pojoname + "=(" + UtilString.firstToUpper(upperpojoname) + ")" + param + ";\r\n");
                  while (itpojoupdate.hasNext())
                  {
                    MapDesignPojo pojo = itpojoupdate.next();
                    Iterator<MapDesignPojoProperty> pi = pojo.getProperties();
                    while (pi.hasNext())
                    {
                      MapDesignPojoProperty property = pi.next();
                      boolean isSlavery = property.isSlavery();
                      if (isSlavery)
                      {
                        String daoname = property.getdao().substring(property.getdao().indexOf(".") + 1, property.getdao().length());
                        cbname = property.getName();
                        String fkname = property.getfkName();
                        String va = cbname + "var";
                        String cbpojoname = UtilString.firstToUpper(daoname.substring(0, daoname.length() - 3));
                        String columnname = UtilString.firstToUpper(property.getName());
                        contentStr.append("       if(" + pojoname + ".get" + columnname + "()!=null)\r\n        {\r\n");
                        // Calls parse with the master's getCol_pk() in mode "update" and sends
                        // each returned row to the detail DAO's updateByPrimaryKey.
                        contentStr.append("       List " + cbname + "=net.velnetix.util.UtilBase.parse" + "(" + pojoname + ".get" + columnname + "()," + pojoname + ".getCol_pk()" + ",\"" + fkname + "\",\"update\",(new " + cbpojoname + "()).getClass()" + ");\r\n");
                        contentStr.append("         if(" + cbname + "!=null)\r\n            {\r\n");
                        contentStr.append("            for(int " + va + "=0;" + va + "<" + cbname + ".size();" + va + "++)\r\n");
                        contentStr.append("            {\r\n");
                        contentStr.append("             " + daoname + ".updateByPrimaryKey(" + cbname + ".get(" + va + "),session);\r\n");
                        contentStr.append("            }\r\n");
                        contentStr.append("          }\r\n");
                        // The same property value is parsed again in mode "add", and those rows
                        // are inserted.
                        contentStr.append("         " + cbname + "=net.velnetix.util.UtilBase.parse" + "(" + pojoname + ".get" + columnname + "()," + pojoname + ".getCol_pk(),\"" + fkname + "\",\"add\",(new " + cbpojoname + "()).getClass()" + ");\r\n");
                        contentStr.append("         if(" + cbname + "!=null)\r\n          {\r\n");
                        contentStr.append("            for(int " + va + "=0;" + va + "<" + cbname + ".size();" + va + "++)\r\n");
                        contentStr.append("            {\r\n");
                        contentStr.append("             " + daoname + ".insert(" + cbname + ".get(" + va + "),session);\r\n");
                        contentStr.append("            }\r\n");
                        contentStr.append("         }\r\n");
                        // A third parse in mode "delete" supplies rows that are removed by their
                        // getCol_pk().
                        contentStr.append("         " + cbname + "=net.velnetix.util.UtilBase.parse" + "(" + pojoname + ".get" + columnname + "()," + pojoname + ".getCol_pk(),\"" + fkname + "\",\"delete\",(new " + cbpojoname + "()).getClass()" + ");\r\n");
                        contentStr.append("         if(" + cbname + "!=null)\r\n          {\r\n");
                        contentStr.append("            for(int " + va + "=0;" + va + "<" + cbname + ".size();" + va + "++)\r\n");
                        contentStr.append("            {\r\n");
                        contentStr.append("             " + daoname + ".deleteByPrimaryKey(((" + cbpojoname + ")" + cbname + ".get(" + va + ")).getCol_pk(),session);\r\n");
                        contentStr.append("            }\r\n");
                        contentStr.append("         }\r\n");
                        contentStr.append("       }\r\n");
                      }
                    }
                  }
                  contentStr.append("\r\n");
                  contentStr.append("      return key;");
                  contentStr.append("\r\n\r\n");
                }
                else if (method.getMethodName().equals("deleteByPrimaryKey"))
                {
                  // Delete works in the opposite order: the detail rows of every slavery property
                  // are removed first, and the master row is deleted last.
                  Iterator<MapDesignPojo> itpojodelete = mapDesign.getPojos().getPojos();
                  String pojoname = "";
                  String upperpojoname = "";
                  if (param.indexOf("_") > -1)
                  {
                    pojoname = param.substring(param.indexOf("_") + 1, param.length());
                    upperpojoname = param.substring(param.indexOf("_") + 1, param.length());
                  }
                  else
                  {
                    pojoname = param;
                    upperpojoname = param;
                  }
                  pojoname = "temp_" + pojoname;
                  while (itpojodelete.hasNext())
                  {
                    MapDesignPojo pojo = itpojodelete.next();
                    Iterator<MapDesignPojoProperty> pi = pojo.getProperties();
                    while (pi.hasNext())
                    {
                      MapDesignPojoProperty property = pi.next();
                      boolean isSlavery = property.isSlavery();
                      if (isSlavery)
                      {
                        String daoname = property.getdao().substring(property.getdao().indexOf(".") + 1, property.getdao().length());
                        cbname = property.getName();
                        String fkname = property.getfkName();
                        String va = cbname + "var";
                        String cblist = cbname + "list";
                        String cbmap = cbname + "map";
                        String cbpojoname = UtilString.firstToUpper(daoname.substring(0, daoname.length() - 3));
                        UtilString.firstToUpper(property.getName());
                        // Builds an empty detail POJO as a query probe, with only its foreign key
                        // set.
                        contentStr.append("       " + cbpojoname + "   " + cbname + "=new  " + cbpojoname + "();\r\n");
                        // The foreign key is the last DAO parameter, converted through toString()
                        // to Long, so the generated code throws NumberFormatException for a
                        // non-numeric key.
                        contentStr.append("       " + cbname + ".set" + UtilString.firstToUpper(fkname) + "(Long.valueOf(" + param + ".toString()));\r\n");
                        // selectByPOJO results are read as Maps, and each row is deleted by its
                        // "col_pk" entry.
                        contentStr.append("       List " + cblist + "=" + daoname + ".selectByPOJO(" + cbname + ",session);\r\n");
                        contentStr.append("         if(" + cblist + ".size()>0)\r\n            {\r\n");
                        contentStr.append("            for(int " + va + "=0;" + va + "<" + cblist + ".size();" + va + "++)\r\n");
                        contentStr.append("            {\r\n");
                        contentStr.append("              Map  " + cbmap + "=(Map)" + cblist + ".get(" + va + ");\r\n");
                        contentStr.append("              " + daoname + ".deleteByPrimaryKey(" + cbmap + ".get(\"col_pk\").toString(),session);\r\n");
                        contentStr.append("            }\r\n");
                        contentStr.append("          }\r\n");
                      }
                    }
                  }
                  // The master delete returns the count that becomes the method's result; detail
                  // deletions do not add to it.
                  contentStr.append("       int key = " + UtilString.firstToLower(getLastByString(mds.getCls())) + ".deleteByPrimaryKey(" + strPar + ");\r\n");
                  contentStr.append("\r\n");
                  contentStr.append("      return key;");
                  contentStr.append("\r\n\r\n");
                }
                else
                {
                  // Plain delegation calls the DAO method found by name with the same arguments,
                  // for example "userDAO.find(a,b, session)".
                  contentStr.append("\r\n");
                  contentStr.append("      return ");
                  contentStr.append(UtilString.firstToLower(getLastByString(mds.getCls())) + "." + mds.getMethod(serviceMethodID).getMethodName() + "(" + strPar + ");");
                  contentStr.append("\r\n\r\n");
                }
              }
              else
              {
                contentStr.append("\r\n");
                contentStr.append("      return ");
                contentStr.append(UtilString.firstToLower(getLastByString(mds.getCls())) + "." + mds.getMethod(serviceMethodID).getMethodName() + "(" + strPar + ");");
                contentStr.append("\r\n\r\n");
              }
            }
        }
        else if (method.getMethodName().equals("deleteByPrimaryKeyList"))
        {
          // Deletes each key through this class's own deleteByPrimaryKey and returns the sum. It
          // relies on the method's parameter being named primaryKeyList.
          contentStr.append("      int y = 0;");
          contentStr.append("\r\n      for (int i = 0; i < primaryKeyList.size(); i++)");
          contentStr.append("\r\n      {");
          contentStr.append("\r\n        y = y + deleteByPrimaryKey(primaryKeyList.get(i), session);");
          contentStr.append("\r\n      }");
          contentStr.append("\r\n      return y;\r\n");
        }
        // Every generated body catches any exception and wraps it in a new exception with the
        // fixed code "90099".
        contentStr.append("    }catch(Exception ex){\r\n");
        contentStr.append("      throw new ");
        // The wrapping type is the first declared exception, or the default type. Only its simple
        // name is written, so it must resolve through the imports written above, such as
        // net.velnetix.exception.*.
        if (method.hasExceptions())
        {
          Iterator exceptions = method.getExceptions();
          MapDesignException exc = (MapDesignException)exceptions.next();
          contentStr.append(getPkgCls(exc.getType())[1]);
        }
        else
        {
          contentStr.append(getPkgCls(boExceptionType)[1]);
        }
        contentStr.append("(\"90099\",ex);\r\n");
        contentStr.append("    }\r\n");
        StringBuffer methodStr = new StringBuffer();
        methodStr.append(tmpComment).append(beginStr).append(contentStr).append("  }\r\n");
        // For an existing file, the method text goes to UtilCode.appendStr with "}" as the marker,
        // and the buffer passed in is left untouched.
        if (this.exitImp)
          UtilCode.appendStr(this.localImpContent, methodStr.toString(), "}", true);
        else
          boStr.append(methodStr);
      }
    }
    else
    {
      // The interface pass uses the same "public <ReturnType> <name>" check, against the loaded
      // interface text.
      indesStr = new StringBuffer();
      indesStr.append("public ").append(tmpMethodReturn);
      indesStr.append(" ").append(method.getMethodName());
      boolean isHas = UtilCode.checkContentExit(this.localserviceContent.toString(), indesStr.toString());
      if (!isHas)
        if (this.exitservice)
        {
          // An interface method is the Javadoc plus the signature closed by ";".
          StringBuffer methodStr = new StringBuffer();
          methodStr.append(tmpComment).append(beginStr).append(";\r\n");
          UtilCode.appendStr(this.localserviceContent, methodStr.toString(), "}", true);
        }
        else
        {
          boStr.append(tmpComment).append(beginStr.toString()).append(";\r\n");
        }
    }
  }

  private void setMethodReturn(MapDesignServiceMethod method, StringBuffer tmpComment, StringBuffer tmpMethodReturn) throws Exception
  {
    if (method.hasReturn())
    {
      MapDesignReturn rtn = method.getReturn();
      tmpMethodReturn.append(getPkgCls(rtn.getType())[1]);
      tmpComment.append("  * @return ").append(getPkgCls(rtn.getType())[1]).append(" ").append(rtn.getDescription()).append("\r\n");
    }
    else
    {
      tmpMethodReturn.append("void");
    }
  }

  private void setMethodParam(MapDesignServiceMethod method, StringBuffer tmpComment, StringBuffer tmpMethodParam)
    throws Exception
  {
    if (!method.hasParameters())
      return;
    Iterator params = method.getParameters();
    StringBuffer tmp = new StringBuffer();
    while (params.hasNext())
    {
      MapDesignParam param = (MapDesignParam)params.next();
      tmp.append(getPkgCls(param.getType())[1]).append(" ").append(param.getName()).append(",");
      tmpComment.append("  * @param ").append(param.getName()).append(" ").append(getPkgCls(param.getType())[1]).append(" ").append(param.getDescription()).append("\r\n");
    }
    // If hasParameters is true but the iterator is empty, lastIndexOf returns -1 and substring
    // throws StringIndexOutOfBoundsException.
    String str = tmp.toString();
    int index = str.lastIndexOf(",");
    tmpMethodParam.append(str.substring(0, index));
  }

  /**
   * Builds the throws clause from at most one exception, the first one declared.
   */
  private void setMethodException(MapDesignServiceMethod method, StringBuffer tmpComment, StringBuffer tmpMethodException) throws Exception
  {
    StringBuffer tmp = new StringBuffer();
    tmp.append(" throws ");
    if (method.hasExceptions())
    {
      Iterator exceptions = method.getExceptions();
      // If hasExceptions is true but the iterator is empty, the clause is just " throws " with no
      // type.
      if (exceptions.hasNext())
      {
        MapDesignException ex = (MapDesignException)exceptions.next();
        tmp.append(getPkgCls(ex.getType())[1]);
        tmpComment.append("  * @throws ").append(getPkgCls(ex.getType())[1]).append(" ").append(ex.getDescription());
      }
    }
    else
    {
      tmp.append(getPkgCls(boExceptionType)[1]);
      tmpComment.append("  * @throws ").append(getPkgCls(boExceptionType)[1]);
    }
    tmpMethodException.append(tmp);
  }

  private List getImports(Iterator methods) throws Exception
  {
    ArrayList imports = new ArrayList();
    while (methods.hasNext())
    {
      MapDesignServiceMethod method = (MapDesignServiceMethod)methods.next();
      Iterator iterator;
      MapDesignParam param;
      if (method.hasParameters())
      {
        iterator = method.getParameters();
        while (iterator.hasNext())
        {
          param = (MapDesignParam)iterator.next();
          imports.add(param.getType());
        }
      }
      if (method.hasExceptions())
      {
        iterator = method.getExceptions();
        while (iterator.hasNext())
        {
          MapDesignException ex = (MapDesignException)iterator.next();
          imports.contains(ex.getType());
        }
      }
      else
      {
        imports.add(boExceptionType);
      }
      if (method.hasReturn())
        imports.add(method.getReturn().getType());
    }
    return imports;
  }

  /**
   * Splits at the last dot, so "a.b.C" gives {"a.b", "C"}. A name with no dot, or whose only dot
   * comes first, gives an empty package and the whole text as the class name.
   */
  private String[] getPkgCls(String classPath) throws Exception
  {
    if (classPath.indexOf(".") > 0)
    {
      int index = classPath.lastIndexOf(".");
      return new String[] { classPath.substring(0, index), classPath.substring(index + 1) };
    }
    return new String[] { "", classPath };
  }

  /**
   * Appends the class name to the namespace's class path and turns it into a file path with the
   * given extension.
   */
  private String getAbsoluteFileName(String nameSpace, String fileName, String fileType)
  {
    String absoluteFileName = "";
    absoluteFileName = getClassPath(nameSpace) + fileName;
    // Every dot in the whole string becomes '/', any in the getClassPath prefix included, so
    // "x.y.OrderService" turns into "x/y/OrderService". The extension is added afterwards, so its
    // dot stays.
    absoluteFileName = absoluteFileName.replace('.', '/');
    absoluteFileName = absoluteFileName + "." + fileType;
    return absoluteFileName;
  }
}
