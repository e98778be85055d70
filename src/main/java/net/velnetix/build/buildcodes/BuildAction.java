/*
 * Generates the Java source of an action class that extends a configurable base action and
 * implements ModelDriven, from a parsed MapDesign. build collects the service, main pojo and bean
 * class names and resolves the target file under the namespace. If that file is missing, build
 * writes a whole class: imports, class header, one method per configured action method and a
 * report-data method. If the file exists, build appends only the methods whose signature text is
 * not yet in it. setMethodHead yields the signature text used for that search, setClassMethods
 * chooses which methods to render, and setMethods renders one method body. The log field is
 * assigned only in build, so the other methods rely on build having run before they log.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDBean;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignBean;
import net.velnetix.build.mapping.MapDesignBeanMethod;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilDate;
import net.velnetix.util.UtilString;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * Generator for action classes; build is the entry point and the three public helpers are also
 * called by it while merging.
 */
public class BuildAction extends BuildBase implements IBuild
{

  /**
   * Shared by every method here, but assigned only at the start of build.
   */
  private Logger log;

  /**
   * 创建action java
   * @param mapDesign
   * @param fos
   * @throws Exception
   */
  public void build(net.velnetix.build.mapping.MapDesign mapDesign, OutputStream fos) throws Exception
  {
    // Reassigned on every build call rather than once per instance.
    log = Logger.getLogger(BuildAction.class);
    //命名空间
    String namespace = mapDesign.getNamespace();
    //获取Service对象的cls
    Iterator itservice = mapDesign.getServices().getServices();
    // When several services are declared, only the last one's cls is kept. With none it stays "",
    // and the same holds for beans below; of the pojos, the main one, registered under the namespace.
    String serviceCls = "";
    while (itservice.hasNext())
    {
      MapDesignService sv = (MapDesignService) itservice.next();
      serviceCls = sv.getCls();
    }
    //获取Pojo对象的cls
    Iterator itpojo = mapDesign.getPojos().getPojos();
    String pojoCls = "";
    while (itpojo.hasNext())
    {
      MapDesignPojo p = (MapDesignPojo) itpojo.next();
      // Only the pojo whose id equals the namespace counts as the main pojo; if several match, the
      // last one wins.
      if (namespace != null && namespace.equals(p.getId()))
        pojoCls = p.getCls();
    }
    //获取bean对象的cls
    Iterator itbean = mapDesign.getBeans().getBeans();
    String beanCls = "";
    while (itbean.hasNext())
    {
      MapDesignBean b = (MapDesignBean) itbean.next();
      beanCls = b.getCls();
    }
    //命名空间为空时不会创建
    if (namespace != null)
    {
      MapDesignAction mda = mapDesign.getAction();
      //classname="" 时 不创建Action
      String className = "";
      // A null or empty action cls skips generation entirely and only logs the action id.
      if (!"".equals((mda.getCls() == null ? "" : mda.getCls())))
      {
        className = mda.getCls();
        //将命名空间 添加到类名 前 例如：sys.module
        className = this.getClassName(this.getActionPackagePath(namespace), className);
        //取得全路径
        String actionFileName = getClassPath(namespace) + packageToPath(className) + ".java";

        //得到类的包名 例如：package sys.module
        String pagName = this.getPackageName(className);
        //得到类的名称 例如：public class ModuleAction
        className = this.getClsName(className);
        // Stays null when the file does not exist, which later selects full generation; a non-null
        // value selects merging.
        String contents = null;
        if (UtilFile.exists(actionFileName))
        {
          try
          {
            //读取已存在的java文件内容
            contents = UtilFile.readFileContents(actionFileName, "UTF-8");
          }
          catch (Exception e)
          {
            // A read failure stops the build, so the existing file is left untouched.
            throw e;
          }
        }
        // In the merge branch this buffer ends up holding only the closing brace text that is
        // added back when writing.
        StringBuffer strBuf = new StringBuffer("");
        //当java文件不存在时 从头生成
        if (contents == null)
        {
          // Every generated line is joined with CRLF, and most imports are separated by a blank
          // line.
          strBuf.append("package " + pagName + ";");
          strBuf.append("\r\n\r\nimport com.opensymphony.xwork2.Action;");
          strBuf.append("\r\n\r\nimport net.velnetix.actions.BaseAction;");
          strBuf.append("\r\n\r\nimport net.velnetix.domain.PaginatedList;");
          strBuf.append("\r\n\r\nimport net.velnetix.domain.ServerSession;");
          strBuf.append("\r\n\r\nimport net.velnetix.models.MapModel;");
          strBuf.append("\r\n\r\nimport javax.servlet.http.HttpServletRequest;");
          // Each single-class import is emitted only when the matching cls was found above, so a
          // design without services, beans or pojos gets no import for them.
          if (!"".equals(serviceCls))
            strBuf.append("\r\n\r\nimport " + serviceCls + ";");
          if (!"".equals(beanCls))
            strBuf.append("\r\n\r\nimport " + beanCls + ";");
          if (!"".equals(pojoCls))
            strBuf.append("\r\n\r\nimport " + pojoCls + ";");

          strBuf.append("\r\n\r\nimport com.opensymphony.xwork2.ModelDriven;");
          strBuf.append("\r\n\r\nimport java.util.*;");
          //异常
          strBuf.append("\r\n\r\nimport net.velnetix.exception.*;");
          //自定义方法中设计引用写上
          Iterator it = mda.getMethods();
          while (it.hasNext())
          {
            MapDesignActionMethod am = (MapDesignActionMethod) it.next();
            if (am != null)
            {
              //引用类名
              Iterator itData = am.getDatas();
              while (itData.hasNext())
              {
                MapDesignActionMData mdamd = (MapDesignActionMData) itData.next();
                if (mdamd != null)
                {
                  //方法名
                  Iterator itBean = mdamd.getBeans();
                  while (itBean.hasNext())
                  {
                    MapDesignActionMDBean mdamdb = (MapDesignActionMDBean) itBean.next();
                    if (mdamdb != null)
                    {
                      if (mdamdb.getRef() != null && !"".equals(mdamdb.getRef()))
                      {
                        //beanID
                        String ref[] = mdamdb.getRef().toString().split("\\.");
                        //当bean为系统类时不需要引用
                        if(ref[0].indexOf("Bean") <= -1){
                          // Called for its effect before the design lookup; its return value is
                          // discarded.
                          CacheDesigns.getMapDesigns();
                          MapDesign refDesign = MapDesigns.getDesign(ref[0]);
                          //取得POJO对象，用于得到POJO类型，根据pojoID得到pojoCls
                          MapDesignPojo pojo = refDesign.getPojos().getPojo(ref[0]);
                          String pojoClsPath = pojo.getCls();
                          //取得MapDesignBean对象的cls
                          Iterator beans = refDesign.getBeans().getBeans();
                          String beanClsPath = "";
                          while(beans.hasNext())
                          {
                            MapDesignBean bean = (MapDesignBean) beans.next();
                            beanClsPath = bean.getCls();
                          }
                          strBuf.append("\r\n\r\nimport " + pojoClsPath + ";");
                          strBuf.append("\r\n\r\nimport " + beanClsPath + ";");
                        }
                      }
                    }
                  }

                }
              }

            }

          }
          strBuf.append("\r\n/**");
          strBuf.append("\r\n * " + (mda.getDescription() == null ? "" : mda.getDescription()));
          // The header stamps the date of generation, so regenerating the same design yields a
          // different file.
          strBuf.append("\r\n * @date " + UtilDate.dateToString(new Date(), "yyyy-MM-dd"));
          strBuf.append("\r\n */");

          // The superclass name comes from getBaseAction, not from the BaseAction import written
          // above.
          strBuf.append("\r\n\r\npublic class " + className + " extends " + this.getBaseAction() + " implements ModelDriven");
          strBuf.append("\r\n{");

          // The "NO METHOD" marker makes setClassMethods render every configured method, not just
          // one signature.
          strBuf.append(this.setClassMethods("",mda, mapDesign,"NO METHOD"));

          //添加用于生成报表参数的数据结构
          String actionbirt = "\r\n\t/**birt action**/\r\n";
          // The report method is named after the class with every "Action" removed, e.g.
          // ModuleAction gives getModuleBirt, and ActionLogAction gives getLogBirt.
          actionbirt += "\tpublic List get"+className.replaceAll("Action", "")+"Birt(HttpServletRequest request) throws Exception{\r\n";
          actionbirt += "\t\ttry{\r\n";
          // For ModuleAction this emits "ModuleService moduleService = (ModuleService)
          // this.getBean("moduleService")", where the bean id is the lower-cased stem plus
          // "Service".
          actionbirt += "\t\t\t"+className.replaceAll("Action","")+"Service "+className.replaceAll("Action","").toLowerCase()+"Service = ("+className.replaceAll("Action","")+"Service) this.getBean(\""+className.replaceAll("Action","").toLowerCase()+"Service"+"\");\r\n";
          actionbirt += "\t\t\tMapModel mm = new MapModel();\r\n";
          // The service is expected to provide select<Stem>Birt taking a MapModel and a
          // ServerSession; it is called with an empty MapModel.
          actionbirt += "\t\t\treturn "+className.replaceAll("Action","").toLowerCase()+"Service.select"+className.replaceAll("Action","")+"Birt"+"(mm, new ServerSession());\r\n";
          actionbirt += "\t\t}catch(Exception ex){\r\n";
          actionbirt += "\t\t\tex.printStackTrace();\r\n";
          actionbirt += "\t\t\tthis.addActionError(ex.getMessage());\r\n";
          actionbirt += "\t\t}\r\n";
          actionbirt += "\t\treturn null;\r\n";
          actionbirt += "\t}\r\n";
          strBuf.append(actionbirt);
          strBuf.append("\r\n}");
        }
        else
        {
          // Cuts off the last closing brace of the existing file, taken as the end of the class,
          // so new methods can be appended inside it.
          contents = contents.substring(0, contents.lastIndexOf("}"));
          //查看contents数据中是否存在方法名，不存在则拼到结尾
          Iterator it = mda.getMethods();
          while (it.hasNext())
          {
            MapDesignActionMethod am = (MapDesignActionMethod) it.next();
            if (am!=null)
            {
              // Empty when the method has no id, in which case the method is never merged.
              String methodHeadStr = this.setMethodHead(am);
              if(!"".equals(methodHeadStr)){
                // A result of 0 counts as not found as well as -1; a real file starts with its
                // package line, so the signature never sits at position 0.
                if (contents.indexOf(methodHeadStr) <= 0)
                {
                  // Renders only the method whose signature equals methodHeadStr; because the
                  // result is appended to contents, a later method with the same signature finds
                  // it already present.
                  contents+=this.setClassMethods(contents,mda, mapDesign,methodHeadStr);
                }
              }else{
                log.info("build方法中获取方法头的时候为空！");
              }
            }else{
              log.info("build方法中获取MapDesignActionMethod对象的时候为null！");
            }
          }
          // Only the class closing brace is queued here; the merged text itself stays in contents.
          strBuf.append("\r\n}");
        }
        try
        {
          if(contents==null){
            net.velnetix.util.io.UtilFile.writeFile(strBuf.toString(), actionFileName, false);
          }
          else{
            // Removes the last remaining brace, which closes the final method, and puts back
            // "\r\n}" plus "   }". For contents ending "  }\r\n", the tail becomes "  \r\n}   }",
            // with one brace for the method and one for the class.
            contents=contents.substring(0,contents.lastIndexOf("}"))+strBuf.toString()+"   }";
            net.velnetix.util.io.UtilFile.writeFile(contents, actionFileName, true,false);
          }
        }
        catch (Exception e)
        {
          // A write failure propagates to the caller unchanged.
          throw e;
        }

      }else{
        // Reached when the action cls is null or empty; nothing is written.
        this.log.info("ID为"+mda.getId()+"的bean标签中，class属性值为空！");
      }
    }else{
      // Without a namespace no action is generated at all.
      this.log.info("命名空间找不到！");
    }
  }


