/*
 * Checks a parsed design model against the generated Java sources and against the design's own
 * cross-references. Each failed check is recorded twice: as a text line on a caller-supplied
 * stream and as a row in an RTF report built with iText. build opens the report, writes six
 * numbered section headings and calls the per-layer methods for POJOs, DAOs, services, beans and
 * the action; each returns how many checks failed, and build sums these into a final pass/fail
 * message. The per-layer methods all rely on the fonts and colours the constructor sets up. A
 * separate static pair of methods validates an XML file against an XSD schema.
 */
package net.velnetix.build.buildcodes;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDBean;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignBean;
import net.velnetix.build.mapping.MapDesignBeanMethod;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesignServiceMethod;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.io.UtilFile;

import org.dom4j.io.SAXReader;
import org.dom4j.util.XMLErrorHandler;
import org.xml.sax.SAXException;

public class CheckDesign extends BuildBase implements IBuild{
	/**
	 * Base font shared by every Font below and by the ad-hoc fonts built in insertPlace, addInfo
	 * and build; it is null only if the constructor failed, in which case no instance exists.
	 */
	BaseFont bfChinese = null ;
	/**
	 * Bold 12pt font for section headings, class headings and the grey header rows inside each
	 * table.
	 */
	Font titleFont = null ;
	Font titleFont2 = null ;
	Font contentFont = null ;
	/**
	 * Red 11pt font used for every failure row, both for the message cell and for its "未通过" result
	 * cell, so failures stand out from neutral note rows.
	 */
	Font alertContentFont = null ;
	/**
	 * Light grey background (217,217,217) for the full-width header cells that separate the kinds
	 * of check within a table.
	 */
	Color titleColor = null ;
	/**
	 * White background for ordinary message and result cells.
	 */
	Color contentColor = null ;
	Color alterColor = null ;
	
	/**
	 * Builds all shared fonts and colours once, so each report row can reuse them instead of
	 * creating new ones.
	 */
	public CheckDesign() throws Exception{
		
		try {
			// Creates the CJK base font from iText's Asian font names with embedding off; the
			// Chinese report text depends on it, and any failure here propagates out of the
			// constructor.
			bfChinese = BaseFont.createFont("STSongStd-Light","UniGB-UCS2-H",false);  
			titleFont = new Font(bfChinese,12,Font.BOLD);
			titleFont2 = new Font(bfChinese,11,Font.NORMAL);
			contentFont = new Font(bfChinese,11,Font.NORMAL);
			
			alterColor = new Color(255, 0, 0);
			// The alert font is a separate Font instance so that setting its colour to red does
			// not change contentFont, which has the same face and size.
			alertContentFont = new Font(bfChinese,11,Font.NORMAL);
			alertContentFont.setColor(alterColor);
			
			titleColor = new Color(217, 217, 217);
			contentColor = new Color(255, 255, 255);
		} catch (Exception e) {
			// Rethrows unchanged, so callers see the original font-creation exception.
			throw e;
		}
	}
	
	/**
	 * Adds number empty left-aligned paragraphs as vertical spacing; build calls it with 2 before
	 * each section heading, and a number of zero or less adds nothing.
	 */
	public void insertPlace(Document document,int number) throws DocumentException{
		for(int i = 0 ; i < number ; i++){
			Paragraph title = new Paragraph("");
			title.setAlignment(Paragraph.ALIGN_LEFT);
			title.setFont(new Font(bfChinese,12,Font.BOLD));
			document.add(title);
		}
	}
	/**
	 * Appends one bold, left-aligned paragraph holding msg at the current end of the document.
	 */
	public void addInfo(Document document,String msg) throws DocumentException{
		Paragraph title = new Paragraph(msg);
		title.setAlignment(Paragraph.ALIGN_LEFT);
		title.setFont(new Font(bfChinese,12,Font.BOLD));
		document.add(title);
	}
	
	/**
	 * 校验XML是否符合对应的Schema
	 * 
	 * @param xmlFile
	 *            xml文件路径
	 * @param validationFile
	 *            定义xml语义的文件
	 * @return 符合校验格式时，返回true，否则返回false
	 */
	public static boolean testXMLByXsd(String xmlFile,
			String validationFile) {
		// The reader is created in validating mode, and the features below switch on XML Schema
		// validation with full checking while turning off external general and parameter entities.
		SAXReader reader = new SAXReader(true);
		try {
			reader.setFeature("http://xml.org/sax/features/validation", true);
			reader.setFeature("http://apache.org/xml/features/validation/schema", true);
			reader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Supplies the schema for documents without a namespace; validationFile is passed to
			// the parser as is, so it must be a location the parser can resolve.
			reader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", validationFile);
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		}
		// Returns false early if a feature or property cannot be set; otherwise the outcome
		// depends entirely on validate.
		boolean flag = validate(xmlFile, reader);
		return flag;
	}

