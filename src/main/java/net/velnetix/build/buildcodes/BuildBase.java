/*
 * Keeps one lazily loaded property configuration for the whole process and answers build-setting
 * lookups from it. Most getters first try a key built from a namespace prefix and fall back to a
 * global key when that lookup yields null. It also reads and edits single entries of plain
 * properties files, and splits dotted names into package and class parts. The addToBase methods
 * each write a root XML file (Spring beans, Spring for EJB, iBATIS sqlMapConfig, Struts,
 * designMap) at a path taken from the configuration, read it back, and insert an import or include
 * for the given file just before the closing root tag. The static fields config and srcFile are
 * shared by every caller: setResource only matters before the configuration is first loaded, while
 * setConfigFactory replaces the cached configuration at any time.
 */
package net.velnetix.build.buildcodes;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.velnetix.exception.HtjsException;
import net.velnetix.util.io.UtilFile;
import net.velnetix.util.property.PropertyConfigFactory;

/**
 * Mixes static lookups with four instance methods (addToBaseSpring, addToBaseIbatis,
 * addToBaseStruts, getLastByString), which need an instance even though they read no instance
 * fields.
 */
public class BuildBase {

    /**
     * Cached configuration that every getter below reads through; it stays null until getConfig
     * loads it successfully or setConfigFactory assigns it.
     */
    private static PropertyConfigFactory config = null;

    /**
     * Location handed to PropertyConfigFactory.loadFile. If it is still null at the first load,
     * getConfig sets it to /buildCode.properties.
     */
    private static String srcFile           = null;

    /**
     * Loads the configuration on first use and returns the cached instance afterwards. If loading
     * throws HtjsException, the trace is printed and null is returned; because config stays null,
     * the next call tries the load again.
     */
    public static PropertyConfigFactory getConfig() {
        try {
            if (config == null) {
                if (srcFile == null) {
                    setResource("/buildCode.properties");
                }
                config = PropertyConfigFactory.loadFile(srcFile);
            }
        } catch (HtjsException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Injects a ready configuration and bypasses the file load; passing null makes the next
     * getConfig load from srcFile again.
     */
    public static void setConfigFactory(PropertyConfigFactory propFactory) {
        config = propFactory;
    }

    /**
     * Sets the location used by the next load; it is ignored while a configuration is already
     * cached.
     */
    public static void setResource(String absPath) {
        srcFile = absPath;
    }

    /**
     * Loads the whole file with java.util.Properties and returns one key's value. Returns null
     * when the key is absent, the file is missing or reading fails; Properties.load on a byte
     * stream decodes ISO 8859-1 and resolves backslash escapes.
     */
    public static String getPropertyValue(String filePath, String key) {
        Properties props = new Properties();
        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath));
            try {
                props.load(inputStream);
                String value = props.getProperty(key);
                return value;
            } finally {
                // Closing in finally releases the file handle both on the return path and when
                // load throws.
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Updates or adds one key=value entry by editing the file text instead of rewriting it through
     * Properties, so comments, ordering and the other lines are kept. Returns true after the write
     * and false if any step throws.
     */
    public static boolean setPropertyValue(String filePath, String key, String value) {
        try {
            String content = UtilFile.readFileContents(filePath, "UTF-8");
            // Searches for the literal text key= with no spaces around the equals sign. A line
            // written as key = value is not found here, so the entry is appended instead.
            int idx = content.indexOf(key + "=");
            // The parsed value is needed so the whole key=oldValue text can be matched below;
            // getPropertyValue opens the file a second time to get it.
            String oldValue = idx > -1 ? getPropertyValue(filePath, key) : null;
            // The replace path runs only when the parsed old value appears verbatim right after
            // key=. Values with escapes or continuation lines fail this test and fall through to
            // appending.
            if (oldValue != null && content.indexOf(key + "=" + oldValue) > -1) {
                String insertStr = key + "=" + value;
                oldValue=key + "=" + oldValue;
                // String.replace swaps every occurrence of the text. For example, key port with
                // old value 80 and new value 8080 turns port=80 into port=8080 wherever it
                // appears.
                content = content.replace(oldValue, insertStr);
            } else {
                // The leading newline puts the entry on its own line. If an older spelling of the
                // key stays earlier in the file, Properties.load keeps the later value, so
                // getPropertyValue returns the appended one.
                String insertStr = "\n" + key + "=" + value;
                content = content + insertStr;
            }
            UtilFile.writeFile(content, filePath, true, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resolves the root path for a namespace. For example, namespace crm reads
     * crm.config.root.path and, if that key is absent, rootPath; the result is null when neither
     * key exists.
     */
    public static String getRootPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.root.path");
        if (path == null) {
            path = getConfig().getProperty("rootPath");
        }
        return path;
    }

    /**
     * Uses the same namespace-then-global lookup as getRootPath, with ns.config.web.root.path and
     * webRootPath.
     */
    public static String getWebRootPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.web.root.path");
        if (path == null) {
            path = getConfig().getProperty("webRootPath");
        }
        return path;
    }

    public static String getEjbRootPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.ejb.root.path");
        if (path == null) {
            path = getConfig().getProperty("ejbRootPath");
        }
        return path;
    }

    /**
     * Reads only the global webRootPath key and ignores any namespace-specific override.
     */
    public static String getWebRootPath() {
        String path = getConfig().getProperty("webRootPath");
        return path;
    }

    /**
     * Deploy paths use the same fallback; the EJB variant below reads ns.config.ejb.deploy.path,
     * then ejbDeployPath.
     */
    public static String getWebDeployPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.web.deploy.path");
        if (path == null) {
            path = getConfig().getProperty("webDeployPath");
        }
        return path;
    }

    public static String getEjbDeployPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.ejb.deploy.path");
        if (path == null) {
            path = getConfig().getProperty("ejbDeployPath");
        }
        return path;
    }

