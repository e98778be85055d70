/*
 * Loads design-mapping XML files into the shared static MapDesigns. The static entry points set
 * defaultResource and call the synchronized getMapDesigns(String), which installs a fresh
 * MapDesigns and constructs a CacheDesigns. The constructor's loadXml resolves and parses the
 * file, and init turns the designMap root into one MapDesign, handing each child section to the
 * matching Cache* class and registering the result under the root's namespace. import elements
 * recurse through new CacheDesigns instances that write into the same static MapDesigns, so
 * rootPath, defaultResource and mapDesigns are shared by every load.
 */
package net.velnetix.build.mapping;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Iterator;

import net.velnetix.build.buildcodes.BuildBase;
import net.velnetix.util.io.UtilFile;
import net.velnetix.util.xml.XMLDocument;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * @class	CacheDesigns
 * @brief	缓存设计映射数据
 */
public class CacheDesigns extends CacheBase{

	private static Logger log = Logger.getLogger(CacheDesigns.class);

	/**
	 * File name under src for the last requested resource; null means design-mapping.dm.
	 */
	private static String defaultResource = null;

	private XMLDocument xmlDoc;

	/**
	 * Optional prefix put before the resolved path; it is used only when its trimmed length
	 * exceeds 1, so a single character is ignored.
	 */
	private static String rootPath = "";
	
	private static MapDesigns mapDesigns;

	public static void setRootPath(String path){
		rootPath = path;
	}
	
	/**
	 * set new design map 
	 * @param fileName
	 */
	public static void setDefaultResource(String fileName){
		defaultResource = fileName;
	}
	

	/**
	 * 取当前的mapdesigns
	 * @return MapDesigns
	 * @throws Exception
	 */
	public static MapDesigns getMapDesigns() throws Exception {
		// Loads lazily on the first call, or after reload, from defaultResource.
		if ( mapDesigns == null )
			getMapDesigns(defaultResource );
		return mapDesigns;
	}
	
	/**
	 * 从新的资源文件读取全部的mapdesign,之前已经读取的全部被清除
	 * @param fileName 资源文件
	 * @return MapDesigns
	 */
	public static MapDesigns loadSingleMapDesigns( String fileName ) throws Exception	{
		mapDesigns = null;
		defaultResource = fileName;
		getMapDesigns(defaultResource);
		return mapDesigns;
	}
	
	/**
	 * 读取指定资源文件中的mapDesign
	 * @param file
	 * @throws Exception
	 */
	public static void addMapDesigns( String file )	throws Exception  {
		defaultResource = file;
		getMapDesigns(defaultResource);
	}
	
	/**
	 * 重新装入
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean reload()throws Exception{
		// Only clears the cache. The next getMapDesigns() parses defaultResource again, which is
		// the file last passed to setDefaultResource, loadSingleMapDesigns or addMapDesigns.
		mapDesigns = null;
		return true;
	}
	
	/**
	 * @param fileName 地址
	 * @return data object;
	 * @throws Exception
	 */
	private static synchronized MapDesigns getMapDesigns(String fileName) throws Exception {
		// Starts an empty MapDesigns; the designs live in its static maps, so those read before
		// stay, also when called from addMapDesigns. On a failure the set before is put back.
		MapDesigns previous = mapDesigns;
		mapDesigns = new MapDesigns();
		try{
			new CacheDesigns( fileName ); 
		}catch(Exception e){
			mapDesigns = previous;
			throw e;
		}
		return mapDesigns;
	}


	/**
	 * 构造方法
	 * @throws Exception
	 */
	public CacheDesigns() throws Exception {
		loadXml(defaultResource);
	}

	
	/**
	 * 构造方法,资源文件
	 * @param newResource String
	 * @throws Exception
	 */
	public CacheDesigns(String newResource) throws Exception{
		loadXml(newResource);
	}

	
	/**
	 * 读取并解析资源文件
	 * @param newResource String
	 */
	private void loadXml(String newResource) throws Exception {
		xmlDoc = new XMLDocument();
		InputStream fis = null;
		try{
			log.debug(newResource);

			//读取xml数据
			if (newResource == null)//默认资源文件
				newResource = BuildBase.getRootPath("")+File.separator+"src"+File.separator+"design-mapping.dm";
			else //用户指定的资源文件，位于src目录下
				newResource = BuildBase.getRootPath("")+File.separator+"src"+File.separator+newResource;

			String f =null;
			if (rootPath.trim().length()>1)
				f = rootPath + newResource;
			else f = newResource;

			try{
				fis = new FileInputStream(f);
				xmlDoc.loadXMLForStream(fis);
			}catch(Exception e){
				// If the file can't be opened or parsed, the same path without the rootPath prefix
				// is tried as a classpath resource through this class.
				if ( fis != null )
					try{ fis.close(); }catch(Exception ignore){}
				fis = this.getClass().getResourceAsStream(newResource);
				xmlDoc.loadXMLForStream(fis);
			}
			log.info("解析文件["+newResource+"]....");
			// init reads xmlDoc, so it must run here, before the finally block destroys the
			// document.
			init();
			fis.close();
			fis = null;
		}catch(MalformedURLException ex){
			ex.printStackTrace();
			log.error("加载文件...."+newResource+" 出现错误！\r\n错误原因：找不到指定文件");
			StackTraceElement[] e = ex.getStackTrace();

			StringBuffer sb = new StringBuffer("File:"+newResource+"\n");
			sb.append(ex.getClass().getName() + ":" + ex.getMessage() + "\n");

			for ( int i = 0; i < e.length; i++ ) {
				sb.append("at " + e[i].toString() + "\n");
			}
			// The stack trace is appended to log.txt under the build root before the error is
			// rethrown wrapped.
			UtilFile.writeFile(sb.toString(),BuildBase.getRootPath("")+File.separator+"log.txt",true,false);
			throw new Exception(ex);
		}catch(Exception e){
			e.printStackTrace();
			log.error("加载文件...."+newResource+" 出现错误！\r\n错误内容："+ e);
			throw new Exception(e);
		}finally{
			if ( fis != null )
				try{ fis.close(); }catch(Exception ignore){}
			// xmlDoc lives only for one loadXml call; each import uses its own instance, so the
			// outer document is untouched.
			xmlDoc.destory();
			xmlDoc = null;
		}
	}