	/**
	 * 执行验证
	 */
	private static boolean validate(String xmlFile, SAXReader reader) {
		// 初始化错误处理类
		XMLErrorHandler errorHandle = new XMLErrorHandler();
		// XMLErrorHandler collects validation problems instead of throwing them, so reader.read
		// can return normally even for an invalid document, and the result is decided by the
		// handler's collected errors afterwards.
		reader.setErrorHandler(errorHandle);
		File file = new File(xmlFile);
		InputStream is = null;
		// A missing path or a directory fails validation without attempting to parse.
		if (!file.exists() || !file.isFile()) {
			return false;
		}
		try {
			is = new FileInputStream(file);
			// The file is always decoded as UTF-8, whatever encoding its XML declaration names.
			InputStreamReader in = new InputStreamReader(is, "utf-8");
			// Any exception from parsing, including a malformed document that the handler does not
			// absorb, is caught below and turns into false.
			reader.read(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path once it has been opened; a close failure is only
			// printed and does not change the result.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Valid only when the handler recorded no error content; for example, one schema violation
		// leaves an error element, so the method returns false.
		if (errorHandle.getErrors().hasContent()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Writes the RTF report to a file derived from the namespace, while check messages go to out
	 * through a buffer. Each section method returns its failure count, and after the sections the
	 * summary is written straight to out. The summary is written in finally, so it also appears
	 * (with a partial count) when a section throws, and the exception then propagates.
	 */
	public void build(MapDesign mapDesign,OutputStream out) throws Exception{
		// Buffers the per-check messages the section methods write; build writes its summary
		// straight to out, so this buffer must be flushed first for the messages to come before
		// the summary.
		BufferedOutputStream writer = new BufferedOutputStream(out);
		// Running total of failed checks across all sections; it decides which summary text is
		// written at the end.
		int x = 0;
		Document document = new Document(PageSize.A4);
		String namespace = mapDesign.getNamespace() ;
		
		try {
			// The report goes into a "documents" folder under the namespace's root path, which is
			// created before the writer opens the file.
			String path = getRootPath(namespace)+File.separator+"documents";
			UtilFile.makeDir(path);
			
			String fileName = path+File.separator+ namespace +"_check.rtf" ;
			// Any report left from an earlier run is deleted before the writer opens the same file
			// name, e.g. namespace "order" gives "order_check.rtf".
			UtilFile.delete(fileName);
			// Binds the document to an RTF writer on the new file; document.open must follow
			// before anything is added.
			RtfWriter2.getInstance(document, new FileOutputStream(fileName));
			document.open();
			
			// The design's description becomes the centred 16pt title of the report.
			Paragraph title = new Paragraph(mapDesign.getDescription());
			title.setAlignment(Paragraph.ALIGN_CENTER);
			title.setFont(new Font(bfChinese,16,Font.BOLD));
			document.add(title);
			
			insertPlace(document,2);
			
			Paragraph pg = null ;
			pg = new Paragraph("1、POJO类");
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			// Each section heading is added before its method runs, because the method appends its
			// class headings and tables right after whatever is last in the document.
			x = x + addPojos(mapDesign,document,writer);
			
			insertPlace(document,2);
			pg = new Paragraph("2、DAO类");
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			x = x + addDaos(mapDesign,document,writer);
			
			
			insertPlace(document,2);
			pg = new Paragraph("3、SERVICE类");
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			x = x + addServices(mapDesign,document,writer);
			
			insertPlace(document,2);
			// This section adds only its heading; no check method runs for it, so it adds nothing
			// to x.
			pg = new Paragraph("4、EJB类");
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			
			
			insertPlace(document,2);
			pg = new Paragraph("5、BEAN类");
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			x = x + addBeans(mapDesign,document,writer);
			
			
			insertPlace(document,2);
			pg = new Paragraph("6、ACTION类");
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			// addAction reads a single action from the design, unlike the other sections, which
			// loop over collections.
			x = x + addAction(mapDesign,document,writer);
			
			
		} catch (Exception ex) {
			throw ex ;
		}finally{
			// 先输出缓冲中的校验信息，再输出汇总
			writer.flush();
			// For example, 3 failures across all sections produce the message that 3 checks
			// failed; zero produces the pass message. getBytes uses the platform default charset.
			if(x > 0){
				out.write(new StringBuffer("\r\n\r\n存在[").append(x).append("]个校验未通过，请查看报告文档！").toString().getBytes());
			}else{
				out.write("\r\n\r\n校验通过！".getBytes());
			}
			// Closing the document is what completes the RTF file; it runs after the summary, even
			// when a section threw.
			document.close();
		}
	}
	
	/**
	 * Checks each POJO of the design: that its generated .java file exists and that its properties
	 * refer to POJOs the design defines. Returns the number of failed checks.
	 */
	public int addPojos(MapDesign mapDesign,Document document,OutputStream writer) throws Exception{
		// Failures counted for this section; each missing file or each unresolved property type
		// adds one.
		int xs = 0 ;
		Iterator it = mapDesign.getPojos().getPojos();
		// One-based position of the POJO, used to number class headings such as "1.1、" and "1.2、".
		int xyz = 0 ;
		while(it.hasNext()){
			xyz++;
			MapDesignPojo pojo = (MapDesignPojo)it.next();
			
			Paragraph pg = new Paragraph("1."+xyz+"、"+getClassName(getPojoPackagePath(mapDesign.getNamespace()),pojo.getCls()) );
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			// Two-column table per class: the message cell and the pass/fail cell. Header rows
			// span both columns.
			Table table = new Table(2);
			table.setWidth(100f);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0,0,0));
			table.setPadding(0);
			table.setSpacing(0);
			// Relative widths 500:80 make the message column wide and the result column narrow.
			table.setWidths(new int[]{500,80});
			
			pg = new Paragraph("文件比对");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			Cell cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			
			String classPath = getClassPath(mapDesign.getNamespace());
			// The expected source path is the class path plus the package-qualified class name
			// turned into a path, with ".java" added; the same path is echoed to standard output.
			String fileName = classPath+packageToPath(getClassName(getPojoPackagePath(mapDesign.getNamespace()),pojo.getCls()))+".java" ; 
			System.out.println(fileName);
			String content = null;
			// A missing file writes one line to the stream, adds one red two-cell row and counts
			// one failure. An existing file adds no row at all.
			if(!UtilFile.exists(fileName)){
				writer.write(new StringBuffer(fileName).append(" 文件不存在\r\n").toString().getBytes());
				xs++;
				pg = new Paragraph(new StringBuffer(fileName).append(" 文件不存在").toString());
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				
				pg = new Paragraph("未通过");
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
			}
			Iterator it2 = pojo.getProperties();
			while(it2.hasNext()){
				MapDesignPojoProperty mdpp = (MapDesignPojoProperty )it2.next();
				String type = mdpp.getType();
				// Only types with a dot after the first character are checked, and only when they
				// split into exactly two parts. For example, "base.User" is looked up, while
				// "int", "java.lang.String" (three parts) and ".User" are skipped.
				if(type.indexOf(".")>0){
					String[] strs = type.split("\\.");
					if(strs.length==2){
						// A null result means the design defines no POJO for that two-part type;
						// each such property counts as one failure, even if several properties
						// repeat the same type.
						Object obj = MapDesigns.getPojo(mapDesign,type);
						if(obj==null){
							writer.write(new StringBuffer(type).append(" 引用无效\r\n").toString().getBytes());
							// The report row keeps the trailing "\r\n" that the stream line also
							// has.
							pg = new Paragraph(new StringBuffer(type).append(" 引用无效\r\n").toString());
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							
							pg = new Paragraph("未通过");
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							
							xs++;
						}
					}
				}
			}
			
			
			// The table is added only after every row is in it, so the class heading above is
			// followed by the whole table.
			document.add(table);
		}
		
		// Sum of missing files and unresolved property types over all POJOs; zero when the design
		// has none.
		return xs ;
	}
	/**
	 * 执行验持久层
	 */
	public int addDaos(MapDesign mapDesign,Document document,OutputStream writer) throws Exception{
		// Only checks that each DAO's generated source file exists; each DAO adds at most one
		// failure.
		int xs = 0 ;
		Iterator it = mapDesign.getDaos().getDaos();
		int xyz = 0 ;
		while(it.hasNext()){
			xyz++;
			MapDesignDao dao = (MapDesignDao)it.next();
			
			// DAO headings are numbered "2.n、" to match the section heading build writes before
			// calling this.
			Paragraph pg = new Paragraph("2."+xyz+"、"+getClassName(getDaoPackagePath(mapDesign.getNamespace()),dao.getCls()) );
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Table table = new Table(2);
			table.setWidth(100f);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0,0,0));
			table.setPadding(0);
			table.setSpacing(0);
			table.setWidths(new int[]{500,80});
			
			pg = new Paragraph("文件比对");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			Cell cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			
			String classPath = getClassPath(mapDesign.getNamespace());
			String fileName = classPath+packageToPath(getClassName(getDaoPackagePath(mapDesign.getNamespace()),dao.getCls()))+".java" ; 
			System.out.println(fileName);
			String content = null;
			if(!UtilFile.exists(fileName)){
				writer.write(new StringBuffer(fileName).append(" 文件不存在\r\n").toString().getBytes());
				xs++;
				pg = new Paragraph(new StringBuffer(fileName).append(" 文件不存在").toString());
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				
				pg = new Paragraph("未通过");
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
			}
			
			
			// A DAO whose file exists gets a table holding only its grey header row.
			document.add(table);
		}
		
		return xs ;
	}
	/**
	 * 执行验服务层
	 */
	public int addServices(MapDesign mapDesign,Document document,OutputStream writer) throws Exception{
		// Counts missing files, method mismatches and unresolved references across all services.
		// Each service's table has three header bands: file check, method check, reference check.
		int xs = 0 ;
		Iterator it = mapDesign.getServices().getServices();
		int xyz = 0 ;
		while(it.hasNext()){
			xyz++;
			MapDesignService service = (MapDesignService)it.next();
			
			// Numbered "3.n、" under the service section.
			Paragraph pg = new Paragraph("3."+xyz+"、"+getClassName(getServicePackagePath(mapDesign.getNamespace()),service.getCls()) );
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Table table = new Table(2);
			table.setWidth(100f);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0,0,0));
			table.setPadding(0);
			table.setSpacing(0);
			table.setWidths(new int[]{500,80});
			