    protected static String packageToPath(String packag) {
        // For example, "net.velnetix.crm" becomes "net/velnetix/crm".
        return packag.replace('.', '/');
    }

    /**
     * Returns everything before the last dot, e.g. net.velnetix.crm.User gives net.velnetix.crm. A
     * name without a dot, or whose only dot is its first character, gives an empty string because
     * the index must be above zero.
     */
    protected static String getPackageName(String cls) {
        if (cls.lastIndexOf(".") > 0) {
            return cls.substring(0, cls.lastIndexOf("."));
        }
        return "";
    }

    /**
     * Returns the part after the last dot, e.g. net.velnetix.crm.User gives User. A name without a
     * dot comes back unchanged, and so does one whose last dot is at index zero, such as .User.
     */
    public static String getClsName(String cls) {
        if (cls.lastIndexOf(".") > 0) {
            return cls.substring(cls.lastIndexOf(".") + 1);
        }
        return cls;
    }

    /**
     * Returns null when defaultProjectName is unset. The addToBase methods then put the text null
     * into generated ids and paths, because Java string concatenation renders null that way.
     */
    public static String getProjectName() {
        String path = getConfig().getProperty("defaultProjectName");
        return path;
    }

    /**
     * Passes BaseAction as the default for an absent defaultBaseAction key; getBaseModel below
     * does the same with BaseModel.
     */
    public static String getBaseAction(){
        String path = getConfig().getProperty("defaultBaseAction","BaseAction");
        return path;
    }
 
    public static String getBaseModel(){
        String path = getConfig().getProperty("defaultBaseModel","BaseModel");
        return path;
    }