  /**
   * Builds the text of the action methods. With "NO METHOD" it renders each method and passes the
   * text built so far as contents, so a repeated signature is skipped. Otherwise it renders only
   * methods whose trimmed signature equals strMethodHead and checks them against the given
   * contents.
   */
  public StringBuffer setClassMethods(String contents,MapDesignAction mda, MapDesign mapDesign, String strMethodHead)
  {
    StringBuffer strB = new StringBuffer("");
    Iterator it = mda.getMethods();
    while (it.hasNext())
    {
      MapDesignActionMethod am = (MapDesignActionMethod) it.next();
      if (am!=null)
      {
        // Built in the same format as setMethodHead and the signature written by setMethods, so
        // the plain text comparisons match; a null method name gives "public String ()".
        String strMH = "public String " + (am.getMethodName() == null ? "" : am.getMethodName()) + "()";

        if("NO METHOD".equals(strMethodHead)){
          // Passing the buffer built so far lets setMethods skip a second method with the same
          // signature.
          strB.append(setMethods(strB.toString(),strMH, am, mapDesign));
        }else{
          if (strMH.trim().equals(strMethodHead.trim()))
          {
            strMH=strMethodHead;
            strB.append(this.setMethods(contents,strMH, am, mapDesign));
          }
        }

      }else{
        this.log.info("setClassMethods方法中获取MapDesignActionMethod对象为null！");
      }
    }
    return strB;
  }


