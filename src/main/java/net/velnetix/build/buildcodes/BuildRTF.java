/*
 * Renders one MapDesign as an RTF design document through iText. build binds an RtfWriter2 to an
 * A4 Document under the namespace's documents folder, writes a centered title and seven numbered
 * section headings, and calls one add method per filled section. Each add method walks the
 * design's iterators (POJOs and properties; DAOs, services and beans with their methods; the
 * single action; the label providers its pages name) and writes heading paragraphs followed by
 * bordered Table objects of gray label and white value cells. Every font and color comes from
 * fields set once in the constructor. Comma-separated reference ids are turned into cls.methodName
 * text through CacheDesigns while the tables are filled.
 */
package net.velnetix.build.buildcodes;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDBean;
import net.velnetix.build.mapping.MapDesignActionMDPage;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignBean;
import net.velnetix.build.mapping.MapDesignBeanMethod;
import net.velnetix.build.mapping.MapDesignDao;
import net.velnetix.build.mapping.MapDesignDaoMethod;
import net.velnetix.build.mapping.MapDesignException;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesignServiceMethod;
import net.velnetix.util.io.UtilFile;

/**
 * Helpers called here but not declared here (getRootPath, getClassName and the package path
 * getters) come from the supertypes. An instance is usable only once the constructor has loaded
 * the base font, because every writer method reads the font and color fields.
 */
public class BuildRTF extends BuildBase implements IBuild{
	
	/**
	 * Base font shared by every Font in the class, including the ad hoc fonts made in build,
	 * insertPlace and addInfo, so the Chinese label text can be rendered.
	 */
	BaseFont bfChinese = null;
	/**
	 * 12pt bold: section headings, class-name headings, in-table section rows and the label cells
	 * of the summary tables.
	 */
	Font titleFont = null;
	/**
	 * 11pt normal, used for the gray label cells inside property, method, parameter and data rows
	 * so those labels match the size of their values.
	 */
	Font titleFont2 = null;		//2级标题
	/**
	 * 11pt normal, used for every value cell.
	 */
	Font contentFont = null;
	/**
	 * Light gray (217,217,217), the background of label cells and of section rows that span a
	 * whole table.
	 */
	Color titleColor = null;
	/**
	 * White (255,255,255), set explicitly on each value cell so values stand apart from the gray
	 * labels.
	 */
	Color contentColor = null;
	
	/**
	 * Builds the base font first and then the three fonts and two colors from it. Any exception
	 * from createFont is rethrown unchanged, so no instance exists without fonts.
	 */
	public BuildRTF() throws Exception{
		try{
			// The third argument false asks for a non-embedded font; the name and encoding pair
			// must be known to the iText installation on the classpath or createFont throws.
			bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
			titleFont = new Font(bfChinese,12,Font.BOLD);
			titleFont2 = new Font(bfChinese,11,Font.NORMAL);
			contentFont = new Font(bfChinese,11,Font.NORMAL);
			titleColor = new Color(217,217,217);
			contentColor = new Color(255,255,255);
		}catch(Exception ex){
			throw ex;
		}
	}
	
    /**
     * Adds number empty left-aligned paragraphs as vertical spacing; callers always pass 2 between
     * blocks. A number of zero or less adds nothing, since the loop body never runs. Each blank
     * paragraph gets a fresh 12pt bold font with the same settings as titleFont.
     */
    public void insertPlace(Document document,int number) throws DocumentException{
    	for(int i = 0;i < number;i++){
			Paragraph title = new Paragraph("");
			title.setAlignment(Element.ALIGN_LEFT);
			title.setFont(new Font(bfChinese,12,Font.BOLD));
			document.add(title);
    	}
    }
    
    /**
     * Writes msg as one left-aligned 12pt bold paragraph. It serves as the caption placed just
     * above each method table and as the element list caption in addLabelProvider.
     */
    public void addInfo(Document document,String msg) throws DocumentException{
		Paragraph title = new Paragraph(msg);
		title.setAlignment(Element.ALIGN_LEFT);
		title.setFont(new Font(bfChinese,12,Font.BOLD));
		document.add(title);
    }
    