			pg = new Paragraph("文件比对");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			Cell cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			
			String servicePath = getClassPath(mapDesign.getNamespace());
			String fileName = servicePath+packageToPath(getClassName(getServicePackagePath(mapDesign.getNamespace()),service.getCls()))+".java" ; 
			System.out.println(fileName);
			// content decides how the method-comparison loop below behaves, so it must hold the
			// service's source text for signature matching to take place.
			String content = null;
			if(!UtilFile.exists(fileName)){
				writer.write(new StringBuffer(fileName).append(" 文件不存在\r\n").toString().getBytes());
				xs++;
				pg = new Paragraph(new StringBuffer(fileName).append(" 文件不存在").toString());
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				
				pg = new Paragraph("未通过");
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
			}
			pg = new Paragraph("方法比对");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			// 得到所有方法
			Iterator it2 = service.getMethods();
			while(it2.hasNext()){
				MapDesignServiceMethod mdsm = (MapDesignServiceMethod)it2.next();
				// While content is null, each declared method adds one full-width note row and
				// counts no failure.
				if(content==null){
					pg = new Paragraph("不存在方法是否生成校验");
					pg.setAlignment(Paragraph.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(2);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}else{
					// Builds the expected signature text from the design: each parameter becomes
					// "getLastByString(type) name", joined with ", ", then wrapped as
					// "mName(params)"; with no parameters it becomes "mName()".
					String mName = mdsm.getMethodName();
					Iterator it3 = mdsm.getParameters();
					String params = "" ;
					while(it3.hasNext()){
						MapDesignParam param = (MapDesignParam)it3.next();
						if(params.equals("")){
							params = getLastByString(param.getType()) + " " + param.getName() ;
						}else{
							params = params + ", " + getLastByString(param.getType()) + " " + param.getName() ;
						}
					}
					// A failure when the exact signature text occurs nowhere in content. The match
					// is plain substring search, so spacing in the source must equal the ", " and
					// single-space layout built above.
					if(content.indexOf(mName+"("+params+")")<0){
						writer.write(new StringBuffer("方法 ").append(mName).append("(").append(params)
								.append(")").append(" 不存存在\r\n").toString().getBytes());
						pg = new Paragraph(new StringBuffer("方法 ").append(mName).append("(").append(params)
								.append(")").append(" 不存存在").toString());
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						
						pg = new Paragraph("未通过");
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						xs++;
					}
				}
			}
			
			pg = new Paragraph("引用校验");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			// A fresh iterator over the same methods starts the reference pass, because the
			// earlier loop used up it2.
			it2 = service.getMethods();
			while(it2.hasNext()){
				MapDesignServiceMethod mdsm = (MapDesignServiceMethod)it2.next();
				String ref = mdsm.getRef();
				// A method with no ref adds a neutral spanning row and no failure.
				if(ref==null){
					pg = new Paragraph("不存在引用");
					pg.setAlignment(Paragraph.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(2);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}else{
					// Each comma-separated entry is checked on its own. Entries are not trimmed,
					// so a space after a comma stays part of the name passed to the lookups.
					String[] tmps = ref.split(",");
					for(int i = 0 ; i < tmps.length ; i++){
						// Two-step lookup: first the DAO must exist, then its method must. Each
						// entry adds at most one failure, and the method lookup is skipped when
						// the DAO is missing.
						Object obj = MapDesigns.getDao(mapDesign, tmps[i]);
						if(obj==null){
							writer.write(new StringBuffer(tmps[i]).append("未通过\r\n").toString().getBytes());
							
							pg = new Paragraph(tmps[i]);
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							
							pg = new Paragraph("未通过");
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							xs++;
						}else{
							// The DAO was found but the method lookup came back null; the row
							// shows the entry followed by "方法".
							obj = MapDesigns.getDaoMethod(mapDesign, tmps[i]);
							if(obj==null){
								writer.write(new StringBuffer(tmps[i]).append("方法未通过\r\n").toString().getBytes());
								
								pg = new Paragraph(new StringBuffer(tmps[i]).append("方法").toString());
								pg.setAlignment(Paragraph.ALIGN_LEFT);
								pg.setFont(alertContentFont);
								cell = new Cell(pg);
								cell.setBackgroundColor(contentColor);
								table.addCell(cell);
								
								pg = new Paragraph("未通过");
								pg.setAlignment(Paragraph.ALIGN_LEFT);
								pg.setFont(alertContentFont);
								cell = new Cell(pg);
								cell.setBackgroundColor(contentColor);
								table.addCell(cell);
								xs++;
							}
						}
					}
				}
			}
			
			
			// The table for each service is finished and added before the next service's heading.
			document.add(table);
		}
		
		return xs ;
	}
	/**
	 * 执行BEAN层
	 */
	public int addBeans(MapDesign mapDesign,Document document,OutputStream writer) throws Exception{
		// Mirrors addServices for beans: file check, method-signature check and reference check.
		// Here the references are resolved against services and service methods instead of DAOs.
		int xs = 0 ;
		Iterator it = mapDesign.getBeans().getBeans();
		int xyz = 0 ;
		while(it.hasNext()){
			xyz++;
			MapDesignBean bean = (MapDesignBean)it.next();
			
			// Numbered "5.n、" to match the bean section, because section 4 has no entries.
			Paragraph pg = new Paragraph("5."+xyz+"、"+getClassName(getBeanPackagePath(mapDesign.getNamespace()),bean.getCls()) );
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Table table = new Table(2);
			table.setWidth(100f);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0,0,0));
			table.setPadding(0);
			table.setSpacing(0);
			table.setWidths(new int[]{500,80});
			
