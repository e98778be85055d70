/*
 * Generates a BIRT report design (.rptdesign XML) for one namespace from its mapping design and
 * writes it under the project's WebRoot/server/birt folder. build reads the namespace and its
 * action class, then walks the namespace's pojo properties once per section: result-set hints,
 * column hints, cached metadata, the fetch script, bound columns, header cells and detail cells.
 * The data set is scripted: its open script creates the action class and calls its
 * get<Namespace>Birt method with the HTTP request, and its fetch script copies each column from
 * the current item into the row. All sections share one running id counter, so their order fixes
 * the ids. outString produces nothing.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilString;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * Each call to build assembles a whole report in memory and writes it to disk; apart from the
 * logger field, no state is kept between calls.
 */
public class BuildBaobiao extends BuildBase implements IBuild{
	private Logger log;
	public void build(MapDesign mapDesign,OutputStream out) throws Exception {
		log=Logger.getLogger(BuildBaobiao.class);//构造日志
		String namespace=mapDesign.getNamespace();
		// A design without a namespace produces no file, and no error is raised.
		if ((namespace==null)){
			return ;
		}
		MapDesignAction allianceAction = mapDesign.getAction();
		String actionClass = "";
		// A null class name counts as empty. Without an action class the open script would have
		// nothing to instantiate, so the method returns without writing a report.
		if (!"".equals(((allianceAction.getCls()==null)?"":allianceAction.getCls()))){
			actionClass = allianceAction.getCls();
			// The configured name goes through getClassName with the namespace's action package
			// path. The result is split below into a package for importPackage and a simple name
			// for the constructor call.
			actionClass=getClassName(getActionPackagePath(namespace),actionClass);
		}else {
			return;
		}
		
		String reportFile=this.getClassPath(namespace)+packageToPath(actionClass)+".rptdesign";
		
		// actionPkg feeds importPackage(Packages.<pkg>) in the open script, so the script can
		// create the class by its simple name held in actionClass.
		String actionPkg=actionClass;
		actionPkg = getPackageName(actionPkg);
		actionClass = getClsName(actionClass);
		
		// One counter numbers the element ids and also steps past each result-set column twice,
		// and every id must be unique in the report. With two properties: data set 3, ids 4-7
		// unused, master page 8, footer text 9, table 10, header row 11, header cells and
		// labels 12-15, detail row 16, detail cells and data 17-20.
		int index = 0;
		
		StringBuffer report = new StringBuffer();
		report.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		// Pre-increment happens before use, so the report root takes id 1, the data source 2 and
		// the data set 3.
		report.append("<report xmlns=\"http://www.eclipse.org/birt/2005/design\" version=\"3.2.17\" id=\"" + (++index) + "\">\r\n");
		report.append("	<property name=\"createdBy\">Eclipse BIRT Designer Version 2.3.2.r232_20090202 Build &lt;2.3.2.v20090304-1357></property>\r\n");
		report.append("	<property name=\"units\">in</property>\r\n");
		report.append("	<property name=\"iconFile\">/templates/blank_report.gif</property>\r\n");
		report.append("	<property name=\"bidiLayoutOrientation\">ltr</property>\r\n");
		report.append("	<data-sources>\r\n");
		report.append("		<script-data-source name=\"Data Source\" id=\"" + (++index) + "\"/>\r\n");
		report.append("	</data-sources>\r\n");
		report.append("	<data-sets>\r\n");
		report.append("		<script-data-set name=\"Data Set\" id=\"" + (++index) + "\">\r\n");
		report.append("			<list-property name=\"resultSetHints\">\r\n");
		
		// The first two property walks read the design passed in. Later walks read the cached
		// copy.
		MapDesignPojo pojk=mapDesign.getPojos().getPojo(namespace);;
		
		// Positions start at 1.
		int idt=1;
		Iterator pojEnum = pojk.getProperties();
		while (pojEnum.hasNext()) {
			MapDesignPojoProperty pf = (MapDesignPojoProperty)pojEnum.next();
			String pfT=pf.getType();
			// Double and Long columns are declared to BIRT as String. The cached metadata and the
			// bound columns apply the same mapping, so all three declarations agree; for example,
			// a Long column is typed String in each of them.
			if (pfT.equals("Double")||pfT.equals("Long")) pfT="String";
			report.append("				<structure>\r\n");
			report.append("					<property name=\"position\">" + idt+ "</property>\r\n");
			report.append("					<property name=\"name\">"+pf.getColumn()+"</property>\r\n");
			report.append("					<property name=\"dataType\">"+pfT+"</property>\r\n");
			report.append("				</structure>\r\n");
			idt++;
		}
		// After the loop idt equals the property count plus one, so with two properties index goes
		// from 3 to 6.
		index += idt;
		// Reset so that cached metadata positions also start at 1 and match the hint positions.
		idt=1;

		report.append("			</list-property>\r\n");
		report.append("			<list-property name=\"columnHints\">\r\n");
		// Column hints carry only the column name, with no type.
		pojk=mapDesign.getPojos().getPojo(namespace);;
		pojEnum = pojk.getProperties();
		while (pojEnum.hasNext()) {
			MapDesignPojoProperty pf = (MapDesignPojoProperty)pojEnum.next();
			report.append("				<structure>\r\n");
			report.append("					<property name=\"columnName\">" + pf.getColumn() + "</property>\r\n");
			report.append("				</structure>\r\n");
		}
		report.append("			</list-property>\r\n");
		report.append("			<structure name=\"cachedMetaData\">\r\n");
		report.append("				<list-property name=\"resultSet\">\r\n");
		MapDesigns mapDesigns=CacheDesigns.getMapDesigns();
		// From here on, properties come from the design that CacheDesigns holds under the same
		// namespace. Positions and names match the hints above only if both designs list the
		// properties in the same order.
		pojk=mapDesigns.getDesign(namespace).getPojos().getPojo(namespace);
		pojEnum=pojk.getProperties();
		while (pojEnum.hasNext()) {
			MapDesignPojoProperty pf = (MapDesignPojoProperty)pojEnum.next();
			String pfT=pf.getType();
			if (pfT.equals("Double")||pfT.equals("Long")) pfT="String";
			report.append("					<structure>\r\n");
			report.append("						<property name=\"position\">" + idt + "</property>\r\n");	
			report.append("						<property name=\"name\">"+pf.getColumn()+"</property>\r\n");
			report.append("						<property name=\"dataType\">"+pfT+"</property>\r\n");
			report.append("					</structure>\r\n");
			idt++;
			// index grows by one per column here; with two properties it goes from 6 to 8, the
			// master page id.
			index++;
		}
		
		report.append("				</list-property>\r\n");
		report.append("			</structure>\r\n");
		report.append("			<property name=\"dataSource\">Data Source</property>\r\n");
		report.append("			<method name=\"open\">\r\n");
		// The action method name is built from the namespace with its first letter upper-cased:
		// namespace "order" yields orderAction.getOrderBirt(request). When the list is null,
		// iterator stays undefined, and the fetch script checks for that.
		report.append("			<![CDATA[importPackage(Packages."+actionPkg+");\r\n");
		report.append("				request = reportContext.getHttpServletRequest();\r\n");
		report.append("				"+namespace+"Action = new "+actionClass+"();\r\n ");
		report.append("				list2 = "+namespace+"Action.get"+UtilString.firstToUpper(namespace)+"Birt(request);\r\n ");
		report.append("				if (list2!=null){\r\n ");
		report.append("				iterator = list2.iterator();\r\n");
		report.append("				}]]></method>\r\n");
		// Returning false ends the data set. This happens when open set no iterator or when the
		// items are used up.
		report.append("			<method name=\"fetch\"><![CDATA[ if(iterator==undefined||iterator.hasNext()==false){\r\n");
		report.append("				return false;\r\n");
		report.append("				}\r\n ");
		report.append("				tmp = iterator.next();\r\n");
		
		
		CacheDesigns.getMapDesigns();
		pojk=mapDesigns.getDesign(namespace).getPojos().getPojo(namespace);;
		pojEnum=pojk.getProperties();
		while (pojEnum.hasNext()) {
			MapDesignPojoProperty pf = (MapDesignPojoProperty)pojEnum.next();
			// Each item must answer get(columnName); a column "name" becomes
			// row["name"]=tmp.get("name").
			report.append("				row[\"" + pf.getColumn() + "\"]=tmp.get(\""+pf.getColumn()+"\");\r\n");
		}
		report.append("				return true;]]></method>\r\n");
		// close drops the list and the iterator.
		report.append("			<method name=\"close\"><![CDATA[\r\n				list2=null;\r\n				iterator=null;]]></method>\r\n");
		report.append("		</script-data-set>\r\n");
		report.append("	</data-sets>\r\n");
		report.append("	<page-setup>\r\n");
		// No increment here, because the counter already holds an unused id after the metadata
		// loop (8 with two properties).
		report.append("		<simple-master-page name=\"Simple MasterPage\" id=\"" + (index) + "\">\r\n");
		report.append("			<property name=\"topMargin\">0.25in</property>\r\n");
		report.append("			<property name=\"leftMargin\">0.25in</property>\r\n");
		report.append("			<property name=\"bottomMargin\">0.25in</property>\r\n");
		report.append("			<property name=\"rightMargin\">0.25in</property>\r\n");
		report.append("			<page-footer>\r\n");
		report.append("				<text id=\"" + (++index) + "\">\r\n");
		report.append("					<property name=\"contentType\">html</property>\r\n");
		report.append("						<text-property name=\"content\"><![CDATA[<value-of>new Date()</value-of>]]></text-property>\r\n");
		report.append("				</text>\r\n");
		report.append("			</page-footer>\r\n");
		report.append("		</simple-master-page>\r\n");
		report.append("	</page-setup>\r\n");
		report.append("	<body>\r\n");
		report.append("		<table id=\"" + (++index) + "\">\r\n");
		report.append("			<property name=\"width\">100%</property>\r\n");
		report.append("			<property name=\"dataSet\">Data Set</property>\r\n");
		report.append("			<list-property name=\"boundDataColumns\">\r\n");
		CacheDesigns.getMapDesigns();
		pojk=mapDesigns.getDesign(namespace).getPojos().getPojo(namespace);;
		pojEnum=pojk.getProperties();
		while (pojEnum.hasNext()) {
			MapDesignPojoProperty pf = (MapDesignPojoProperty)pojEnum.next();
			String pfT=pf.getType();
			if (pfT.equals("Double")||pfT.equals("Long")) pfT="String";
			report.append("				<structure>\r\n");
			report.append("					<property name=\"name\">" + pf.getColumn() + "</property>\r\n");
			report.append("					<property name=\"displayName\">" + pf.getColumn() + "</property>\r\n");
			// Each bound column shares its name with the data-set column. The detail data items
			// refer to that name through resultSetColumn.
			report.append("					<expression name=\"expression\">dataSetRow[\"" + pf.getColumn() + "\"]</expression>\r\n");
			report.append("					<property name=\"dataType\">"+pfT+"</property>\r\n");
			report.append("				</structure>\r\n");
		}
		report.append("			</list-property>\r\n");
		report.append("			<header>\r\n");
		report.append("				<row id=\"" + (++index) + "\">\r\n");
		
		CacheDesigns.getMapDesigns();
		pojk=mapDesigns.getDesign(namespace).getPojos().getPojo(namespace);;
		pojEnum=pojk.getProperties();
		while (pojEnum.hasNext()) {
			MapDesignPojoProperty pf = (MapDesignPojoProperty)pojEnum.next();
			// Each header column takes two ids, first the cell and then its label.
			report.append("					<cell id=\"" + (++index) + "\">\r\n");
			report.append("						<property name=\"fontSize\">9pt</property>\r\n");
			report.append("						<property name=\"borderBottomColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderBottomStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderBottomWidth\">thin</property>\r\n");
			report.append("						<property name=\"borderLeftColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderLeftStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderLeftWidth\">thin</property>\r\n");
			report.append("						<property name=\"borderRightColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderRightStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderRightWidth\">thin</property>\r\n");
			report.append("						<property name=\"borderTopColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderTopStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderTopWidth\">thin</property>\r\n");
			report.append("						<property name=\"textAlign\">center</property>\r\n");
			report.append("						<label id=\"" + (++index) + "\">\r\n");
			// The label shows the property's description, while the bound columns and data items
			// use its column name.
			report.append("							<text-property name=\"text\">"+pf.getDescription()+"</text-property>\r\n");
			report.append("						</label>\r\n");
			report.append("					</cell>\r\n");
    	}
		report.append("				</row>\r\n");
		report.append("			</header>\r\n");
		report.append("			<detail>\r\n");
		report.append("				<row id=\"" + (++index) + "\">\r\n");
		
		CacheDesigns.getMapDesigns();
		pojk=mapDesigns.getDesign(namespace).getPojos().getPojo(namespace);;
		// Detail ids continue from idt, not index, and index is not moved past them. Any element
		// added after the detail row must start numbering above idt.
		idt=index+1;
		pojEnum=pojk.getProperties();
		while (pojEnum.hasNext()) {
			MapDesignPojoProperty pf = (MapDesignPojoProperty)pojEnum.next();
			report.append("					<cell id=\"" + (idt) + "\">\r\n");
			report.append("						<property name=\"fontSize\">9pt</property>\r\n");
			report.append("						<property name=\"borderBottomColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderBottomStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderBottomWidth\">thin</property>\r\n");
			report.append("						<property name=\"borderLeftColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderLeftStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderLeftWidth\">thin</property>\r\n");
			report.append("						<property name=\"borderRightColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderRightStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderRightWidth\">thin</property>\r\n");
			report.append("						<property name=\"borderTopColor\">#000000</property>\r\n");
			report.append("						<property name=\"borderTopStyle\">solid</property>\r\n");
			report.append("						<property name=\"borderTopWidth\">thin</property>\r\n");
			report.append("						<property name=\"textAlign\">center</property>\r\n");
			report.append("						<data id=\"" + (++idt) + "\">\r\n");
			report.append("							<property name=\"resultSetColumn\">"+pf.getColumn()+"</property>\r\n");
			report.append("						</data>\r\n");
			report.append("					</cell>\r\n");
			// Each pass uses two ids, the cell at idt and the data at idt+1, and then idt moves on
			// to the next free id.
			idt++;
    	}
		report.append("				</row>\r\n");
		report.append("			</detail>\r\n");
		report.append("		</table>\r\n");
		report.append("	</body>\r\n");
		report.append("</report>\r\n");

		String proPath=this.getRootPath(namespace);
		
		String birtPath=proPath + "/WebRoot/server/birt";
		// The birt folder under the project root is created when it is missing, before the file is
		// written into it.
		if(!UtilFile.exists(birtPath)){
			UtilFile.makeDir(proPath + "/WebRoot/server/birt/");
		}
		// The file is named after the namespace, for example order.rptdesign.
		birtPath=proPath + "/WebRoot/server/birt/"+namespace+".rptdesign";
		String cnt=report.toString();
		UtilFile.writeFile(cnt,birtPath,true,false);
	}
	/**
	 * Returns null; callers get the report only as the file written by build.
	 */
	public String outString(MapDesign mapDesign,OutputStream out) throws Exception{
		return null;
	}
}
