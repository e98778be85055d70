/*
 * Generates admin module HTML pages from a design model. build derives two paths from the action's
 * path and hands off to setHtmlAreas. For each method of the action, setHtmlAreas loads an HTML
 * template, fills its numbered placeholder comments and writes one page file. The fillers are a
 * tree script from setTreeArea, or a grid script from setGridArea or a table form from
 * setFormArea; the last two are built from the label provider named by the data's page ref.
 * Problems such as missing attributes or an existing target file are written as plain text to the
 * caller's output stream rather than thrown, and an existing page file is skipped.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.MapDLPCOption;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDPage;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

/**
 * <p>
 * 文件名称：缺省框架生成器
 * </p>
 * <p>
 * 主要功能：生成默认的后台管理系统模块布局（一个treee+listArea）
 * </p>
 */
public class BuildHtml extends BuildBase implements IBuild
{
      /**
       * Holds the logger fetched at the start of each build call on this instance.
       */
      private Logger log;
      
     /**
      * 主要功能：创建中心(主入口）
      * @param mapDesign 命名空间的实体类
      * @param out 输出流
      * @throws Exception 异常
      */
	   public void build(MapDesign mapDesign,OutputStream out) throws Exception
	   {		
		   log=Logger.getLogger(BuildHtml.class);
		   // Without a namespace nothing is generated and only an error text is written to out.
		   String namespace=mapDesign.getNamespace();
		   if(namespace!=null)
		   {		   
				//参数赋值及判断
		   	    MapDesignAction mda=mapDesign.getAction();
		   	    String tempPath="";
		   	    String htmlPath="";
		   	    // The action path must be non-empty; a null path is treated as empty and reported.
		   	    if(!"".equals(mda.getPath()==null?"":mda.getPath()))
		   	    {		   	    
			   	    // Only a path starting with "/" sets the two derived values; any other
			   	    // non-empty path leaves both empty, so pages go straight into the web path and
			   	    // links get no "../" prefix.
			   	    if((mda.getPath()==null?"":mda.getPath()).startsWith("/"))
			   	    {
			   	    	// split drops trailing empty strings, so "/sys/user/" gives ["", "sys",
			   	    	// "user"]. Those are three entries, and the loop adds "../" twice to give
			   	    	// "../../", the way back from the page folder to the web root.
			   	    	String[] temp=mda.getPath().split("/");
			   	    	// For the path "/" split returns an empty array, so no "../" is added and
			   	    	// tempPath stays empty.
			   	    	if(temp.length>0)
			   	    	{
			   	    		for(int i=0;i<temp.length-1;i++)
			   	    		{
			   	    			tempPath=tempPath+"../";
			   	    		}	
			   	    	}
			   	    	// Dropping the leading slash makes the path relative: "/sys/user/" becomes
			   	    	// "sys/user/". That value is both the page folder below the web path and
			   	    	// the action path used for tree URLs.
			   	    	htmlPath= mda.getPath().substring(1,mda.getPath().length());
			   	    }
		   	        // The web path and action path are joined as they are, so the action path
		   	        // needs its own trailing slash for page names to land inside that folder.
		   	        String htmlFilePath=this.getWebPath(namespace)+htmlPath;
					this.setHtmlAreas(namespace,mda, mapDesign,htmlFilePath, out, tempPath, htmlPath);
		   	    }else
		   	    {
	   	    		out.write("没有填写action标签中的path属性值！".getBytes());
	   	    }  
		   }
		   else
		   {
			   out.write("命名空间找不到！".getBytes());
		   }
	   }
	   