			pg = new Paragraph("文件比对");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			Cell cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			
			String beanPath = getClassPath(mapDesign.getNamespace());
			String fileName = beanPath+packageToPath(getClassName(getBeanPackagePath(mapDesign.getNamespace()),bean.getCls()))+".java" ; 
			System.out.println(fileName);
			// As in addServices, content controls whether the signature comparison below runs for
			// each bean method.
			String content = null;
			if(!UtilFile.exists(fileName)){
				writer.write(new StringBuffer(fileName).append(" 文件不存在\r\n").toString().getBytes());
				xs++;
				pg = new Paragraph(new StringBuffer(fileName).append(" 文件不存在").toString());
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				
				pg = new Paragraph("未通过");
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(alertContentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
			}
			pg = new Paragraph("方法比对");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			// 得到所有方法
			Iterator it2 = bean.getMethods();
			while(it2.hasNext()){
				MapDesignBeanMethod mdsm = (MapDesignBeanMethod)it2.next();
				if(content==null){
					pg = new Paragraph("不存在方法是否生成校验");
					pg.setAlignment(Paragraph.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(2);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}else{
					String mName = mdsm.getMethodName();
					Iterator it3 = mdsm.getParameters();
					String params = "" ;
					while(it3.hasNext()){
						MapDesignParam param = (MapDesignParam)it3.next();
						if(params.equals("")){
							params = getLastByString(param.getType()) + " " + param.getName() ;
						}else{
							params = params + ", " + getLastByString(param.getType()) + " " + param.getName() ;
						}
					}
					// Unlike the service check, a match found at position 0 of content is also
					// treated as missing, so the signature must appear after the start of the
					// text.
					if(content.indexOf(mName+"("+params+")")<=0){
						writer.write(new StringBuffer("方法 ").append(mName).append("(").append(params)
								.append(")").append(" 不存存在\r\n").toString().getBytes());
						pg = new Paragraph(new StringBuffer("方法 ").append(mName).append("(").append(params)
								.append(")").append(" 不存存在").toString());
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						
						pg = new Paragraph("未通过");
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						xs++;
					}
				}
			}
			
			pg = new Paragraph("引用校验");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			// Restarts iteration over the bean's methods for the reference pass.
			it2 = bean.getMethods();
			while(it2.hasNext()){
				MapDesignBeanMethod mdsm = (MapDesignBeanMethod)it2.next();
				String ref = mdsm.getRef();
				if(ref==null){
					pg = new Paragraph("不存在引用");
					pg.setAlignment(Paragraph.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(2);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}else{
					// Entries are split on commas without trimming, and each is looked up exactly
					// as written.
					String[] tmps = ref.split(",");
					for(int i = 0 ; i < tmps.length ; i++){
						// A bean reference must name an existing service first; only then is the
						// service method lookup tried.
						Object obj = MapDesigns.getService(mapDesign, tmps[i]);
						if(obj==null){
							writer.write(new StringBuffer(tmps[i]).append("未通过\r\n").toString().getBytes());
							
							pg = new Paragraph(tmps[i]);
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							
							pg = new Paragraph("未通过");
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							xs++;
						}else{
							// The service exists but the method lookup for this entry came back
							// null; this counts as one failure.
							obj = MapDesigns.getServiceMethod(mapDesign, tmps[i]);
							if(obj==null){
								writer.write(new StringBuffer(tmps[i]).append("方法未通过\r\n").toString().getBytes());
								
								pg = new Paragraph(new StringBuffer(tmps[i]).append("方法").toString());
								pg.setAlignment(Paragraph.ALIGN_LEFT);
								pg.setFont(alertContentFont);
								cell = new Cell(pg);
								cell.setBackgroundColor(contentColor);
								table.addCell(cell);
								
								pg = new Paragraph("未通过");
								pg.setAlignment(Paragraph.ALIGN_LEFT);
								pg.setFont(alertContentFont);
								cell = new Cell(pg);
								cell.setBackgroundColor(contentColor);
								table.addCell(cell);
								xs++;
							}
						}
					}
				}
			}
			
			
			document.add(table);
		}
		
		return xs ;
	}
	/**
	 * 执行ACTION层
	 */
	public int addAction(MapDesign mapDesign,Document document,OutputStream writer) throws Exception{
		// Checks the design's single action. Everything goes into one table: the file check,
		// method signatures, then, for each method, the bean, page and parameter references.
		int xs = 0 ;
		MapDesignAction action = mapDesign.getAction();
		
		// Heading "6." followed by the action's package-qualified class name, with no running
		// index because there is only one action.
		Paragraph pg = new Paragraph("6."+getClassName(getActionPackagePath(mapDesign.getNamespace()),action.getCls()));
		pg.setAlignment(Paragraph.ALIGN_LEFT);
		pg.setFont(titleFont);
		document.add(pg);
		Table table = new Table(2);
		table.setWidth(100f);
		table.setBorderWidth(1);
		table.setBorderColor(new Color(0,0,0));
		table.setPadding(0);
		table.setSpacing(0);
		table.setWidths(new int[]{500,80});
		
		pg = new Paragraph("文件比对");
		pg.setAlignment(Paragraph.ALIGN_CENTER);
		pg.setFont(titleFont);
		Cell cell = new Cell(pg);
		cell.setColspan(2);
		cell.setBackgroundColor(titleColor);
		table.addCell(cell);
		
		String actionPath = getClassPath(mapDesign.getNamespace());
		String fileName = actionPath+packageToPath(getClassName(getActionPackagePath(mapDesign.getNamespace()),action.getCls()))+".java" ; 
		System.out.println(fileName);
		// As in the other layers, content controls whether the method-signature comparison below
		// runs.
		String content = null;
		if(!UtilFile.exists(fileName)){
			writer.write(new StringBuffer(fileName).append(" 文件不存在\r\n").toString().getBytes());
			xs++;
			pg = new Paragraph(new StringBuffer(fileName).append(" 文件不存在").toString());
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(alertContentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			
			pg = new Paragraph("未通过");
			pg.setAlignment(Paragraph.ALIGN_LEFT);
			pg.setFont(alertContentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
		}
		pg = new Paragraph("方法比对");
		pg.setAlignment(Paragraph.ALIGN_CENTER);
		pg.setFont(titleFont);
		cell = new Cell(pg);
		cell.setColspan(2);
		cell.setBackgroundColor(titleColor);
		table.addCell(cell);
		// 得到所有方法
		Iterator it2 = action.getMethods();
		while(it2.hasNext()){
			MapDesignActionMethod mdsm = (MapDesignActionMethod)it2.next();
			if(content==null){
				pg = new Paragraph("不存在方法是否生成校验");
				pg.setAlignment(Paragraph.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(2);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
			}else{
				String mName = mdsm.getMethodName();
				Iterator it3 = mdsm.getParameters();
				String params = "" ;
				while(it3.hasNext()){
					MapDesignParam param = (MapDesignParam)it3.next();
					if(params.equals("")){
						params = getLastByString(param.getType()) + " " + param.getName() ;
					}else{
						params = params + ", " + getLastByString(param.getType()) + " " + param.getName() ;
					}
				}
				// As in addBeans, a hit at index 0 is also treated as a missing signature.
				if(content.indexOf(mName+"("+params+")")<=0){
					writer.write(new StringBuffer("方法 ").append(mName).append("(").append(params)
							.append(")").append(" 不存存在\r\n").toString().getBytes());
					pg = new Paragraph(new StringBuffer("方法 ").append(mName).append("(").append(params)
							.append(")").append(" 不存存在").toString());
					pg.setAlignment(Paragraph.ALIGN_LEFT);
					pg.setFont(alertContentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					
					pg = new Paragraph("未通过");
					pg.setAlignment(Paragraph.ALIGN_LEFT);
					pg.setFont(alertContentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					xs++;
				}
			}
		}
		pg = new Paragraph("引用校验");
		pg.setAlignment(Paragraph.ALIGN_CENTER);
		pg.setFont(titleFont);
		cell = new Cell(pg);
		cell.setColspan(2);
		cell.setBackgroundColor(titleColor);
		table.addCell(cell);
		// The reference pass walks the methods again. For each method it processes every data
		// entry, then the method's parameters.
		it2 = action.getMethods();
		while(it2.hasNext()){
			MapDesignActionMethod mdsm = (MapDesignActionMethod)it2.next();
			// Each data entry of a method gets its own "BEAN引用校验" header band, even when it has no
			// beans.
			Iterator it4 = mdsm.getDatas();
			while(it4.hasNext()){
				MapDesignActionMData mdamd  = (MapDesignActionMData)it4.next();
				Iterator it5 = mdamd.getBeans();
				// Stores declared by this data entry's beans; the list is rebuilt for each data
				// entry, so a page can only refer to stores of its own entry.
				List al = new ArrayList();
				
				pg = new Paragraph("BEAN引用校验");
				pg.setAlignment(Paragraph.ALIGN_CENTER);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(2);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				while(it5.hasNext()){
					MapDesignActionMDBean mdamdb = (MapDesignActionMDBean)it5.next();
					String ref = mdamdb.getRef();
					// The store is collected before the ref check, so it counts toward the page
					// check even if the bean's ref is null or fails.
					al.add(mdamdb.getStore());
					if(ref==null){
						pg = new Paragraph("不存在BEAN引用");
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(contentFont);
						cell = new Cell(pg);
						cell.setColspan(2);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
					}else{
						// Each comma-separated entry must resolve to a bean and then to a bean
						// method; each entry adds at most one failure.
						String[] tmps = ref.split(",");
						for(int i = 0 ; i < tmps.length ; i++){
							Object obj = MapDesigns.getBean(mapDesign, tmps[i]);
							if(obj==null){
								writer.write(new StringBuffer(tmps[i]).append("未通过\r\n").toString().getBytes());
								
								pg = new Paragraph(tmps[i]);
								pg.setAlignment(Paragraph.ALIGN_LEFT);
								pg.setFont(alertContentFont);
								cell = new Cell(pg);
								cell.setBackgroundColor(contentColor);
								table.addCell(cell);
								
								pg = new Paragraph("未通过");
								pg.setAlignment(Paragraph.ALIGN_LEFT);
								pg.setFont(alertContentFont);
								cell = new Cell(pg);
								cell.setBackgroundColor(contentColor);
								table.addCell(cell);
								xs++;
							}else{
								// The bean exists but its method lookup came back null; the row
								// shows the entry followed by "方法".
								obj = MapDesigns.getBeanMethod(mapDesign, tmps[i]);
								if(obj==null){
									writer.write(new StringBuffer(tmps[i]).append("方法未通过\r\n").toString().getBytes());
									
									pg = new Paragraph(new StringBuffer(tmps[i]).append("方法").toString());
									pg.setAlignment(Paragraph.ALIGN_LEFT);
									pg.setFont(alertContentFont);
									cell = new Cell(pg);
									cell.setBackgroundColor(contentColor);
									table.addCell(cell);
									
									pg = new Paragraph("未通过");
									pg.setAlignment(Paragraph.ALIGN_LEFT);
									pg.setFont(alertContentFont);
									cell = new Cell(pg);
									cell.setBackgroundColor(contentColor);
									table.addCell(cell);
									xs++;
								}
							}
						}
					}
				}
				
				// The page checks run only when this data entry has a page; otherwise no "界面引用校验"
				// band is added.
				if(mdamd.getPage()!=null){
					pg = new Paragraph("界面引用校验");
					pg.setAlignment(Paragraph.ALIGN_CENTER);
					pg.setFont(titleFont);
					cell = new Cell(pg);
					cell.setColspan(2);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);
					
					String ref = mdamd.getPage().getRef();
					if(ref!=null ){
						// A page ref that the label-provider lookup cannot find adds one failure;
						// a null ref is skipped.
						Object obj = MapDesigns.getLabelProvider(mapDesign, ref);
						if(obj==null){
							writer.write(new StringBuffer("表单引用=").append(ref).append("未通过\r\n").toString().getBytes());
							
							pg = new Paragraph(new StringBuffer("表单引用=").append(ref).toString());
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							
							pg = new Paragraph("未通过");
							pg.setAlignment(Paragraph.ALIGN_LEFT);
							pg.setFont(alertContentFont);
							cell = new Cell(pg);
							cell.setBackgroundColor(contentColor);
							table.addCell(cell);
							xs++;
						}
					}
					
					ref = mdamd.getPage().getRefStore();
					// The page's store must be one declared by this entry's beans. For example,
					// stores "s1" and "s2" with refStore "s3" add one failure; refStore "s1"
					// passes.
					if(ref!=null && !al.contains(ref)){
						writer.write(new StringBuffer("dataStor=").append(ref).append("未通过\r\n").toString().getBytes());
						
						pg = new Paragraph(new StringBuffer("dataStor=").append(ref).toString());
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						
						pg = new Paragraph("未通过");
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						xs++;
					}
				}
			}
			// This band is added once per action method, after all of that method's data entries,
			// so the table alternates data bands and parameter bands method by method.
			pg = new Paragraph("参数校验");
			pg.setAlignment(Paragraph.ALIGN_CENTER);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(2);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			
			// Parameters of the same method whose data entries were just checked; only parameters
			// with a ref are checked.
			it4 = mdsm.getParameters();
			while(it4.hasNext()){
				MapDesignParam param =  (MapDesignParam)it4.next();
				String ref = param.getRef();
				if(ref!=null){
					// A parameter ref must name a POJO the design defines; each unresolved ref
					// counts one failure and writes a "pojo引用=" line.
					Object obj = MapDesigns.getPojo(mapDesign, ref);
					if(obj==null){
						writer.write(new StringBuffer("pojo引用=").append(ref).append("未通过\r\n").toString().getBytes());
						
						pg = new Paragraph(new StringBuffer("pojo引用=").append(ref).toString());
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						
						pg = new Paragraph("未通过");
						pg.setAlignment(Paragraph.ALIGN_LEFT);
						pg.setFont(alertContentFont);
						cell = new Cell(pg);
						cell.setBackgroundColor(contentColor);
						table.addCell(cell);
						xs++;
					}
				}
			}
			
		}
		// The single table for the action is added after all methods are processed, so nothing
		// from this method reaches the report until this point.
		document.add(table);
		// Failures from the file, signature, bean, page and parameter checks of the action, added
		// to build's total.
		return xs ;
	}
}
