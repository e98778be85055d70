/*
 * Numeric display component rendered as a text input. The value comes from the row data, or from
 * the configured value when the data has none. It is formatted through UtilBase.numberToString
 * only when a javaFormat attribute is set; otherwise toString is used.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.util.UtilBase;

/**
 * 数字显示
 * 
 */
public class Number extends BaseComponent {
	public Number(){
		setHtmlType("text");
	}	
	
	public String getValueString(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp,Object data) throws Exception {
		Object obj = getValue(data);
		if(obj==null){
			obj = this.getValue();
		}
		return obj==null?"":	(mdlpc.getSingleAttribute("javaFormat")==null?obj.toString():UtilBase.numberToString(obj.toString()   , getJavaFormat())); 
	}
	public String getJavaFormat(){
		if((String)mdlpc.getSingleAttribute("javaFormat")==null){
			return "yyyy-MM-dd";
		}
		return (String)mdlpc.getSingleAttribute("javaFormat");
	}
}