    /**
     * Framework config locations read ns.config.spring.path, ns.config.struts.path or
     * ns.config.ibatis.path. Each falls back to the matching defaultConfig key.
     */
    public static String getSpringPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.spring.path");
        if (path == null) {
            path = getConfig().getProperty("defaultConfigSpringPath");
        }
        return path;
    }

    public static String getStrutsPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.struts.path");
        if (path == null) {
            path = getConfig().getProperty("defaultConfigStrutsPath");
        }
        return path;
    }

    public static String getIbatisPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".config.ibatis.path");
        if (path == null) {
            path = getConfig().getProperty("defaultConfigIbatisPath");
        }
        return path;
    }

    /**
     * Build locations read ns.build.class or ns.build.web. They fall back to defaultBuildClassPath
     * or defaultBuildWebPath.
     */
    public static String getClassPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.class");
        if (path == null) {
            path = getConfig().getProperty("defaultBuildClassPath");
        }
        return path;
    }

    public static String getWebPath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.web");
        if (path == null) {
            path = getConfig().getProperty("defaultBuildWebPath");
        }
        return path;
    }

    /**
     * Package getters read a key of the form ns.build.kind.package, e.g. crm.build.dao.package.
     * Each falls back to the matching default...PackagePath key.
     */
    public static String getActionPackagePath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.action.package");
        if (path == null) {
            path = getConfig().getProperty("defaultActionPackagePath");
        }
        return path;
    }

    public static String getPojoPackagePath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.pojo.package");
        if (path == null) {
            path = getConfig().getProperty("defaultPojoPackagePath");
        }
        return path;
    }

    public static String getBeanPackagePath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.bean.package");
        if (path == null) {
            path = getConfig().getProperty("defaultBeanPackagePath");
        }
        return path;
    }

    public static String getDaoPackagePath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.dao.package");
        if (path == null) {
            path = getConfig().getProperty("defaultDaoPackagePath");
        }
        return path;
    }

    public static String getServicePackagePath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.service.package");
        if (path == null) {
            path = getConfig().getProperty("defaultServicePackagePath");
        }
        return path;
    }

    public static String getEjbPackagePath(String nameSpace) {
        String path = getConfig().getProperty(nameSpace + ".build.ejb.package");
        if (path == null) {
            path = getConfig().getProperty("defaultEjbPackagePath");
        }
        return path;
    }

    /**
     * Qualifies a class name with a package unless the name already has a dot after its first
     * character; a null name gives an empty string. For example, pkg net.velnetix.crm with cls
     * User gives net.velnetix.crm.User, while cls a.User is returned as is.
     */
    public static String getClassName(String pkg, String cls) throws Exception {
        if (cls == null) {
            return "";
        }
        if (cls.indexOf(".") > 0) {
            return cls;
        } else {
            return pkg + "." + cls;
        }
    }
    /**
     * Writes the Spring root file named by the baseSpring key from a fixed template, then imports
     * fileName into it as a classpath resource. The template declares per-project beans whose ids
     * carry the project name: a JNDI data source, a LOB handler, an iBATIS SqlMapClient, an
     * abstract DAO parent, a transaction manager and transactional advice.
     */
    public boolean addToBaseSpring(String fileName)throws Exception{
        // Keeps only the part after src/ so the path works as a classpath location, e.g.
        // proj/src/config/crm/beans.xml becomes config/crm/beans.xml. A path that starts with src/
        // is left as is because the index must be above zero.
        if (fileName.indexOf("src/") > 0) {
            fileName = fileName.substring(fileName.indexOf("src/") + "src/".length());
        }
        String projectName=getProjectName();
        String baseSpring=getConfig().getProperty("baseSpring");
        StringBuffer  strBuf=new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBuf.append("\r\n<beans xmlns=\"http://www.springframework.org/schema/beans\"");
        strBuf.append("\r\n  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        strBuf.append("\r\n  xmlns:aop=\"http://www.springframework.org/schema/aop\"");
        strBuf.append("\r\n  xmlns:tx=\"http://www.springframework.org/schema/tx\"");
        strBuf.append("\r\n  xsi:schemaLocation=\"http://www.springframework.org/schema/beans");
        strBuf.append("\r\n  http://www.springframework.org/schema/beans/spring-beans-2.0.xsd");
        strBuf.append("\r\n  http://www.springframework.org/schema/aop");
        strBuf.append("\r\n http://www.springframework.org/schema/aop/spring-aop-2.0.xsd");
        strBuf.append("\r\n http://www.springframework.org/schema/tx");
        strBuf.append("\r\n http://www.springframework.org/schema/tx/spring-tx-2.0.xsd\">");
        // The property configurer is written inside an XML comment, so it is emitted but inactive.
        strBuf.append("\r\n  <!--");
        strBuf.append("\r\n  <bean id=\"propertyConfigurer_"+projectName+"\"");
        strBuf.append("\r\n    class=\"net.velnetix.domain.BaseSpringPropertyConfigurer\">");
        strBuf.append("\r\n    <property name=\"locations\">");
        strBuf.append("\r\n      <list>");
        strBuf.append("\r\n        <value>");
        strBuf.append("\r\n          classpath:config/"+projectName+"/sqlmaps/sqlmaps_config.properties");
        strBuf.append("\r\n        </value>");
        strBuf.append("\r\n      </list>");
        strBuf.append("\r\n    </property>");
        strBuf.append("\r\n  </bean>");
        strBuf.append("\r\n  -->");
        // The data source is looked up by the JNDI name projectName followed by DataSource.
        // resourceRef true lets Spring add the java:comp/env/ prefix when the name lacks it.
        strBuf.append("\r\n  <bean id=\"dataSource_"+projectName+"\" class=\"org.springframework.jndi.JndiObjectFactoryBean\">");
        strBuf.append("\r\n    <property name=\"jndiName\">");
        strBuf.append("\r\n      <value>"+projectName+"DataSource</value>");
        strBuf.append("\r\n    </property>");
        strBuf.append("\r\n    <property name=\"resourceRef\">");
        strBuf.append("\r\n      <value>true</value>");
        strBuf.append("\r\n    </property>");
        // The environment properties are also commented out, so the lookup uses the container's
        // default JNDI context.
        strBuf.append("\r\n    <!--");
        strBuf.append("\r\n    <property name=\"jndiEnvironment\">");
        strBuf.append("\r\n      <props>");
        strBuf.append("\r\n        <prop key=\"java.naming.provider.url\">t3://localhost:7001</prop>");
        strBuf.append("\r\n        <prop key=\"java.naming.factory.initial\">weblogic.jndi.WLInitialContextFactory</prop>");
        strBuf.append("\r\n      </props>");
        strBuf.append("\r\n    </property>-->");
        strBuf.append("\r\n  </bean>");
        strBuf.append("\r\n  <bean id=\"lobHandler"+projectName+"\" class=\"org.springframework.jdbc.support.lob.DefaultLobHandler\"/>");
        //sqlMapClient
        strBuf.append("\r\n  <bean id=\"sqlMapClient_"+projectName+"\"");
        strBuf.append("\r\n    class=\"org.springframework.orm.ibatis.SqlMapClientFactoryBean\">");
        strBuf.append("\r\n    <property name=\"configLocation\">");
        strBuf.append("\r\n      <value>classpath:config/"+projectName+"/sqlmaps/sql-map-config.xml</value>");
        strBuf.append("\r\n    </property>");
        strBuf.append("\r\n    <property name=\"dataSource\" ref=\"dataSource_"+projectName+"\" />");
        strBuf.append("\r\n    <property name=\"lobHandler\" ref=\"lobHandler"+projectName+"\" />");
        strBuf.append("\r\n  </bean>");
        
        // The id of the abstract DAO parent comes from defaultSqlMapDao, with baseSqlMapDao as the
        // default. DAO beans that name this id as their parent inherit its data source,
        // SqlMapClient and sqlExecutor.
        String defaultSqlMapDao=getConfig().getProperty("defaultSqlMapDao","baseSqlMapDao");
        strBuf.append("\r\n  <bean id=\""+defaultSqlMapDao+"\" abstract=\"true\" class=\"net.velnetix.domain.spring.ibatis.BaseSqlMapClientDao\" init-method=\"initialize\">");
        strBuf.append("\r\n    <property name=\"dataSource\">");
        strBuf.append("\r\n      <ref bean=\"dataSource_"+projectName+"\" />");
        strBuf.append("\r\n    </property>");
        strBuf.append("\r\n    <property name=\"sqlMapClient\">");
        strBuf.append("\r\n      <ref bean=\"sqlMapClient_"+projectName+"\" />");
        strBuf.append("\r\n    </property>");
        // sqlExecutor is referenced by name only; this template does not declare a bean with that
        // id.
        strBuf.append("\r\n    <property name=\"sqlExecutor\">");
        strBuf.append("\r\n      <ref bean=\"sqlExecutor\" />");
        strBuf.append("\r\n    </property>");
        strBuf.append("\r\n  </bean>");        
        strBuf.append("\r\n  <!-- Transaction manager for a single JDBC DataSource -->");
        strBuf.append("\r\n  <bean id=\"transactionManager_"+projectName+"\"");
        strBuf.append("\r\n    class=\"org.springframework.jdbc.datasource.DataSourceTransactionManager\">");
        strBuf.append("\r\n    <property name=\"dataSource\" ref=\"dataSource_"+projectName+"\" />");
        strBuf.append("\r\n  </bean>");
        // Methods starting with insert, update or delete join or start a transaction and roll back
        // on any Exception, checked ones included. Methods starting with select run read-only, and
        // methods matching none of these patterns get no transaction from this advice.
        strBuf.append("\r\n  <tx:advice id=\""+projectName+"TxAdvice\" transaction-manager=\"transactionManager_"+projectName+"\">");
        strBuf.append("\r\n    <tx:attributes>");
        strBuf.append("\r\n      <tx:method name=\"insert*\" propagation=\"REQUIRED\" rollback-for=\"Exception\"/>");
        strBuf.append("\r\n      <tx:method name=\"update*\" propagation=\"REQUIRED\" rollback-for=\"Exception\"/>");
        strBuf.append("\r\n      <tx:method name=\"delete*\" propagation=\"REQUIRED\" rollback-for=\"Exception\"/>");
        strBuf.append("\r\n      <tx:method name=\"select*\" read-only=\"true\"/>");
        strBuf.append("\r\n    </tx:attributes>");
        strBuf.append("\r\n  </tx:advice>");
        strBuf.append("\r\n  <aop:config proxy-target-class=\"true\">");
        // The advice is applied only to methods of classes under net.velnetix.<module>.service*
        // packages. Proxies are class-based, so those service classes need no interface.
        strBuf.append("\r\n    <aop:pointcut id=\""+projectName+"Tx1\" expression=\"execution(* net.velnetix.*.service*..*.*(..))\" />");
        strBuf.append("\r\n    <aop:advisor advice-ref=\""+projectName+"TxAdvice\" pointcut-ref=\""+projectName+"Tx1\" order=\"1\" />");
        strBuf.append("\r\n  </aop:config>");
        strBuf.append("\r\n</beans>");
        // The template is written first, then the file is read back so the import is added to
        // whatever the file now holds.
        UtilFile.writeFile(new String(strBuf.toString().getBytes("UTF-8")),
                baseSpring, false);
        if (baseSpring != null) {
            String content = UtilFile.readFileContents(baseSpring, "UTF-8");
            // This is a plain substring test, so the import is skipped whenever fileName already
            // appears anywhere in the file text, even as part of another path.
            if (content.indexOf(fileName) < 0) {
                // Cuts at the first </beans>. If the file has none, indexOf gives -1 and substring
                // throws, and the exception propagates through the throws clause.
                content = content.substring(0, content
                        .indexOf("</beans>"));
                String insertStr = "\r\n  <import resource=\"classpath:" + fileName
                        + "\" />\r\n</beans>";
                content = content + insertStr;
                UtilFile.writeFile(content, baseSpring, true, false);
            }
        }
        return true;
    }

    /**
     * Writes the base spring config for ejb and imports the given file into it.
     */
    public static boolean addToBaseSpringEjb(String fileName)throws Exception{
        if (fileName.indexOf("src/") > 0) {
            fileName = fileName.substring(fileName.indexOf("src/") + "src/".length());
        }
        String projectName=getProjectName();
        // Targets the file named by baseSpringEjb. The template holds only a commented-out
        // property configurer, so it declares no active beans of its own.
        String baseSpring=getConfig().getProperty("baseSpringEjb");
        StringBuffer  strBuf=new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBuf.append("\r\n<beans xmlns=\"http://www.springframework.org/schema/beans\"");
        strBuf.append("\r\n  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        strBuf.append("\r\n  xmlns:aop=\"http://www.springframework.org/schema/aop\"");
        strBuf.append("\r\n  xmlns:tx=\"http://www.springframework.org/schema/tx\"");
        strBuf.append("\r\n  xsi:schemaLocation=\"http://www.springframework.org/schema/beans");
        strBuf.append("\r\n  http://www.springframework.org/schema/beans/spring-beans-2.0.xsd");
        strBuf.append("\r\n  http://www.springframework.org/schema/aop");
        strBuf.append("\r\n http://www.springframework.org/schema/aop/spring-aop-2.0.xsd");
        strBuf.append("\r\n http://www.springframework.org/schema/tx");
        strBuf.append("\r\n http://www.springframework.org/schema/tx/spring-tx-2.0.xsd\">");
        strBuf.append("\r\n  <!--");
        strBuf.append("\r\n  <bean id=\"propertyConfigurer_"+projectName+"\"");
        strBuf.append("\r\n    class=\"net.velnetix.domain.BaseSpringPropertyConfigurer\">");
        strBuf.append("\r\n    <property name=\"locations\">");
        strBuf.append("\r\n      <list>");
        strBuf.append("\r\n        <value>");
        strBuf.append("\r\n          classpath:config/"+projectName+"/spring_config.properties");
        strBuf.append("\r\n        </value>");
        strBuf.append("\r\n      </list>");
        strBuf.append("\r\n    </property>");
        strBuf.append("\r\n  </bean>");
        strBuf.append("\r\n  -->");
        strBuf.append("\r\n</beans>");
        UtilFile.writeFile(new String(strBuf.toString().getBytes("UTF-8")),
                baseSpring, false);
        if (baseSpring != null) {
            String content = UtilFile.readFileContents(baseSpring, "UTF-8");
            if (content.indexOf(fileName) < 0) {
                content = content.substring(0, content
                        .indexOf("</beans>"));
                String insertStr = "\r\n  <import resource=\"classpath:" + fileName
                        + "\" />\r\n</beans>";
                content = content + insertStr;
                UtilFile.writeFile(content, baseSpring, true, false);
            }
        }
        return true;
    }
    /**
     * Writes the iBATIS sqlMapConfig root named by the baseIbatis key and registers fileName as a
     * sqlMap resource. It uses the same src/ trimming, substring check and splice as
     * addToBaseSpring.
     */
    public boolean addToBaseIbatis(String fileName)throws Exception{
        String projectName=getProjectName();
        if (fileName.indexOf("src/") > 0) {
            fileName = fileName.substring(fileName.indexOf("src/") + "src/".length());
        }
        String baseSpring=getConfig().getProperty("baseIbatis");
        StringBuffer strBuf=new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        strBuf.append("\r\n<!DOCTYPE sqlMapConfig PUBLIC \"-//iBATIS.com//DTD SQL Map Config 2.0//EN\" \"http://www.ibatis.com/dtd/sql-map-config-2.dtd\">");
        strBuf.append("\r\n<sqlMapConfig>");
        strBuf.append("\r\n  <!--properties resource=\"config/"+projectName+"/sqlmaps/sqlmaps_config.properties\" /-->");
        // With useStatementNamespaces true, statements in the registered maps must be called by
        // namespace and id, e.g. User.selectById rather than selectById.
        strBuf.append("\r\n  <settings cacheModelsEnabled=\"true\" enhancementEnabled=\"true\"");
        strBuf.append("\r\n     lazyLoadingEnabled=\"false\" useStatementNamespaces=\"true\"");
        strBuf.append("\r\n     statementCachingEnabled=\"true\" classInfoCacheEnabled=\"true\"");
        strBuf.append("\r\n     maxSessions=\"1024\" maxTransactions=\"512\" maxRequests=\"5120\" />");
        strBuf.append("\r\n");
        // These aliases let map files write mapModel and mapResultModel instead of the full class
        // names.
        strBuf.append("\r\n  <typeAlias alias=\"mapModel\" type=\"net.velnetix.models.MapModel\" />");
        strBuf.append("\r\n  <typeAlias alias=\"mapResultModel\" type=\"net.velnetix.models.MapResultModel\" />");
        strBuf.append("\r\n</sqlMapConfig>");
        UtilFile.writeFile(strBuf.toString(), baseSpring,false);
        if (baseSpring != null) {
            String content = UtilFile.readFileContents(baseSpring, "UTF-8");
            if (content.indexOf(fileName) < 0) {
                content = content.substring(0, content
                        .indexOf("</sqlMapConfig>"));
                // Unlike the Spring import, the sqlMap resource has no classpath: prefix, because
                // iBATIS already resolves the resource attribute against the classpath.
                String insertStr = "\r\n  <sqlMap resource=\"" + fileName
                        + "\" />\r\n</sqlMapConfig>";
                content = content + insertStr;
                UtilFile.writeFile(content, baseSpring, true, false);
            }
        }
        return true;
    }
    /**
     * Writes the Struts root named by baseStruts with one empty package, struts-projectName, which
     * extends struts-base at namespace /. It then includes fileName with the same splice as the
     * other methods.
     */
    public boolean addToBaseStruts(String fileName)throws Exception{
        if (fileName.indexOf("src/") > 0) {
            fileName = fileName.substring(fileName.indexOf("src/") + "src/".length());
        }
        String projectName=getProjectName();
        String baseSpring=getConfig().getProperty("baseStruts");
        StringBuffer strBuf=new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBuf.append("\r\n<!DOCTYPE struts PUBLIC ");
        strBuf.append("\"-//Apache Software Foundation//DTD Struts Configuration 2.0//EN\"");
        strBuf.append("\r\n \"http://struts.apache.org/dtds/struts-2.0.dtd\">");
        strBuf.append("\r\n<struts>");
        strBuf.append("\r\n  <package name=\"struts-"+projectName+"\" extends=\"struts-base\" namespace=\"/\">");
        strBuf.append("\r\n  </package>");
        strBuf.append("\r\n</struts>");
        UtilFile.writeFile(strBuf.toString(), baseSpring,false);
        if (baseSpring != null) {
            String content = UtilFile.readFileContents(baseSpring, "UTF-8");
            if (content.indexOf(fileName) < 0) {
                content = content.substring(0, content
                        .indexOf("</struts>"));
                // The include goes after the package element, directly before the closing struts
                // tag.
                String insertStr = "\r\n  <include file=\"" + fileName
                        + "\" />\r\n</struts>";
                content = content + insertStr;
                UtilFile.writeFile(content, baseSpring, true, false);
            }
        }
        return true;
    }
    /**
     * Writes the designMap root named by baseDesign and imports fileName into it.
     */
    public static boolean addToBaseDesign(String fileName)throws Exception{
        if (fileName.indexOf("src/") > 0) {
            // Cuts by the length of src, not src/, so the leading slash stays. For example,
            // proj/src/design/crm.xml becomes /design/crm.xml here, where the other addToBase
            // methods would give design/crm.xml.
            fileName = fileName.substring(fileName.indexOf("src/") + "src".length());
        }
        String projectName=getProjectName();
        String baseSpring=getConfig().getProperty("baseDesign");
        StringBuffer strBuf=new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The namespace is ref followed by projectName after it passes through
        // UtilFile.firstToUpper.
        strBuf.append("\r\n<designMap namespace=\"ref"+UtilFile.firstToUpper(projectName)+"\">");
        strBuf.append("\r\n</designMap>");
        UtilFile.writeFile(strBuf.toString(), baseSpring,false);
        if (baseSpring != null) {
            String content = UtilFile.readFileContents(baseSpring, "UTF-8");
            if (content.indexOf(fileName) < 0) {
                content = content.substring(0, content
                        .indexOf("</designMap>"));
                String insertStr = "\r\n  <import resource=\"" + fileName
                        + "\" />\r\n</designMap>";
                content = content + insertStr;
                UtilFile.writeFile(content, baseSpring, true, false);
            }
        }
        return true;
    }
    /**
     * Returns the text after the last dot, e.g. a.b.c gives c; a name without dots comes back
     * whole.
     */
    public String getLastByString(String string){
        // The dot is escaped because split takes a regular expression. Trailing empty strings are
        // dropped, so a.b. gives b, and a string made only of dots yields an empty array, so the
        // index below is -1 and ArrayIndexOutOfBoundsException is thrown.
        String[] arr=string.split("\\.");
        return arr[arr.length-1];
    }
}
