/*
 * Reads the request body as an XML document and applies each element found for "//params" to the
 * action's value stack. Each element's name attribute is the expression, its text is the value,
 * and its type and format attributes choose a date, a number or a plain string. The charset pair
 * is per instance and comes from MapDesignCharset on first use unless setConvertCharset has filled
 * it. A failed set becomes a field error on actions that accept one, and any other failure is
 * swallowed so the action still runs.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ValidationAware;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilDate;
import net.velnetix.util.UtilString;
import net.velnetix.util.xml.XMLDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.jdom.Attribute;
import org.jdom.Element;

public class XMLParametersInterceptor extends AbstractInterceptor {
	
	private static final Log LOG = LogFactory.getLog(XMLParametersInterceptor.class);
	
	private String charsets[] = null;
	
	protected String characterEncoding = "UTF-8";
	
	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			// Filled as {dbTo, dbFrom}, the same order used by StaticParametersInterceptor's
			// lookup.
			if (charsets == null) {
				String[] ss = new String[2];
				CacheDesigns.getMapDesigns();
				MapDesigns.getMapCharset();
				ss[0] = MapDesignCharset.getDbTo();
				CacheDesigns.getMapDesigns();
				MapDesigns.getMapCharset();
				ss[1] = MapDesignCharset.getDbFrom();
				charsets = ss;
			}
			HttpServletRequest request = ServletActionContext.getRequest(); 
			request.setCharacterEncoding(characterEncoding);
			XMLDocument xmlDoc = null;
			xmlDoc = new XMLDocument();			
	        xmlDoc.loadXMLForStream(request.getInputStream());
	        LOG.info(xmlDoc.getXML("UTF-8")); 
			List list = xmlDoc.getChildren("//params");	
			ValueStack stack = invocation.getInvocationContext().getValueStack();
			for (int i = 0; i < list.size(); i ++) {
				Element ele = (Element)list.get(i);
				Attribute nameAtr = ele.getAttribute("name");
				String name = nameAtr != null ? nameAtr.getValue() : null;
				// A missing name attribute gives null, which goes through isAcceptableName like
				// any other name.
				if (!ParametersInterceptor.isAcceptableName(name)) {
					LOG.debug(name + " is not an accepted parameter name");
					continue;
				}
				Attribute atr = ele.getAttribute("type");
				String type = atr!=null?atr.getValue():null;
				Attribute atr1 = ele.getAttribute("format");
				String format = atr1!=null?atr1.getValue():null;
				String value = ele.getText();
				// Whitespace-only text is skipped. The value is converted with the charset pair
				// before any typed parsing, so the date or number parser sees the converted text.
				if (value!=null && value.trim().length()>0) {
					value = UtilBase.convert(value, charsets[0], charsets[1]);
					try {
						LOG.debug(name + "=" + value);
						// type is matched ignoring case. A date with no format attribute is parsed
						// as yyyy-MM-dd, while a number passes its format through as given, even
						// when null.
						if (type!=null && type.equalsIgnoreCase("Date")) {
							stack.setValue(name, UtilDate.stringToDate(value,format != null ? format.trim() : "yyyy-MM-dd"));
						} else if (type!=null && type.equalsIgnoreCase("Number")) {  
							stack.setValue(name, UtilString.stringToNumber(value,format)); 
						} else {
							stack.setValue(name, value);
						}
					} catch (Exception e) {	
						// The field error is keyed by the parameter name and shows the value and
						// requested type. Actions that are not ValidationAware drop it.
						Object action=invocation.getAction(); 
						if (action instanceof ValidationAware){  
							((ValidationAware)action).addFieldError(name,"无效属性："+name+"("+value+" for type["+type+"])");
						}	
					}
				}
			}
		} catch (Exception ex) {
		}
		return invocation.invoke();
	}

	/**
	 * Only a non-null argument replaces the pair; it is split on commas with no trimming.
	 */
	public void setConvertCharset(String convertCharset) {
		if (convertCharset != null) {
			charsets = convertCharset.split(",");
		}
	}
	
	/**
	 * @param characterEncoding The characterEncoding to set.
	 */
	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}
}