	/**
	 * 初始化部件资源文件
	 */
	public void init() throws Exception {
		//取得根节点
		Element rootElement = xmlDoc.selectSingleNode("/designMap");
		
		//是否需要校验根节点的属性
		String valid = xmlDoc.selectSingleAttributeValue(rootElement,"validate");
		// The schema check runs only when the root's validate attribute is true, in any letter
		// case, and it checks against designMap.xsd loaded next to this class.
		if ( valid != null && valid.equalsIgnoreCase("true") ){
			try{
				log.info("开始schema校验......");
				xmlDoc.validate(this.getClass().getResourceAsStream("designMap.xsd"));
			}catch(Exception ex){
				log.info(ex.getMessage() );
				throw ex;
			}
		}
		
		//取得designMap下的namespace
		String namespace =  xmlDoc.selectSingleAttributeValue(rootElement,"namespace");

		//构建当前的Design
		MapDesign mapDesign = new MapDesign();
		//添加mapDesign的属性
		addAttribute(rootElement,mapDesign.getAttribute());
		
		//循环取得子节点
		for (Iterator iter = xmlDoc.getChildren("/designMap").iterator(); iter.hasNext(); ){
			Element element =(Element) iter.next();
			String name = element.getName();
			// Section names are matched ignoring case, unlike the tag checks inside the Cache*
			// classes.
			if (name.equalsIgnoreCase("charset") ){
				MapDesignCharset mapCharset = new MapDesignCharset();
				// Charset attributes go onto the MapDesignCharset object itself, and the result
				// lands on the shared MapDesigns rather than on this design.
				addAttribute(element,mapCharset);
				mapDesigns.setMapCharset(mapCharset);
			}
			else if ( name.equalsIgnoreCase("description")){
				if ( buildCode )
					mapDesign.setAttribute("description",element.getText());	
			}
			else if ( name.equalsIgnoreCase("staticList") )
				CacheStaticList.cache(element,mapDesign);
			else if ( name.equalsIgnoreCase("pojos") )
				CachePojos.cache(element,mapDesign);
			else if ( name.equalsIgnoreCase("daos") ){
				// With buildCode false, description, daos, services, ejbs and contentProviders are
				// skipped; the other sections are always read.
				if ( buildCode )
					CacheDaos.cache(element,mapDesign);
			}
			else if ( name.equalsIgnoreCase("services") ){
				if ( buildCode )
					CacheServices.cache(element,mapDesign);
			}
			else if ( name.equalsIgnoreCase("ejbs") ){
				if ( buildCode )
					CacheEjbs.cache(element,mapDesign);
			}
			else if ( name.equalsIgnoreCase("contentProviders") ){
				if ( buildCode )
					CacheBeans.cache(element,mapDesign);
			}
			else if ( name.equalsIgnoreCase("labelProviders") )
				CacheLabelProviders.cache(element,mapDesign);
			else if ( name.equalsIgnoreCase("action") )
				CacheAction.cache(element,mapDesign);
			else if ( name.equalsIgnoreCase("import") ){
				// The imported file is parsed and registered under its own namespace at once,
				// before this design. Without a resource attribute it resolves to the default
				// design-mapping.dm.
				String res = element.getAttributeValue("resource");
				new CacheDesigns( res );
			}				
		}
		/* 所有的资源读取均完成之后，再将新建的MapDesign添加到MapDesigns集合中
		 */
		mapDesigns.addDesign(namespace,mapDesign);
	}	
}//end CacheDesigns