	   /**
	    * 主要功能：生成Html片断
	    * @param namespace 命名空间
	    * @param mda action域
	    * @param mapDesign  命名空间的实体类
	    * @param htmlFilePath html文件路径
	    * @param out  输出流
	    * @param tempPath 相对路径
	    * @param actionPath action路径
	    * @throws Exception  异常
	    */
	   public void setHtmlAreas(String namespace,MapDesignAction mda,MapDesign mapDesign,String htmlFilePath,OutputStream out,String tempPath,String actionPath) throws Exception
	   {
		   // Holds the target file of the method being processed; it is set for each method before
		   // any write uses it.
		   String htmlFileName="";
		    //循环处理action下所有的method
		    Iterator it=mda.getMethods();		 
		    // Each method yields its own page. A problem with one method (unreadable template,
		    // empty page attribute, existing file) is reported and the loop moves on to the next.
		    while(it.hasNext())
		    {
		    	MapDesignActionMethod am=(MapDesignActionMethod)it.next();
		    	if(am!=null)
		    	{
		    		 String template=am.getTemplate()==null?"":am.getTemplate(); 		     		
	     		     // This is the tree data path relative to the web root: path "/sys/user/" and
	     		     // method id "list" give "sys/user/list.do". It is inserted quoted into the
	     		     // generated script, behind the relative path.
	     		     String treeid=actionPath+(am.getId()==null?"":am.getId())+".do";
	     		     String strHtml="";
	     		     try
	     		     {
	     		    	// No template means "/template.html" in the namespace's web path;
	     		    	// otherwise the template name is appended to the web path unchanged.
	     		    	if("".equals(template))
	     		    	{
	     		    		strHtml=UtilFile.readFileContents(this.getWebPath(namespace)+"/template.html", "UTF-8");
	     		    	}
	     		    	else
	     		    	{
	     		    		strHtml=UtilFile.readFileContents(this.getWebPath(namespace)+template, "UTF-8");
	     		    	}	     		    	   	     		   
	     		     }
	     		     catch(Exception ex){ex.printStackTrace();}
	     		     // A read failure is only printed and leaves strHtml empty; the method is
	     		     // still processed but ends with the "empty file" message instead of a write.
	     		     // replaceAll reads its replacement with regex rules, which suits tempPath as
	     		     // build makes it, since it holds only repeats of "../".
	     		     if(!"".equals(strHtml))
	     		     {
	     		         //替换相对路径中的路径
	     		         strHtml= strHtml.replaceAll("<!--allpath-->",tempPath);
	     		     }	     		            		     
	     		     // A method with no page attribute gets no file, although its template was
	     		     // already read above.
	     		     if("".equals(am.getPage()==null?"":am.getPage()))
	     		     {
	     		     	out.write(("ID为"+(mda.getId()==null?"":mda.getId())
	     		     			+"的action标签中，ID为"+(am.getId()==null?"":am.getId())
	     		     			+"method孩子标签中的page属性值为空，所以不能生成页面！").getBytes());	     		     	    	
	     		     }
	     		     else
	     		     {
	     		     	// The page name is appended straight to the folder path, e.g. web path
	     		     	// plus "sys/user/" plus "list.html".
	     		     	htmlFileName=htmlFilePath+(am.getPage()==null?"":am.getPage()); 	     		     	
	     		    //判断将要生成的page页面是否已经存在
	     		    if(UtilFile.exists(htmlFileName))
	     		    {
	     		    	// An existing file is reported and left unchanged; the data loop and the
	     		    	// write are skipped for this method.
	     		    	out.write(("将要生成的："+(am.getPage()==null?"":am.getPage())+"文件，在目录："
	     		    			   +htmlFilePath+"中已经存在！").getBytes());
	     		    }
	     		    else
	     		    {
	     				     		   
		     		     /*******************************************************
		     		     /* 遍历Method下的所有data标签，然后获取data下的页面信息pge标签
		     		     /*然后根据标签的蓄意型获取不同方法生成页面
		     		     /*****************************************************/	
		     		     Iterator itData=am.getDatas();
		     		     // Every replacement is applied to this one copy in turn, so the result
		     		     // holds each tree, grid and form that the method's data produced.
		     		     String rtnStr=strHtml;
		     		     // i numbers the placeholders. It starts at 1 and grows with each non-null
		     		     // data entry, including entries whose page is missing or whose ref is
		     		     // empty, so the third non-null entry fills a placeholder ending in 3.
		     		     int i=1;
		     		     while(itData.hasNext())
		     		     {
		     		         // Null data entries are skipped and do not advance i.
		     		         MapDesignActionMData mdamd=(MapDesignActionMData)itData.next();				         
		    	    		     if(mdamd!=null)
		    	    		     {
		    	    		    	MapDesignActionMDPage mdamp=mdamd.getPage();			    	    			 
		    	    		    	if(mdamp!=null)
		    	    		    	{
		    	    		    		String prefix="";
		    	    		    		String viewMode="";
		    	    		    		// Any view mode other than "tree" or "grid", including
		    	    		    		// none, falls through to the form branch below.
		    	    		    		viewMode="".equals(mdamp.getViewMode()==null?"":mdamp.getViewMode())?"":mdamp.getViewMode();
		    	    		    		if(!"".equals(mdamp.getRef()==null?"":mdamp.getRef()))
		    	    		    		{
		    	    		    		    // A non-empty prefix gets a dot appended, so "user"
		    	    		    		    // makes field names like "user.name"; empty or null
		    	    		    		    // gives no prefix. Only the form branch uses it.
		    	    		    		    prefix="".equals(mdamp.getPrefix()==null?"":mdamp.getPrefix())?"":mdamp.getPrefix()+".";
		    	    		    		    String tempStr="";
		    	    					    // Tree placeholders are built from treeid, not from
		    	    					    // the ref; the ref only has to be non-empty to reach
		    	    					    // this point.
		    	    					    if("tree".equals(viewMode))
		    	    					    {
		    	    					    	//生成tree
		    	    					    	tempStr=this.setTreeArea(i,treeid,tempPath).toString();
		    	    					    	// replace copies the placeholder and the generated
		    	    					    	// text literally, so "$" or "\" is kept as is.
		    	    					    	// The same applies to the grid and form
		    	    					    	// replacements.
		    	    					    	rtnStr=rtnStr.replace("<!--tree"+i+"-->",tempStr);
		    	    					    }
		    	    					    else if("grid".equals(viewMode))
		    	    					    {	
		    	    					    	//生成grid
		    	    					    	tempStr=this.setGridArea(i,mdamp.getRef(),mapDesign,tempPath,out).toString();
		    	    					    	// Grid and form look up the label provider named by
		    	    					    	// the ref; if none is found they return empty text
		    	    					    	// and the placeholder is replaced by nothing.
		    	    					    	rtnStr=rtnStr.replace("<!--grid"+i+"-->",tempStr);
		    	    					    }else
		    	    					    {	
		    	    					    	//生成Form
		    	    					    	tempStr=this.setFormArea(mdamp.getRef(),mapDesign,prefix,out).toString();
		    	    					    	// A placeholder whose kind or number matches no data
		    	    					    	// entry stays in the page as it is. The template
		    	    					    	// therefore decides, per number, which kind of area
		    	    					    	// it expects.
		    	    					    	rtnStr=rtnStr.replace("<!--form"+i+"-->",tempStr);	    				
		    	    					    }
		    	    		    		}
		    	    		    		else
		    	    		    		{
		    	    		    			// An empty ref is reported here, its placeholder is
		    	    		    			// left untouched, and i still advances below.
		    	    		    			out.write(("ID为"+(mda.getId()==null?"":mda.getId())
		    	    		    					+"的action标签中，ID为"+(am.getId()==null?"":am.getId())
		    	    		    					+"method孩子标签中，ID为"+(mdamd.getId()==null?"":mdamd.getId())
		    	    		    					+" data孙子标签中的labelProvider标签的ref的属性值为空！"
		    	    		    					).getBytes());
		    	    		    		}		    	    					
		    	    		    	}	    	    			
		    	    		    	i=i+1;
		    	    		     }
		     		     }
		     		     //写入文件
		     		     try
		     		     {
			     		     // Empty text, e.g. from a template that could not be read, is
			     		     // reported instead of written.
			     		     if(!"".equals(rtnStr))
			     		     {
			     		     	UtilFile.writeFile(rtnStr,htmlFileName,false);
			     		     }
			     		     else
			     		     {
			     		    	out.write(("生成的文件为空！").getBytes());
			     		     }
		     		     }
		     		     catch(Exception ex)
		     		     {
		     		    	// A write failure is only printed; nothing is written to out for it.
		     		    	ex.printStackTrace();
		     		     }
	     		     }
	     		     }
	     		}  	    			
	    	} 
	   }
	   
	   
	   