    /**
     * Writes the design to getRootPath(namespace)/documents/namespace.rtf; for namespace user the
     * file is documents/user.rtf under that root. The order of steps matters: the writer is
     * attached before open, the sections are written in the order they appear in the file, and
     * close runs in finally so the document is ended even when a section throws, after which the
     * exception still reaches the caller.
     */
    public void build(MapDesign mapDesign,OutputStream out) throws Exception{
    	Document document = new Document(PageSize.A4);
    	String namespace = mapDesign.getNamespace();
		try {		
		    String path = getRootPath(namespace) + File.separator + "documents";
			// The documents folder is created before the FileOutputStream below tries to create
			// the file inside it.
			UtilFile.makeDir(path);
			String fileName = path + File.separator + namespace + ".rtf";
			// Binds the RTF writer to the document; everything added after open goes to this file.
			RtfWriter2.getInstance(document, new FileOutputStream(fileName));
			document.open();
			// The design description becomes a centered 16pt bold title, the largest text in the
			// file.
			Paragraph title = new Paragraph(mapDesign.getDescription());
			title.setAlignment(Element.ALIGN_CENTER);
			title.setFont(new Font(bfChinese,16,Font.BOLD));
			document.add(title);
			// Two blank paragraphs separate the title from section 1; the same spacing follows
			// every section except the last.
			this.insertPlace(document,2);
			
			// Each heading is a numbered literal added before the method that fills its section,
			// so headings always precede their content.
			Paragraph pg = new Paragraph("1、POJO类");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			this.addPojos(mapDesign,document);
			this.insertPlace(document,2);
			
			pg = new Paragraph("2、DAO类");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			this.addDaos(mapDesign, document);
			this.insertPlace(document,2);
			
			pg = new Paragraph("3、SERVICE类");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			this.addServices(mapDesign, document);
			this.insertPlace(document,2);
			
			pg = new Paragraph("4、EJB类");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			this.insertPlace(document,2);
			
			pg = new Paragraph("5、BEAN类");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			this.addBeans(mapDesign, document);
			this.insertPlace(document,2);
			
			pg = new Paragraph("6、ACTION类");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			this.addAction(mapDesign, document);
			this.insertPlace(document,2);
			
			pg = new Paragraph("7、界面元素");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			// The last section gets no trailing spacing; the document ends after the label
			// provider tables.
			this.addLabelProvider(mapDesign, document);
		}catch (Exception ex){
			throw ex;
		} finally {
			// Ends the RTF output on both the success and the failure path.
			document.close();
		}
    }

