/*
 * Renders a pagination bar for a Pagination object found on the value stack under property; any
 * other lookup result writes nothing. start rebuilds the current URL without its model.page
 * parameter. It then writes a script with a tj(page) navigation function and keyboard shortcuts,
 * followed by a table with record totals, first, previous, next and last links, and a window of up
 * to seven numbered page links, all of which call tj.
 */
package net.velnetix.components;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

import net.velnetix.domain.Pagination;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.components.Component;

public class Page extends Component {
	private static final Log log = LogFactory.getLog(Page.class);

	private String property;

	public Page(ValueStack stack) {
		super(stack);
	}

	public boolean start(Writer writer) {
		boolean result = super.start(writer);
		HttpServletRequest request = ServletActionContext.getRequest();
		StringBuffer strBuf = new StringBuffer("");

		Object obj = getStack().findValue(property);
		int recordCount = 0;
		int pageCount = 0;
		// These defaults are replaced from the Pagination before any use; without a Pagination the
		// whole rendering block is skipped.
		int pageSize = 50;
		int pageIndex = 0;
		if (obj != null && obj instanceof Pagination) {

			Pagination pil = (Pagination) obj;

			recordCount = pil.getTotalRecords();
			pageCount = pil.getTotalPages();

			String queryString = request.getQueryString();
			// after the result's forward, Struts keeps the action's URI as struts.request_uri
			String strURI = request.getAttribute("struts.request_uri") == null ? request
					.getRequestURI() : (String) request.getAttribute("struts.request_uri");
			System.out.println("-----------------------" + strURI);
			System.out.println("-----------1------------" + queryString);
			pageSize = pil.getPageSize();
			pageIndex = pil.getPageIndex();
			int curRecordCount = pil.getCurrentPageSize();

			if (queryString == null) {
				queryString = "";
			} else if (queryString.indexOf("model.page=") >= 0) {
				String aaa = queryString.substring(queryString
						.indexOf("model.page="));
				System.out.println("------------aaa----------" + aaa);
				if (aaa.indexOf("&") >= 0) {
					aaa = aaa.substring(0, aaa.indexOf("&") + 1);
				}
				System.out.println("------------aaa-2---------" + aaa);
				queryString = queryString.replace(aaa, "");
				System.out
						.println("------------queryString----------" + queryString);
				if (queryString.endsWith("&")) {
					queryString = queryString.substring(0,
							queryString.length() - 1);
				}
			}
			System.out.println("-------------2----------" + queryString);
			
			strBuf.append("<script>\n");
			strBuf.append("  function gotoPages(vll)");
			strBuf.append("  {");
			strBuf.append("    var key = event.keyCode;\n");
			// Codes 48 to 57 and 96 to 105 are the main-row and keypad digits, and 8, 13 and 46
			// are Backspace, Enter and Delete; any other key raises an alert and is cancelled, and
			// Enter with a non-empty value navigates through tj.
			strBuf
					.append("    if((key>57 || key<48) && (key>105 || key<96) && key != 8 && key != 13 && key != 46)");
			strBuf.append("    {");
			strBuf.append("      alert('请输入数字！');");
			strBuf.append("      return false;");
			strBuf.append("    }");
			strBuf.append("    else if(key == 10 || key == 13)");
			strBuf.append("    {");
			strBuf.append("      if(vll == '')");
			strBuf.append("      {");
			strBuf.append("        alert('请输入页数！');");
			strBuf.append("        return false;");
			strBuf.append("      }");
			strBuf.append("      else");
			strBuf.append("      {");
			strBuf.append("        tj(vll);");
			strBuf.append("        return true;");
			strBuf.append("      }");
			strBuf.append("    }");
			strBuf.append("  }");
			strBuf.append("  document.onkeydown = function(e)");
			strBuf.append("  {");
			strBuf.append("    switch((e || window.event).keyCode)");
			strBuf.append("    {");
			// Page Up (33) goes to the previous page but never below 1.
			strBuf.append("      case 33 : tj(" + ((pageIndex > 1) ? (pageIndex-1) : 1) + "); break;");
			// The last page is a ceiling division: 101 records at 50 per page gives (101+49)/50 =
			// 3. On or past page 3, Page Down stays there; otherwise, and whenever there are no
			// records, it goes to pageIndex + 1.
			strBuf.append("      case 34 : tj(" + ((((recordCount>0)&&(pageIndex>=(recordCount+pageSize-1)/pageSize)) ? (recordCount+pageSize-1)/pageSize : (pageIndex+1))) + "); break;\n");
			strBuf.append("      case 35 : tj(" + ((recordCount>0) ? (recordCount+pageSize-1)/pageSize : 0) + "); break;\n");
			strBuf.append("      case 36 : tj(1); break;\n");
			strBuf.append("      default : break;\n");
			strBuf.append("    }");
			strBuf.append("  };\n");
			
			// For POST requests tj resubmits the first form to the rebuilt URL so the form fields
			// travel with the new page number; otherwise it just sets document.location. waiting()
			// runs only when a div_waiting element exists.
			if (request.getMethod().equalsIgnoreCase("POST")) {
				strBuf.append("function tj(v12){ \n");
				strBuf.append("  var url = '" + escapeJs(strURI)
						+ "?" + escapeJs(queryString) + "&model.page='+v12;");
				strBuf.append("  if(document.all.div_waiting)");
				strBuf.append("  {");
				strBuf.append("    waiting();");
				strBuf.append("  }");
				strBuf.append("  document.forms[0].action=url;");
				strBuf.append("  document.forms[0].method='POST';");
				strBuf.append("  document.forms[0].submit();");
				strBuf.append("} \n");
			} else {
				strBuf.append("function tj(v12)");
				strBuf.append("{");
				strBuf.append("  var url = '" + escapeJs(strURI)
						+ "?" + escapeJs(queryString) + "&model.page='+v12;");
				strBuf.append("  if(document.all.div_waiting)");
				strBuf.append("  {");
				strBuf.append("    waiting();");
				strBuf.append("  }");
				strBuf.append("  document.location=url;");
				strBuf.append("}");
			}
			strBuf.append("</script>\n");

			strBuf
					.append("<table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"1\" cellspacing=\"1\"><tr class=\"css_dbpage\">");
			strBuf.append("<td>");
			if (recordCount > 0) {
				strBuf.append("共[<b>" + recordCount + "</b>]条记录&nbsp;&nbsp;");
				strBuf.append("共[<b>" + pageCount + "</b>]页&nbsp;&nbsp;");
			}
			strBuf.append("每页显示[<b>" + pageSize + "</b>]条&nbsp;&nbsp;");
			strBuf.append("第[<b>" + pageIndex + "</b>]页&nbsp;&nbsp;");
			// Row range is 1-based: pageIndex 3, pageSize 50 and 20 rows on the current page show
			// rows 101 to 120. pageIndex 0 is treated like page 1.
			strBuf.append("第[<b>"
					+ ((pageIndex > 0 ? pageIndex-1 : 0) * pageSize + 1) + "</b>]条～第[<b>"
					+ ((pageIndex > 0 ? pageIndex-1 : 0) * pageSize + curRecordCount)
					+ "</b>]条");
			strBuf.append("</td>");
			// The link cell appears only when the current page is not both first and last, i.e.
			// the data spans more than one page.
			if ((!pil.isFirstPage()) || (!pil.isLastPage())) {
				strBuf.append("<td align=\"right\">");
				if ((!pil.isFirstPage()) && (pageIndex > 1)) {
					strBuf
							.append(" <A title=\"首页 &#13;快捷键：Home\" href=\"javascript:tj(0);\">首页</A> ");
				} else {
					strBuf.append(" ");
				}

				if ((!pil.isFirstPage()) && (pageIndex > 0)) {
					strBuf
							.append(" <A title=\"上一页 &#13;快捷键：Page Up\" href=\"javascript:tj("
									+ (((pageIndex > 0) ? pageIndex : 1) - 1)
									+ ");\">上一页</A> ");
				}
				if (!pil.isLastPage()) {
					strBuf
							.append(" <A title=\"下一页 &#13;快捷键：Page Down\" href=\"javascript:tj("
									+ (pageIndex + 1) + ");\">下一页</A> ");
					if (recordCount > 0) {
						strBuf
								.append(" <A title=\"尾页 &#13;快捷键：End\" href=\"javascript:tj("
										+ ((recordCount + pageSize - 1) / pageSize)
										+ ");\">尾页</A>");
					}
				} else {
					strBuf.append(" ");
				}
				// The window starts three pages before the current one and spans seven, then
				// shifts back if it overshoots pageCount. pageIndex 10 with pageCount 12 gives 7
				// to 14, shifted to 5 to 12, listing pages 6 to 12; i is zero-based, so the
				// current page is where i + 1 equals pageIndex.
				int startPage = (pageIndex > 3) ? (pageIndex - 3) : 0;
				int endPage = startPage + 7;
				// 对endPage 边界的数据处理
				if (pageCount > 0 && endPage > pageCount){
					startPage =(startPage - (endPage - pageCount)) <= 0 ? 0 :(startPage - (endPage - pageCount));
					endPage = pageCount;		    	
				}
		    	
				for (int i = startPage; i < endPage; i++) {
					if (i + 1 == pageIndex) {
						strBuf.append(" <span><font color=#ff0000>" + (i + 1)
								+ "</font></span>");
					} else {
						strBuf.append(" [<A title=\"转到第" + (i + 1)
								+ "页\" href=\"javascript:tj(" + (i + 1) + ");\">"
								+ (i + 1) + "</A>]");
					}
				}
				strBuf.append("</td>");
			}
			strBuf.append("</tr></table>");
			try {
				writer.write(strBuf.toString());
			} catch (IOException e) {
				log.debug("Could not print out value '" + property + "'", e);
			}
		}
		return result;
	}

	// 转义后放入单引号括起的脚本字符串中
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// The URI and query string are placed inside single-quoted script literals, so
		// backslashes, quotes and angle brackets are escaped here.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("<", "\\x3c").replace(">", "\\x3e");
	}

	private static String getContextPath() {
		HttpServletRequest request = ServletActionContext.getRequest();
		return (request.getContextPath() == null) ? "" : request
				.getContextPath();
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