  /**
   * Renders one action method, or returns an empty buffer when its signature already occurs in
   * contents (at any position after 0) or the method has no id. Each data entry adds a comment
   * line. Each bean ref adds a bean lookup, parameter locals, the bean call into obj<n> and an
   * optional store and message line, all inside a try that rethrows as ActionException.
   */
  public StringBuffer setMethods(String contents,String strHead, MapDesignActionMethod am, MapDesign mapDesign){
    //命名空间 功能模块id
    String namespace = mapDesign.getNamespace();
    StringBuffer strMethod = new StringBuffer("");
    if (contents.trim().indexOf(strHead.trim()) <= 0 && !"".equals(am.getId() == null ? "" : am.getId()))
    {
      strMethod.append("\r\n  /**");
      strMethod.append("\r\n   *" + (am.getDescription() == null ? "" : am.getDescription()));
      strMethod.append("\r\n   * @return String");
      strMethod.append("\r\n   */");
      //控制器方法名 public String methodName
      strMethod.append("\r\n  public String " + (am.getMethodName() == null ? "" : am.getMethodName()) + "()");
      strMethod.append("\r\n  {");
      strMethod.append("\r\n    try");
      strMethod.append("\r\n    {");
      Iterator itData = am.getDatas();
      // Counts bean entries across all data entries, including null and ref-less ones, so each
      // call result gets a distinct name obj0, obj1 and so on within the method.
      int i = 0;
      while (itData.hasNext())
      {
        MapDesignActionMData mdamd = (MapDesignActionMData) itData.next();
        if (mdamd != null)
        {
          //开始添加 beanName对象
          Iterator itBean;
          //只处理第一个主键参数，后面的不处理
          boolean pk_flag=true;
          // Writes the data description as a Java line comment, or an empty comment when it is
          // null or empty.
          strMethod.append("\r\n      //" + ("".equals((mdamd.getDescription() == null ? "" : mdamd.getDescription())) ? "" : mdamd.getDescription() == null ? "" : mdamd
              .getDescription()));

          itBean = mdamd.getBeans();
          while (itBean.hasNext())
          {

            MapDesignActionMDBean mdamdb = (MapDesignActionMDBean) itBean.next();

            if (mdamdb!=null)
            {

              if (mdamdb.getRef() != null && !"".equals(mdamdb.getRef()))
              {
                String beanNameID = "";
                // A failed lookup stops the generation; the class and method name
                // lookups below do the same.
                try{
                  // Any lookup failure here aborts generation as an unchecked exception; a null id
                  // becomes "".
                  beanNameID =MapDesigns.getBean(mapDesign, mdamdb.getRef()).getId();
                  if (beanNameID == null)
                  {
                    beanNameID = "";
                  }
                }catch(Exception e){
                  throw new RuntimeException(e);
                }

                String beanClassName = "";
                try{
                  beanClassName =MapDesigns.getBean(mapDesign, mdamdb.getRef()).getCls();
                  if (beanClassName == null)
                  {
                    beanClassName = "";
                  }
                }catch(Exception e){
                  throw new RuntimeException(e);
                }

                String beanMethodName = "";

                try{
                  beanMethodName=MapDesigns.getBeanMethod(mapDesign, mdamdb.getRef()).getMethodName();

                  if (beanMethodName == null)
                  {
                    beanMethodName = "";
                  }
                }catch(Exception e){
                  throw new RuntimeException(e);
                }


                //添加
                strMethod.append("\r\n      " + this.getLastByString(beanClassName) + " " + UtilString.firstToLower(this.getLastByString(beanClassName)) + " = (" + this.getLastByString(beanClassName) + ")this.getBean(\"" + beanNameID + "\");");

                //拼接方法参数
                String strPar="";
                // A failed parameter lookup is ignored and leaves parameters null, in which case
                // no call, store or message line is written for this bean.
                Iterator parameters  = null ;
                try{
                  parameters=MapDesigns.getBeanMethod(mapDesign, mdamdb.getRef()).getParameters();
                }catch(Exception e){
                }

                if (parameters != null)
                {
                  java.util.Iterator itMetPar = parameters;
                  while (itMetPar.hasNext())
                  {
                    MapDesignParam param = (MapDesignParam) itMetPar.next();
                    if (param != null)
                    {
                      // ByPrimaryKey methods take their first parameter from the main pojo's
                      // primary key properties; later parameters of the same data entry only add
                      // their names to the argument list.
                      if (beanMethodName.indexOf("ByPrimaryKey") > -1)
                      {
                        //只处理第一个 主键，后面的主键不处理
                        if (pk_flag)
                        {
                          pk_flag=false;
                          MapDesignPojo mdp = mapDesign.getPojos().getPojo(namespace);

                          Iterator it = mdp.getProperties();
                          while(it.hasNext()){//有几个PROPTERTY就循环多少次。
                            MapDesignPojoProperty mdpp = (MapDesignPojoProperty) it.next();

                            // Every primary key property emits its own line, so a composite key
                            // declares the same parameter name more than once.
                            boolean s = mdpp.isPrimaryKey();

                            if(s){
                              String ref[] = mdamdb.getRef().toString().split("\\.");
                              //当bean为系统类时不需要建从表的对象
                              if(ref[0].indexOf("Bean") > -1){
                                String clsPa[] = mdp.getCls().split("\\.");
                                strMethod.append("\r\n");
                                // With main pojo class "x.Dept" and key column "DEPT_ID", this
                                // emits "Object id=((Dept)this.getModel()).getDept_id();", where
                                // id stands for the parameter name, because the column is
                                // lower-cased before its first letter is raised.
                                strMethod.append("\r\n      Object "+(param.getName()==null?"":param.getName())+"="+"(("+clsPa[clsPa.length - 1]+")this.getModel())."+"get"+UtilString.firstToUpper(mdpp.getColumn().toLowerCase())+"();//主表");
                                strMethod.append("\r\n");
                              }else{
                                try{
                                  CacheDesigns.getMapDesigns();
                                  MapDesign refDesign = MapDesigns.getDesign(ref[0]);
                                  //取得POJO对象，用于得到POJO类型，根据pojoID得到pojoCls
                                  MapDesignPojo mdp1 = refDesign.getPojos().getPojo(ref[0]);
                                  String clsPaHcc[] = mdp.getCls().split("\\.");//主表pojo类名
                                  String clsPaHccChildren[] = mdp1.getCls().split("\\.");//从表pojo类名

                                  //示例      Column.setCol_fk(new Long(Table.toString()));
                                  strMethod.append("\r\n      "+clsPaHccChildren[clsPaHccChildren.length -1] +" "+(param.getName()==null?"":param.getName())+" = new "+clsPaHccChildren[clsPaHccChildren.length -1] +"();//从表");
                                  // The child's foreign key is set from a variable named after the
                                  // main pojo's simple class name in lower case, e.g. "dept",
                                  // which the generated method must already declare.
                                  strMethod.append("\r\n      "+(param.getName()==null?"":param.getName())+".setCol_fk(new Long("+clsPaHcc[clsPaHcc.length -1].toLowerCase()+".toString"+"()));");
                                }catch(Exception e){
                                  // A failed lookup of the referenced design only prints its
                                  // trace; generation goes on without the child object lines.
                                  e.printStackTrace();
                                }
                              }
                            }

                          }
                        }
                      }
                      else
                      {
                        // The main pojo is looked up under the namespace again for each parameter
                        // of a non-primary-key call.
                        MapDesignPojo mdp = mapDesign.getPojos().getPojo(namespace);

                        String ref[] = mdamdb.getRef().toString().split("\\.");
                        //当bean为系统类时不需要建从表的对象
                        if(ref[0].indexOf("Bean") > -1){
                          String clsPa[] = mdp.getCls().split("\\.");
                          // For a ref containing "Bean", the parameter is the model itself cast to
                          // the main pojo class and declared with the last part of the parameter
                          // type, plus the parameter description as a trailing comment.
                          strMethod.append("\r\n      "+this.getLastByString(param.getType()==null?"":param.getType()) +" "+(param.getName()==null?"":param.getName())+" = ("+"("+clsPa[clsPa.length - 1]+")"+"this.getModel());//主表"+(param.getDescription()==null?"":param.getDescription()));

                        }else{
                          try{
                            CacheDesigns.getMapDesigns();
                            MapDesign refDesign = MapDesigns.getDesign(ref[0]);
                            //取得POJO对象，用于得到POJO类型，根据pojoID得到pojoCls
                            MapDesignPojo mdp1 = refDesign.getPojos().getPojo(ref[0]);
                            String clsPaHcc[] = mdp.getCls().split("\\.");//主表pojo类名
                            String clsPaHccChildren[] = mdp1.getCls().split("\\.");//从表pojo类名

                            if(beanMethodName.indexOf("ByPOJO") > -1 ){
                              //bean方法名含ByPOJO时 直接给从表外键列赋值
                              strMethod.append("\r\n      "+clsPaHccChildren[clsPaHccChildren.length -1] +" "+(param.getName()==null?"":param.getName())+" = new "+clsPaHccChildren[clsPaHccChildren.length -1] +"();//从表");
                              strMethod.append("\r\n      "+(param.getName()==null?"":param.getName())+".setCol_fk(new Long("+clsPaHcc[clsPaHcc.length -1].toLowerCase()+".toString"+"()));");

                            }else{
                              //从bean方法名上获得关联的列名，set进pojo类中
                              String column=beanMethodName.substring(beanMethodName.indexOf("By")+2,beanMethodName.length());

                              strMethod.append("\r\n      "+clsPaHccChildren[clsPaHccChildren.length -1] +" "+(param.getName()==null?"":param.getName())+" = new "+clsPaHccChildren[clsPaHccChildren.length -1] +"();//关联表");
                              // A name without "By" names no column, so nothing is set.
                              if(beanMethodName.indexOf("By") > -1)
                                strMethod.append("\r\n      "+(param.getName()==null?"":param.getName())+".set"+UtilString.firstToUpper(column)+"(new Long("+clsPaHcc[clsPaHcc.length -1].toLowerCase()+".toString"+"()));");

                            }
                          }catch(Exception e){
                            e.printStackTrace();
                          }
                        }

                      }

                      // Every non-null parameter adds " name," whether or not a declaration was
                      // emitted for it.
                      strPar+=" "+(param.getName()==null?"":param.getName())+",";

                    }else{
                      this.log.info("setMethods方法中获取MapDesignParam对象为null！");
                    }
                  }
                  // Turns " a, b," into " a, b" and then into "a, b" below, the argument list of
                  // the generated call.
                  if(strPar.endsWith(",")){
                    strPar=strPar.substring(0,strPar.lastIndexOf(","));
                  }
                  if(strPar.startsWith(" ")){
                    strPar=strPar.substring(1,strPar.length());
                  }

                  MapDesignBeanMethod bm = MapDesigns.getBeanMethod(mapDesign, mdamdb.getRef());
                  // Names containing ByPOJO, ByPrimaryKey, ByFK or insert are called as
                  // configured; any other name is replaced by a call to selectByPOJO with the same
                  // arguments.
                  if (beanMethodName.indexOf("ByPOJO") > -1 || beanMethodName.indexOf("ByPrimaryKey") > -1 || beanMethodName.indexOf("ByFK") > -1 || beanMethodName.indexOf("insert") > -1)
                  {
                    // The local type is the declared return type of the bean method, written as
                    // given.
                    strMethod.append("\r\n      " + bm.getReturn().getType() + " obj" + i + " = " + UtilString.firstToLower(this.getLastByString(beanClassName)) + "." + beanMethodName + "(" + strPar + ");");
                  }
                  else
                  {
                    strMethod.append("\r\n      " + bm.getReturn().getType() + " obj" + i + " = " + UtilString.firstToLower(this.getLastByString(beanClassName)) + ".selectByPOJO(" + strPar + ");");
                  }
                  // With a store name set, the result is also handed to putValueToStore under that
                  // name.
                  if (!"".equals((mdamdb.getStore() == null ? "" : mdamdb.getStore())))
                  {
                    strMethod.append("\r\n      this.putValueToStore(\"" + (mdamdb.getStore() == null ? "" : mdamdb.getStore()) + "\", obj" + i + ");");
                  }
                  // Needs a non-null method name; the add, delete and edit actions each emit their
                  // own addMessage line, and any other name emits a blank line.
                  if(am.getMethodName().equals("add")){
                    strMethod.append("\r\n      this.addMessage(\"90020\");");
                  }else if(am.getMethodName().equals("delete")){
                    // Refers to obj0, the result of the first bean entry, whatever entry this is.
                    strMethod.append("\r\n      this.addMessage(\"90022\",null,\"共删除\"+obj0+\"条记录\");");
                  }else if(am.getMethodName().equals("edit")){
                    strMethod.append("\r\n      this.addMessage(\"90021\");");
                  }else{
                    strMethod.append("\r\n");
                  }
                }
              }

            }else{
              this.log.info("setMethods方法中获取MapDesignActionMDBean对象为null！");
            }

            // Runs for each bean entry, including null and ref-less ones, so obj numbers may skip
            // values.
            i++;
          }

        }else{
          this.log.info("setMethods方法中获取MapDesignActionMDBean对象为null！");
        }
      }
      strMethod.append("\r\n    }");
      strMethod.append("\r\n    catch (Exception ex)");
      strMethod.append("\r\n    {");
      // Every generated method catches any exception, reports it through addError and
      // printStackTrace, and rethrows it wrapped in ActionException.
      strMethod.append("\r\n      addError(ex);");
      strMethod.append("\r\n      printStackTrace(ex);");
      strMethod.append("\r\n      throw new ActionException(\"90099\", ex);");
      strMethod.append("\r\n    }");
      // The generated method always ends with Action.SUCCESS once the try block completes.
      strMethod.append("\r\n    return Action.SUCCESS;\r\n");
      strMethod.append("  }");
      return strMethod;

    }
    // Reached when the method is already present or has no id; the caller then appends nothing.
    return strMethod;
  }

  /**
   * Returns "public String name()" for a method with a non-empty id, else "". build searches the
   * existing file for this exact text, so a method written with other spacing in its header is not
   * found and is appended again.
   */
  public String setMethodHead(MapDesignActionMethod am){
    String strMethodHead = "";
    if (!"".equals((am.getId() == null ? "" : am.getId())))
    {
      //控制器方法名 public String methodName
      strMethodHead="public String " + (am.getMethodName() == null ? "" : am.getMethodName()) + "()";
    }
    return strMethodHead;
  }
}