	   /**
	    * 主要功能：生成form，并初始赋值
	    * @param mdamdid 数据组件(action/methon/data)ID
	    * @param mapDesign 命名空间的实体类
	    * @param prefix 表单前缀  
	    * @param out  输出流
	    * @return 返回Html
	    * @throws Exception  异常
	    */
	   public StringBuffer setFormArea(String mdamdid,MapDesign mapDesign,String prefix,OutputStream out) throws Exception
	   {
	   	 // Stays empty when no label provider matches mdamdid, so the caller's placeholder is
	   	 // replaced by nothing.
	   	 StringBuffer strTab=new StringBuffer("");
		 MapDesignLabelProvider mdlp=MapDesigns.getLabelProvider(mapDesign,mdamdid);
	   	 if(mdlp!=null)
	   	 {
			 strTab.append("<form id=\""+(mdlp.getId()==null?"":mdlp.getId())+"\" name=\""+(mdlp.getName()==null?"":mdlp.getName())+"\">");
			 strTab.append("\r\n\t   <table class=\"\" border=\"1\" width=\"100%\">");
			
			 //判断是否分行标识
			 int intCom=0;
	         // intCom counts components that take a label cell and an input cell, two per row: an
	         // odd count opens a row and an even count closes it. Hidden fields and buttons step
	         // it back so they use up no slot.
	         Iterator it=mdlp.getComponents().values().iterator();
	         while(it.hasNext())
	         {
	         	intCom=intCom+1;
	         	MapDLPComponent mdlpc=(MapDLPComponent)it.next();
	         	if(mdlpc!=null)
	         	{
	         		//判断组件的htmlType属性
	         		if("hidden".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
	         		{
	         			// Hidden inputs are written between rows rather than inside a cell.
	         			// Undoing the count keeps the next visible field in its place in the row.
	         			intCom=intCom-1;
	         			strTab.append("<input type=\"hidden\" id=\""+(mdlp.getId())
	     	         			+"_"+(mdlpc.getId()==null?"":mdlpc.getId())
	     	         			+"\" name=\"" 
	     	         			+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())
	     	         			+"\" value=\""+(mdlpc.getValue()==null?"":mdlpc.getValue())+"\"></input>");
	         		}
	         		else
	         		{			         		
			         	// Example: text, text, text gives counts 1, 2, 3, so a row is opened,
			         	// closed, then opened again; that last row is closed after the loop.
			         	if(intCom%2==1)
			         	{	
			         		strTab.append("\r\n\t\t<tr>");
			         	}
			         	
			         	// The hidden test cannot match here, so this only catches an empty or null
			         	// htmlType. It is reported on out, adds no cell, and the closing check
			         	// below is not reached for it.
			         	if("hidden".equals(mdlpc.getHtmlType())||"".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
			         	{
			         		out.write(((mdlpc.getComponentName()==null?"":mdlpc.getComponentName())+"组件中的htmlType属性值为空！").getBytes());
			         	}
			         	else
			         	{
			         	 //判断该组件的文本输入框的类型					         	
						 //设置文本、密码
						if("text".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType())||
							"password".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
						{	
							// Text and password share one branch. maxlength appears only when a
							// length is set, readOnly unless the value is null or "false" in any
							// case, title comes from the description, and a red asterisk follows
							// when notNull is exactly "true".
							strTab.append("\r\n\t\t <td align=\"right\">");
			         		strTab.append(mdlpc.getLabel()==null?"":mdlpc.getLabel());
			         		strTab.append("</td>");
			         		strTab.append("\r\n\t\t <td>");
					        strTab.append("<input type=\""+(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType())
					        		+"\" class=\"input_text\" id=\""+(mdlp.getId()+"_"+(mdlpc.getId()==null?"":mdlpc.getId().trim()))
					        		+"\" name=\""+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())+"\" "
					        		+(mdlpc.getLength()==null?"":" maxlength=\""+mdlpc.getLength()+"\" ")				        		
					        		+((mdlpc.getReadOnly()==null||mdlpc.getReadOnly().equalsIgnoreCase("false"))?
					        				"":"readOnly=\""+mdlpc.getReadOnly()+"\" ")
					        		+(mdlpc.getDescription()==null?"":"title=\""+mdlpc.getDescription()+"\"")					        		
						        	+"></input>"	        	
						        	+(("true".equals(mdlpc.getNotNull()==null?"":mdlpc.getNotNull())?"<font color=\"red\">&nbsp;*</font>":"")));
					        strTab.append("</td>");
						}
						//设置按钮
						else if("button".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
						{
			         		// A button takes one unlabelled cell and steps the count back. At an
			         		// odd count it opens a row and closes it at once (1 becomes 0, even).
			         		// At an even count it neither opens nor closes, so text, button, text
			         		// share one row.
			         		intCom=intCom-1;
			         		strTab.append("\r\n\t\t <td>");
			         		strTab.append("<input type=\""+(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType())
				        		+"\" id=\""+(mdlp.getId()+"_"+(mdlpc.getId()==null?"":mdlpc.getId().trim()))
				        		+"\" name=\""+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())+"\" value=\""+(mdlpc.getValue()==null?"":mdlpc.getValue().trim())
				        		+"\" onClick=\"\" class=\"input_button\"></input>");
			         		strTab.append("</td>");					        	
						}
						//设置下拉列表
						else if("select".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
						{							
							strTab.append("\r\n\t\t <td align=\"right\">");
			         		strTab.append(mdlpc.getLabel()==null?"":mdlpc.getLabel());
			         		strTab.append("</td>");
			         		strTab.append("\r\n\t\t <td>");
					        strTab.append("<select id=\""+(mdlp.getId()+"_"+(mdlpc.getId()==null?"":mdlpc.getId().trim()))
					            +"\" name=\""+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())+"\" class=\"input_select\">");
					        //判断有没有孩子子标签
					        if(mdlpc.hasOption())
					        {
					        	Iterator itOpt =mdlpc.getOptions();
					        	while(itOpt.hasNext())
					        	{
					        		MapDLPCOption mdlpco=(MapDLPCOption)itOpt.next();
					        		if(mdlpco!=null)
					        		{
					        			// An option gets "selected" when the component value is
					        			// non-empty and equals the option value: value "2" with
					        			// options "1" and "2" marks the second.
					        			strTab.append("<option value=\""+(mdlpco.getValue()==null?"":mdlpco.getValue())+"\" "
					        					+("".equals(mdlpc.getValue()==null?"":mdlpc.getValue())?"":
					        						((mdlpc.getValue()==null?"":mdlpc.getValue()).equals(mdlpco.getValue()==null?"":mdlpco.getValue())?"selected":""))
					        					+">"+(mdlpco.getText()==null?"":mdlpco.getText())+"</option>");
					        		}
					        	}	
					        }
					        strTab.append("</select>");
					        strTab.append(("true".equals(mdlpc.getNotNull()==null?"":mdlpc.getNotNull())?"<font color=\"red\">&nbsp;*</font>":""));
					        strTab.append("</td>");
						}
						//设置复选框
						else if("checkbox".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
						{							
							strTab.append("\r\n\t\t <td align=\"right\">");
			         		strTab.append(mdlpc.getLabel()==null?"":mdlpc.getLabel());
			         		strTab.append("</td>");
			         		strTab.append("\r\n\t\t <td>");
					        // Unlike the text branch, the component id is not trimmed here and no
					        // required asterisk is added; radio and image below follow the same
					        // pattern.
					        strTab.append("<input type=\"checkbox\" id=\""+(mdlp.getId()+"_"+(mdlpc.getId()==null?"":mdlpc.getId()))
					        		+"\" name=\""+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())+"\" value=\""+(mdlpc.getValue()==null?"":mdlpc.getValue())+"\" class=\"input_checkbox\" title=\""+(mdlpc.getDescription()==null?"":mdlpc.getDescription())+"\"></input>");
					        strTab.append("</td>");
						}
						//设置单选框
						else if("radio".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
						{							
							strTab.append("\r\n\t\t <td align=\"right\">");
			         		strTab.append(mdlpc.getLabel()==null?"":mdlpc.getLabel());
			         		strTab.append("</td>");
			         		strTab.append("\r\n\t\t <td>");
					        strTab.append("<input type=\"radio\" id=\""+(mdlp.getId()+"_"+(mdlpc.getId()==null?"":mdlpc.getId()))
					        		+"\" name=\""+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())+"\" value=\""+(mdlpc.getValue()==null?"":mdlpc.getValue())+"\" class=\"input_radio\" title=\""+(mdlpc.getDescription()==null?"":mdlpc.getDescription())+"\"></input>");
					        strTab.append("</td>");
						}							
						//设置图片域
						else if("image".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
						{
							strTab.append("\r\n\t\t <td align=\"right\">");
			         		strTab.append(mdlpc.getLabel()==null?"":mdlpc.getLabel());
			         		strTab.append("</td>");
			         		strTab.append("\r\n\t\t <td>");
					        strTab.append("<input type=\"image\" id=\""+(mdlp.getId()+"_"+(mdlpc.getId()==null?"":mdlpc.getId()))
					        		+"\" name=\""+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())+"\" value=\""+(mdlpc.getValue()==null?"":mdlpc.getValue())+"\" class=\"input_image\" title=\""+(mdlpc.getDescription()==null?"":mdlpc.getDescription())+"\"></input>");
					        strTab.append("</td>");
						}							
						//设置多行文本框
						else if("textarea".equals(mdlpc.getHtmlType()==null?"":mdlpc.getHtmlType()))
						{
							strTab.append("\r\n\t\t <td align=\"right\">");
			         		strTab.append(mdlpc.getLabel()==null?"":mdlpc.getLabel());
			         		strTab.append("</td>");
			         		strTab.append("\r\n\t\t <td>");
					        // The component value goes between the tags as initial content, and
					        // rows and cols are left empty.
					        strTab.append("<textarea  id=\""+(mdlp.getId()+"_"+(mdlpc.getId()==null?"":mdlpc.getId()))
					        		+"\" name=\""+prefix+(mdlpc.getHtmlName()==null?"":mdlpc.getHtmlName().trim())
					        		+"\" class=\"input_textarea\" rows=\"\" cols=\"\" title=\""+(mdlpc.getDescription()==null?"":mdlpc.getDescription())+"\">"+(mdlpc.getValue()==null?"":mdlpc.getValue())+"</textarea>");
					        strTab.append(("true".equals(mdlpc.getNotNull()==null?"":mdlpc.getNotNull())?"<font color=\"red\">&nbsp;*</font>":""));
					        strTab.append("</td>");
						}	
						// Reached for every non-empty htmlType, including unknown ones, which add
						// no cell but still count toward the pair.
						if(intCom%2==0)
			         	{
			         		strTab.append("\r\n\t\t</tr>");
			         	}
			         	}
	         		}       	
	            }
	         }
	         //加入</tr>标签
	         if(!strTab.toString().endsWith("</tr>"))
	         {
	         	strTab.append("\r\n\t\t</tr>");
	         }	         
					 strTab.append("\r\n\t   </table>");
					 strTab.append("\r\n\t  </form>");							
	   	 }	
	   	 return strTab;
	   }
	 
	   
	   