	/**
	 * For each POJO writes a class-name heading, a 4-column summary table, two blank lines, a
	 * property list caption and then one 6-column table per property. A design with no POJOs
	 * writes nothing under the section heading; a POJO with no properties still gets its caption.
	 */
	public void addPojos(MapDesign mapDesign,Document document)throws Exception {
		Iterator it = mapDesign.getPojos().getPojos();
		int pojoCount = 0;
		while(it.hasNext()){
			pojoCount++;
			MapDesignPojo pojo = (MapDesignPojo)it.next();
			// The heading and the class value cell use the same getClassName result, built from
			// the namespace's POJO package path and the POJO's cls.
			Paragraph pg = new Paragraph(getClassName(this.getPojoPackagePath(mapDesign.getNamespace()), pojo.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			// Relative widths 70,130,80,170 sum to 450, so the first label column takes 70/450,
			// about 16 percent, of the full-width table. Cells fill left to right and wrap to a
			// new row after four columns.
			Table table = new Table(4);
			table.setWidth(100);
			table.setBorderWidth(1);
			// Full width, one-unit black border, no padding or spacing; every table in this class
			// is set up the same way.
			table.setBorderColor(new Color(0, 0, 0));
			table.setPadding(0);
			table.setSpacing(0);
			table.setWidths(new int[] {70, 130, 80, 170});
			pg = new Paragraph("类引用ID:");
			// Labels are right aligned so they sit against the value cell to their right.
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			// Each Cell wraps a Paragraph, so the cell's alignment and font come from that
			// paragraph.
			Cell cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(pojo.getId());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("class:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(getClassName(this.getPojoPackagePath(mapDesign.getNamespace()), pojo.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("描述:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(pojo.getDescription());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			// The description label plus this 3-column span fills all 4 columns of the second row;
			// changing the column count means changing this span too.
			cell.setColspan(3);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			
			document.add(table);
			// Two blank lines separate the summary table from the property caption.
			this.insertPlace(document, 2);
			pg = new Paragraph("属性列表:");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Iterator it1 = pojo.getProperties();
			while(it1.hasNext()){
				MapDesignPojoProperty mpp = (MapDesignPojoProperty)it1.next();
				// Each property gets its own table: name, type and initial value on the first row,
				// column, column type and primary key on the second, each as a label and value
				// pair.
				table = new Table(6);
				table.setWidth(100);
				table.setBorderWidth(1);
				table.setBorderColor(new Color(0, 0, 0));
				table.setPadding(0);
				table.setSpacing(0);
				// Six relative widths summing to 570: each label gets 70/570, about 12 percent,
				// each value 120/570, about 21 percent.
				table.setWidths(new int[] {70, 120, 70, 120, 70, 120});
				pg = new Paragraph("名称:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mpp.getName());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("类型:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mpp.getType());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("初始值:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				// Concatenating an empty string turns the value into text; a null initial value
				// prints as the word null.
				pg = new Paragraph(mpp.getInitValue()+"");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("字段名:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mpp.getColumn());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("字段类型:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mpp.getColumnType());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("主键:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				// Converted to text by the same concatenation.
				pg = new Paragraph(mpp.isPrimaryKey()+"");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				// Added inside the loop, so properties appear as separate stacked tables rather
				// than rows of one table.
				document.add(table);				
			}
		}
	}
	
	/**
	 * Same pattern as addPojos, but the summary has six columns (id, class and dataset on the
	 * first row, description spanning five columns on the second), and every DAO method gets a
	 * name caption and one 4-column table holding basic info, parameters and exceptions. Method
	 * captions are not numbered here, unlike in addServices.
	 */
	public void addDaos(MapDesign mapDesign,Document document)throws Exception {
		Iterator it = mapDesign.getDaos().getDaos();
		while(it.hasNext()){
			MapDesignDao dao = (MapDesignDao)it.next();
			Paragraph pg = new Paragraph(getClassName(this.getDaoPackagePath(mapDesign.getNamespace()), dao.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Table table = new Table(6);
			table.setWidth(100);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0, 0, 0));
			table.setPadding(0);
			table.setSpacing(0);
			// Widths 70+130+70+130+80+170 sum to 650; the dataset value column gets 170/650, about
			// 26 percent.
			table.setWidths(new int[] {70, 130, 70, 130, 80, 170});
			pg = new Paragraph("类引用ID:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			Cell cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(dao.getId());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("class:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(getClassName(this.getDaoPackagePath(mapDesign.getNamespace()), dao.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("数据对象:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			// Dataset and description are concatenated with an empty string, so a null shows as
			// the text null.
			pg = new Paragraph(dao.getDataset()+"");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("描述:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(dao.getDescription()+"");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			// One label cell plus five spanned columns completes the 6-column second row.
			cell.setColspan(5);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			
			document.add(table);
			
			this.insertPlace(document, 2);
			pg = new Paragraph("方法列表:");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Iterator it1 = dao.getMethods();
			while(it1.hasNext()){
				MapDesignDaoMethod mddm = (MapDesignDaoMethod)it1.next();
				// The table is created before the caption but added after it, so the addInfo
				// caption appears above the table in the document.
				table = new Table(4);
				table.setWidth(100);
				table.setBorderWidth(1);
				table.setBorderColor(new Color(0, 0, 0));
				table.setPadding(0);
				table.setSpacing(0);
				table.setWidths(new int[] {70, 180, 70, 180});
				this.addInfo(document,mddm.getMethodName());
				// Section rows such as basic info, parameter info and exception info span all four
				// columns on a gray background and act as sub-headings inside the table.
				pg = new Paragraph("基本信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("引用ID：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.getId());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("方法名：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.getMethodName());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("返回类型：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				// A method without a return shows an empty cell; getReturn is only called when
				// hasReturn is true.
				pg = new Paragraph(mddm.hasReturn()?mddm.getReturn().getType():"");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("类型：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.getType());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("描述：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.getDescription());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(3);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("参数信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				// Each parameter takes two rows: name and type first, then description spanning
				// three columns. With no parameters the parameter header row is followed directly
				// by the exception header.
				Iterator it2 = mddm.getParameters();
				while(it2.hasNext()){
					MapDesignParam param = (MapDesignParam)it2.next();
					pg = new Paragraph("参数名：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getName());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph("参数类型：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph("描述：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getDescription());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(3);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				pg = new Paragraph("异常信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				// Each exception type gets its own full-width row; with none, the exception header
				// is the table's last row.
				Iterator it3 = mddm.getExceptions();
				while(it3.hasNext()){
					MapDesignException ex = (MapDesignException)it3.next();
					pg = new Paragraph(ex.getType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(4);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				// One table per method, appended only after all its rows are in.
				document.add(table);
			}
		}
	}

	/**
	 * Like addDaos, but the summary has four columns and no dataset, method captions are numbered,
	 * and the type row is replaced by a reference cell that resolves DAO method ids into readable
	 * names.
	 */
	public void addServices(MapDesign mapDesign,Document document)throws Exception {
		Iterator it = mapDesign.getServices().getServices();
		int serviceCount = 0;
		while(it.hasNext()){
			serviceCount++;
			MapDesignService service = (MapDesignService)it.next();
			Paragraph pg = new Paragraph(getClassName(this.getServicePackagePath(mapDesign.getNamespace()), service.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Table table = new Table(4);
			table.setWidth(100);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0, 0, 0));
			table.setPadding(0);
			table.setSpacing(0);
			// Four relative widths summing to 500: each label takes 70/500, 14 percent, and each
			// value 180/500, 36 percent. The later method, bean, action and label provider tables
			// use the same split.
			table.setWidths(new int[] {70, 180, 70, 180});
			pg = new Paragraph("类引用ID:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			Cell cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(service.getId());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("class:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(getClassName(this.getServicePackagePath(mapDesign.getNamespace()), service.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("描述:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(service.getDescription());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setColspan(3);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			
			document.add(table);
			this.insertPlace(document, 2);
			pg = new Paragraph("方法列表:");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Iterator it1 = service.getMethods();
			// Declared inside the service loop, so numbering restarts at 1 for each service.
			int methodCount = 0;
			while(it1.hasNext()){
				methodCount++;
				MapDesignServiceMethod mddm = (MapDesignServiceMethod)it1.next();
				table = new Table(4);
				table.setWidth(100);
				table.setBorderWidth(1);
				table.setBorderColor(new Color(0, 0, 0));
				table.setPadding(0);
				table.setSpacing(0);
				table.setWidths(new int[] {70, 180, 70, 180});
				// methodCount is incremented before use, so the first caption reads 1、 followed by
				// the method name.
				this.addInfo(document,methodCount+"、"+mddm.getMethodName());
				pg = new Paragraph("基本信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("引用ID：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.getId());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("方法名：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.getMethodName());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("返回类型：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.hasReturn()?mddm.getReturn().getType():"");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("引用：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);	
				// getRef holds comma-separated DAO method ids. Each id is looked up twice in the
				// cached designs, once for the owning DAO's cls and once for the method, and
				// rendered as cls.methodName. For ids a,b owned by DaoA.find and DaoB.save the
				// cell shows DaoA.find,DaoB.save; the i == 0 branch keeps the comma only between
				// entries. When getRef is null no lookup happens and the null is passed on
				// unchanged.
				String ref = mddm.getRef();
				if(ref != null){
					String[] refs = ref.split(",");
					ref = "";
					for(int i = 0;i < refs.length;i++){
						if(i == 0)
							ref += CacheDesigns.getMapDesigns().getDao(mapDesign, refs[i]).getCls()+"."+CacheDesigns.getMapDesigns().getDaoMethod(mapDesign, refs[i]).getMethodName();
						else
							ref += ","+CacheDesigns.getMapDesigns().getDao(mapDesign, refs[i]).getCls()+"."+CacheDesigns.getMapDesigns().getDaoMethod(mapDesign, refs[i]).getMethodName();
					}
				}
				pg = new Paragraph(ref);
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("描述：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mddm.getDescription());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(3);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("参数信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				Iterator it2 = mddm.getParameters();
				while(it2.hasNext()){
					MapDesignParam param = (MapDesignParam)it2.next();
					pg = new Paragraph("参数名：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getName());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph("参数类型：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph("描述：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getDescription());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(3);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				pg = new Paragraph("异常信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				Iterator it3 = mddm.getExceptions();
				while(it3.hasNext()){
					MapDesignException ex = (MapDesignException)it3.next();
					pg = new Paragraph(ex.getType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(4);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				document.add(table);
			}
		}
	}

	public void addEjbs(MapDesign mapDesign,Document document)throws Exception {
	}

	/**
	 * Same layout as addServices, but method captions carry only the method name and the reference
	 * cell resolves service method ids instead of DAO ids.
	 */
	public void addBeans(MapDesign mapDesign,Document document)throws Exception {
		Iterator it = mapDesign.getBeans().getBeans();
		int beanCount = 0;
		while(it.hasNext()){
			beanCount++;
			MapDesignBean bean = (MapDesignBean)it.next();
			Paragraph pg = new Paragraph(getClassName(this.getBeanPackagePath(mapDesign.getNamespace()), bean.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Table table = new Table(4);
			table.setWidth(100);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0, 0, 0));
			table.setPadding(0);
			table.setSpacing(0);
			table.setWidths(new int[] {70, 180, 70, 180});
			pg = new Paragraph("类引用ID:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			Cell cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(bean.getId());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("class:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(getClassName(this.getBeanPackagePath(mapDesign.getNamespace()), bean.getCls()));
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("描述:");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(bean.getDescription());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setColspan(3);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			
			document.add(table);
			this.insertPlace(document, 2);
			pg = new Paragraph("方法列表:");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			document.add(pg);
			Iterator it1 = bean.getMethods();
			int methodCount = 0;
			while(it1.hasNext()){
				methodCount++;
				MapDesignBeanMethod mdbm = (MapDesignBeanMethod)it1.next();
				table = new Table(4);
				table.setWidth(100);
				table.setBorderWidth(1);
				table.setBorderColor(new Color(0, 0, 0));
				table.setPadding(0);
				table.setSpacing(0);
				table.setWidths(new int[] {70, 180, 70, 180});
				this.addInfo(document,mdbm.getMethodName());
				pg = new Paragraph("基本信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("引用ID：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdbm.getId());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("方法名：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdbm.getMethodName());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("返回类型：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdbm.hasReturn()?mdbm.getReturn().getType():"");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("引用：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);	
				// Same comma-separated resolution as in addServices, one layer up: each id becomes
				// the owning service's cls.methodName via getService and getServiceMethod.
				String ref = mdbm.getRef();
				if(ref != null){
					String[] refs = ref.split(",");
					ref = "";
					for(int i = 0;i < refs.length;i++){
						if(i == 0)
							ref += CacheDesigns.getMapDesigns().getService(mapDesign, refs[i]).getCls()+"."+CacheDesigns.getMapDesigns().getServiceMethod(mapDesign, refs[i]).getMethodName();
						else
							ref += ","+CacheDesigns.getMapDesigns().getService(mapDesign, refs[i]).getCls()+"."+CacheDesigns.getMapDesigns().getServiceMethod(mapDesign, refs[i]).getMethodName();
					}
				}
				pg = new Paragraph(ref);
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("描述：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdbm.getDescription());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(3);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("参数信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				Iterator it2 = mdbm.getParameters();
				while(it2.hasNext()){
					MapDesignParam param = (MapDesignParam)it2.next();
					pg = new Paragraph("参数名：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getName());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph("参数类型：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph("描述：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(param.getDescription());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(3);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				pg = new Paragraph("异常信息：");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setColspan(4);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				Iterator it3 = mdbm.getExceptions();
				while(it3.hasNext()){
					MapDesignException ex = (MapDesignException)it3.next();
					pg = new Paragraph(ex.getType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setColspan(4);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				document.add(table);
			}
		}
	}
	
	/**
	 * Documents the design's single action: a 4-column summary (id and class, then path and
	 * description each spanning three columns), then for every action method a caption and one
	 * table with basic info, data entries and parameters. getAction is dereferenced straight away,
	 * so the design must have an action.
	 */
	public void addAction(MapDesign mapDesign,Document document)throws Exception {
		MapDesignAction action = mapDesign.getAction();
		Paragraph pg = new Paragraph(getClassName(this.getActionPackagePath(mapDesign.getNamespace()), action.getCls()));
		pg.setAlignment(Element.ALIGN_LEFT);
		pg.setFont(titleFont);
		document.add(pg);
		Table table = new Table(4);
		table.setWidth(100);
		table.setBorderWidth(1);
		table.setBorderColor(new Color(0, 0, 0));
		table.setPadding(0);
		table.setSpacing(0);
		table.setWidths(new int[] {70, 180, 70, 180});
		pg = new Paragraph("类引用ID:");
		pg.setAlignment(Element.ALIGN_RIGHT);
		pg.setFont(titleFont);
		Cell cell = new Cell(pg);
		cell.setBackgroundColor(titleColor);
		table.addCell(cell);		
		pg = new Paragraph(action.getId());
		pg.setAlignment(Element.ALIGN_LEFT);
		pg.setFont(contentFont);
		cell = new Cell(pg);
		cell.setBackgroundColor(contentColor);
		table.addCell(cell);
		pg = new Paragraph("class:");
		pg.setAlignment(Element.ALIGN_RIGHT);
		pg.setFont(titleFont);
		cell = new Cell(pg);
		cell.setBackgroundColor(titleColor);
		table.addCell(cell);		
		pg = new Paragraph(getClassName(this.getActionPackagePath(mapDesign.getNamespace()), action.getCls()));
		pg.setAlignment(Element.ALIGN_LEFT);
		pg.setFont(contentFont);
		cell = new Cell(pg);
		cell.setBackgroundColor(contentColor);
		table.addCell(cell);
		pg = new Paragraph("路径:");
		pg.setAlignment(Element.ALIGN_RIGHT);
		pg.setFont(titleFont);
		cell = new Cell(pg);
		cell.setBackgroundColor(titleColor);
		table.addCell(cell);		
		pg = new Paragraph(action.getPath());
		pg.setAlignment(Element.ALIGN_LEFT);
		pg.setFont(contentFont);
		cell = new Cell(pg);
		// Path and description each take a full row as a label plus a 3-column value, so the
		// summary has three rows.
		cell.setColspan(3);
		cell.setBackgroundColor(contentColor);
		table.addCell(cell);
		pg = new Paragraph("描述:");
		pg.setAlignment(Element.ALIGN_RIGHT);
		pg.setFont(titleFont);
		cell = new Cell(pg);
		cell.setBackgroundColor(titleColor);
		table.addCell(cell);		
		pg = new Paragraph(action.getDescription());
		pg.setAlignment(Element.ALIGN_LEFT);
		pg.setFont(contentFont);
		cell = new Cell(pg);
		cell.setColspan(3);
		cell.setBackgroundColor(contentColor);
		table.addCell(cell);
		
		document.add(table);
		this.insertPlace(document, 2);
		pg = new Paragraph("方法列表:");
		pg.setAlignment(Element.ALIGN_LEFT);
		pg.setFont(titleFont);
		document.add(pg);
		Iterator it1 = action.getMethods();
		int methodCount = 0;
		while(it1.hasNext()){
			methodCount++;
			MapDesignActionMethod mdam = (MapDesignActionMethod)it1.next();
			table = new Table(4);
			table.setWidth(100);
			table.setBorderWidth(1);
			table.setBorderColor(new Color(0, 0, 0));
			table.setPadding(0);
			table.setSpacing(0);
			table.setWidths(new int[] {70, 180, 70, 180});
			this.addInfo(document,mdam.getMethodName());
			pg = new Paragraph("基本信息：");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(4);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			pg = new Paragraph("引用ID：");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont2);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(mdam.getId());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("方法名：");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont2);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(mdam.getMethodName());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			// Where DAO, service and bean tables show return type and type or reference, action
			// methods show result type and page name on this row.
			pg = new Paragraph("数据类型：");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont2);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(mdam.getResultType());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("页面名称：");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont2);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(mdam.getPage());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("描述：");
			pg.setAlignment(Element.ALIGN_RIGHT);
			pg.setFont(titleFont2);
			cell = new Cell(pg);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);		
			pg = new Paragraph(mdam.getDescription());
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(contentFont);
			cell = new Cell(pg);
			cell.setColspan(3);
			cell.setBackgroundColor(contentColor);
			table.addCell(cell);
			pg = new Paragraph("数据信息：");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(4);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			// Each data entry adds an id row and a description row, both with values spanning
			// three columns, then one row per bean reference and, when it has a page, two more
			// rows.
			Iterator it2 = mdam.getDatas();
			while(it2.hasNext()){
				MapDesignActionMData mdamd = (MapDesignActionMData)it2.next();
				pg = new Paragraph("引用ID：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdamd.getId());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(3);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("描述：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdamd.getDescription());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(3);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				
				Iterator it3 = mdamd.getBeans();
				while(it3.hasNext()){
					MapDesignActionMDBean mdamdb = (MapDesignActionMDBean)it3.next();
					pg = new Paragraph("数据引用：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);
					// Bean references resolve to bean cls.methodName via getBean and
					// getBeanMethod, comma-joined like the DAO and service references.
					String ref = mdamdb.getRef();
					if(ref != null){
						String[] refs = ref.split(",");
						ref = "";
						for(int i = 0;i < refs.length;i++){
							if(i == 0)
								ref += CacheDesigns.getMapDesigns().getBean(mapDesign, refs[i]).getCls()+"."+CacheDesigns.getMapDesigns().getBeanMethod(mapDesign, refs[i]).getMethodName();
							else
								ref += ","+CacheDesigns.getMapDesigns().getBean(mapDesign, refs[i]).getCls()+"."+CacheDesigns.getMapDesigns().getBeanMethod(mapDesign, refs[i]).getMethodName();
						}
					}
					pg = new Paragraph(ref);
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph("数据存储：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(mdamdb.getStore());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				// A data entry without a page skips the four page cells; addLabelProvider skips
				// such entries the same way, so only paged entries have a provider section.
				MapDesignActionMDPage mdamdp = mdamd.getPage();
				if(mdamdp != null){
					pg = new Paragraph("页面引用：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(mdamdp.getRef());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					
					pg = new Paragraph("元素前缀：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(mdamdp.getPrefix());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					
					pg = new Paragraph("数据引用：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(mdamdp.getRefStore());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					
					pg = new Paragraph("描述：");
					pg.setAlignment(Element.ALIGN_RIGHT);
					pg.setFont(titleFont2);
					cell = new Cell(pg);
					cell.setBackgroundColor(titleColor);
					table.addCell(cell);		
					pg = new Paragraph(mdamdp.getDescription());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
			}
			
			// The parameter iterator is taken before the header row is added; only the header's
			// position in the table depends on the order of these statements. Each parameter shows
			// target and ref on one row and description spanning three columns on the next.
			Iterator it3 = mdam.getParameters();
			pg = new Paragraph("参数信息：");
			pg.setAlignment(Element.ALIGN_LEFT);
			pg.setFont(titleFont);
			cell = new Cell(pg);
			cell.setColspan(4);
			cell.setBackgroundColor(titleColor);
			table.addCell(cell);
			while(it3.hasNext()){
				MapDesignParam param = (MapDesignParam)it3.next();
				pg = new Paragraph("绑定对象：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(param.getTarget());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("引用对象：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(param.getRef());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("描述：");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont2);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(param.getDescription());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(3);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
			}
			// As in the other writers, the finished method table is added only after all its rows
			// are in.
			document.add(table);
		}
	}

	/**
	 * Walks the same action methods and data entries as addAction. For each entry with a page it
	 * looks up the label provider named by the page ref and writes a summary table and a 9-column
	 * element list. A provider referenced by several pages is written once per reference.
	 */
	public void addLabelProvider(MapDesign mapDesign,Document document)throws Exception {
		MapDesignAction action = mapDesign.getAction();
		Iterator it = action.getMethods();
		int methodCount = 0;
		while(it.hasNext()){
			methodCount++;
			MapDesignActionMethod mdam = (MapDesignActionMethod)it.next();
			Iterator it2 = mdam.getDatas();
			while(it2.hasNext()){
				MapDesignActionMData mdamd = (MapDesignActionMData)it2.next();
				MapDesignActionMDPage mdamdp = mdamd.getPage();
				// data entries without a page have no label provider
				if(mdamdp == null)
					continue;
				// A non-null prefix gets a trailing dot so names read prefix.name: prefix form and
				// html name userName give form.userName, and with no prefix just userName.
				String prefix = mdamdp.getPrefix();
				if(prefix == null)
					prefix = "";
				else
					prefix += ".";
				String ref = mdamdp.getRef();
				// The provider is dereferenced on the next line, so every page ref must name a
				// provider known to CacheDesigns.
				MapDesignLabelProvider mdlp = CacheDesigns.getMapDesigns().getLabelProvider(mapDesign, ref);
				// fromid does the same for the id column: provider id user and component id age
				// give user.age.
				String fromid = mdlp.getId();
				if(fromid == null)
					fromid = "";
				else
					fromid += ".";
				// The provider description serves as the heading and is repeated in the summary's
				// description row.
				Paragraph pg = new Paragraph(mdlp.getDescription());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				document.add(pg);
				Table table = new Table(4);
				table.setWidth(100);
				table.setBorderWidth(1);
				table.setBorderColor(new Color(0, 0, 0));
				table.setPadding(0);
				table.setSpacing(0);
				table.setWidths(new int[] {70, 180, 70, 180});
				pg = new Paragraph("类引用ID:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont);
				Cell cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdlp.getId());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("名称:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdlp.getName());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				pg = new Paragraph("描述:");
				pg.setAlignment(Element.ALIGN_RIGHT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);		
				pg = new Paragraph(mdlp.getDescription());
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(contentFont);
				cell = new Cell(pg);
				cell.setColspan(3);
				cell.setBackgroundColor(contentColor);
				table.addCell(cell);
				document.add(table);
				this.insertPlace(document, 2);
				
				// The caption comes before the table, which is filled and added only after the
				// component loop.
				this.addInfo(document, "元素列表");
				table = new Table(9);
				table.setWidth(100);
				table.setBorderWidth(1);
				table.setBorderColor(new Color(0, 0, 0));
				table.setPadding(0);
				table.setSpacing(0);
				// Nine relative widths summing to 540: the name column gets 70/540, about 13
				// percent, and the readonly, length and nullable columns 40/540 each.
				table.setWidths(new int[] {70, 50, 90, 90, 70, 40,40,40,50});
				// The header row holds one gray label per column, left aligned unlike the
				// right-aligned labels elsewhere, because here labels sit above their values
				// instead of beside them.
				pg = new Paragraph("名称:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("类型:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("ID:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("名字:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("数据类型:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("可空:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("只读:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("长度:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				pg = new Paragraph("备注:");
				pg.setAlignment(Element.ALIGN_LEFT);
				pg.setFont(titleFont);
				cell = new Cell(pg);
				cell.setBackgroundColor(titleColor);
				table.addCell(cell);
				
				// One row of nine cells per component from the provider's component map values, in
				// the order that map's values iterate; a provider with no components leaves only
				// the header row.
				Iterator it3 = mdlp.getComponents().values().iterator();
				while(it3.hasNext()){
					MapDLPComponent mdlpc = (MapDLPComponent)it3.next();
					pg = new Paragraph(mdlpc.getLabel());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph(mdlpc.getHtmlType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					// The id cell joins the provider id and the component id, and the name cell
					// below joins the page prefix and the html name.
					pg = new Paragraph(fromid+mdlpc.getId());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph(prefix+mdlpc.getHtmlName());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph(mdlpc.getDataType());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph(mdlpc.getNotNull());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph(mdlpc.getReadOnly());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph(mdlpc.getLength());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
					pg = new Paragraph(mdlpc.getDescription());
					pg.setAlignment(Element.ALIGN_LEFT);
					pg.setFont(contentFont);
					cell = new Cell(pg);
					cell.setBackgroundColor(contentColor);
					table.addCell(cell);
				}
				// One element table per paged data entry, added after all its component rows.
				document.add(table);
			}
		}
	}
}