	   /**
	    * 主要功能：生成Tree，并初始赋值
	    * @param i 顺序号
	    * @param actionPath action路径
	    * @param tempPath 相对路径
	    * @return 返回Html
	    * @throws Exception 异常
	    */
	   public StringBuffer setTreeArea(int i,String actionPath,String tempPath) throws Exception
	   {
	   	 // The returned text only defines a script function named create_tree plus i; nothing in
	   	 // it calls that function.
	   	 StringBuffer strTab=new StringBuffer("");				 
	   	 //加载Tree的方法
	   	 strTab.append("\r\n      function create_tree"+i+"()");
	   	 strTab.append("\r\n      {");
	   	 // Every generated tree function draws into the element with id "treeDiv" and uses the
	   	 // name tree without declaring it, so two trees on one page share that target.
	   	 strTab.append("\r\n         tree = new dhtmlXTreeObject(\"treeDiv\", \"100%\", \"100%\", 0);");
	   	 // Prefixing with tempPath makes the image folder resolve from the web root, whatever
	   	 // folder the page sits in.
	   	 strTab.append("\r\n         tree.setImagePath(\""+tempPath+"js/components/xTree/xTree_imgs/csh_bluebooks/\");");				   	 
	   	 
	   	 // Lines starting with // are emitted as script comments in the generated page and do
	   	 // nothing there.
	   	 strTab.append("\r\n         //tree.enableCheckBoxes(0);");
	   	 strTab.append("\r\n         //tree.enableThreeStateCheckboxes(false);");
	   	 strTab.append("\r\n         //tree.setDataMode(\"json\");");
	   	 strTab.append("\r\n         tree.setDataMode(\"json\");");
	   	 // With tempPath "../../" and actionPath "sys/user/list.do" the tree loads
	   	 // "../../sys/user/list.do" as JSON.
	   	 strTab.append("\r\n         tree.loadJSON(\""+tempPath+actionPath+"\");");
	   	 strTab.append("\r\n         //tree.loadXMLString(xmlString);");
	   	 strTab.append("\r\n         //tree.loadXML(\""+tempPath+"js/components/xTree/tree3.xml\");");
	   	 strTab.append("\r\n         //tree.setXMLAutoLoading(\"xml.asp\");");
	   	 strTab.append("\r\n         //tree.loadXML(\"xml.asp?id=0\");");				   	 
	   	 strTab.append("\r\n         //tree.setXMLAutoLoading(\"tree_json.jsp\");");
	   	 strTab.append("\r\n         //var json_str = \"{id:0, item:[{id:1,text:\"first\"}]}\";");
	   	 strTab.append("\r\n         //tree.setDataMode(\"json\");");
	   	 strTab.append("\r\n         //tree.loadJSON(\"tree_json.jsp\");");
	   	 strTab.append("\r\n         //tree.loadJSON(jsonaa);");				
	   	 // Sets tree back to null at the end of the generated function.
	   	 strTab.append("\r\n         tree=null;");
	   	 strTab.append("\r\n      }");				   	 
	   	 strTab.append("\r\n");
	     return strTab;
	   }
	   
	   
	   
	   /**
	    * 主要功能：生成grid，并初始赋值
	    * @param i 顺序号
	    * @param mdamdid 数据组件(action/methon/data)ID
	    * @param mapDesign 命名空间的实体类
	    * @param tempPath  相对路径
	    * @param out  输出流
	    * @return 返回Html
	    * @throws Exception  异常
	    */
	   public StringBuffer setGridArea(int i,String mdamdid,MapDesign mapDesign,String tempPath,OutputStream out) throws Exception
	   {
		 StringBuffer strTab=new StringBuffer("");
		 // As with the form, nothing is produced when the ref names no label provider.
		 MapDesignLabelProvider mdlp=MapDesigns.getLabelProvider(mapDesign,mdamdid);
	   	 if(mdlp!=null)
	   	 {			  
		   	//加载grid的方法
		   	strTab.append("\r\n    function onLoadModulesGird"+i+"()");
		   	strTab.append("\r\n\t   {");
		   	// The grid is drawn into "ListAreaDiv" and held in the name mygrid; its image path
		   	// starts under commons/taxui, unlike the tree's.
		   	strTab.append("\r\n        mygrid = new dhtmlXGridObject('ListAreaDiv');");
		   	strTab.append("\r\n        mygrid.setImagePath(\""+tempPath+"commons/taxui/js/components/xGrid/xGrid_imgs/\");");
		   		   		
		   	// The five lists are parallel, with one entry per column. The first two columns have
		   	// no header, width 40 and types ro and ra, and they are present even when there are no
		   	// components.
		   	String strHeader=",,";
		   	String strWidths="40,40,";
		   	String strAlign="center,center,";
		   	String strTypes="ro,ra,";
		   	String strSorting="str,str,";
		   	
	        Iterator it=mdlp.getComponents().values().iterator();
	        while(it.hasNext())
	        {
	        	MapDLPComponent mdlpc=(MapDLPComponent)it.next();
	        	if(mdlpc!=null)
	        	{
	    		   	// Each non-null component adds a column: its label, width 200, centred, type
	    		   	// ro, string sorting. Components labelled Name and Age give the header
	    		   	// ",,Name,Age" and widths "40,40,200,200" once the trailing commas are cut.
	    		   	strHeader=strHeader+((mdlpc.getLabel()==null?"":mdlpc.getLabel())+",");			   	    
	    		   	strWidths=strWidths+"200"+",";
	    		   	strAlign=strAlign+"center"+",";
	    		   	strTypes=strTypes+"ro"+",";
	    		   	strSorting=strSorting+"str"+",";
	        	}	        	
	        }
		   	//去掉最后一个","
		   	strHeader=strHeader.endsWith(",")?this.subLastStr(strHeader):strHeader;
		   	// Every list ends with a comma at this point, so the check holds each time and
		   	// subLastStr never receives an empty string.
		   	strWidths=strWidths.endsWith(",")?this.subLastStr(strWidths):strWidths;
		   	strAlign=strAlign.endsWith(",")?this.subLastStr(strAlign):strAlign;
		   	strTypes=strTypes.endsWith(",")?this.subLastStr(strTypes):strTypes;
		   	strSorting=strSorting.endsWith(",")?this.subLastStr(strSorting):strSorting;
		   	
		   	strTab.append("\r\n        mygrid.setHeader(\""+strHeader+"\");//设置列名");
		   	strTab.append("\r\n        mygrid.setInitWidths(\""+strWidths+"\");//初始化列宽度");
		   	strTab.append("\r\n        mygrid.setColAlign(\""+strAlign+"\");//设置列对齐方式,默认左对齐。");
		   	strTab.append("\r\n        mygrid.setColTypes(\""+strTypes+"\");//设置列模式(ro：不可编辑，ed：可编辑,。详见API)，默认不可编辑");
		   	strTab.append("\r\n        mygrid.setColSorting(\""+strSorting+"\");//设置排序类型，默认str(int：数值，str：字符串)\t");
		   	strTab.append("\r\n        //mygrid.enableLightMouseNavigation(true); //鼠标导航");
		   	strTab.append("\r\n        mygrid.init();");
		   			   	 
		   	strTab.append("\r\n        mygrid.enableAlterCss(\"even\",\"uneven\"); //颜色交替");
		   	strTab.append("\r\n        //mygrid.getCombo(7).put(2,2);");
		   	strTab.append("\r\n        //mygrid.setColumnColor(\"#f4f4f4,#ffffff,#ffffff\")");
		   	strTab.append("\r\n        // mygrid.setSkin(\"xp\");");
		   	strTab.append("\r\n        mygrid.setSkin(\"light\");");
		   	// The row select and checkbox handlers are referenced by name only; doOnRowSelected
		   	// and doOnCheckbox are not generated here.
		   	strTab.append("\r\n        mygrid.attachEvent(\"onRowSelect\",doOnRowSelected);");
		   	strTab.append("\r\n        mygrid.attachEvent(\"onCheckbox\",doOnCheckbox);");
		   	strTab.append("\r\n\t   }");
	   	 }
	   	 return strTab;
	   }
	   
	   /**
		* 主要功能：返回str去掉最后一个","的字符串
		* @param str 字符串
		* @return 返回一个String
		*/
		public String subLastStr(String str)
		{
			// Drops the last character, whatever it is. An empty string would make substring
			// throw, which the callers rule out by first checking for a trailing comma.
			return str.substring(0,str.length()-1);
		}
	   
}
