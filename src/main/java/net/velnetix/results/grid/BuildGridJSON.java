/*
 * Streams a JSON grid response to a Writer. The outer build writes an optional "msg" object built
 * from the action's first message, then a "body" object whose members come from the mapping design
 * registered for the action id. procMethod walks the named method's response data entries and
 * separates them with commas. procData writes each entry as a keyed object: it either serializes
 * the action result (or a value read from the action's store) itself, or hands off to
 * BuildSingleGridJSON with a label provider. Braces are written piece by piece, so each branch
 * must close exactly what it opened.
 */
package net.velnetix.results.grid;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMDBean;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilBase;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 构建家族关联grid的JSON数据包
 */
public class BuildGridJSON {
	
	private static final Log log = LogFactory.getLog(BuildGridJSON.class);
	
	/**
	 * Only the first message in the list is serialized, and an empty list yields an empty string.
	 * state and type are written as they are, while msg and mx pass through jsonFilter.
	 */
	protected static String messagesToJSON(List messages){
		StringBuffer strBuf=new StringBuffer("");
		if(messages.size()>0){
			Map message=(Map)messages.get(0);
			strBuf.append(new StringBuffer("\"msg\":{\"state\":\"").append(message.get("state")).append("\"").toString());
			strBuf.append(new StringBuffer(",\"type\":\"").append(message.get("type")).append("\"").toString());
			strBuf.append(new StringBuffer(",\"msg\":\"").append(UtilBase.jsonFilter((String)message.get("msg"))).append("\"").toString());
			strBuf.append(new StringBuffer(",\"mx\":\"").append(UtilBase.jsonFilter((String)message.get("mx"))).append("\"}").toString());
		}
		return strBuf.toString();
	}
	
	/**
	 * When the action has messages and config errorReturn equals "true" in any case, the output
	 * stops at {"msg":{...}} with no body. Otherwise a comma separates msg from body.
	 */
	public static void build(Writer writer,ActionInvocation invocation,String actionId,String methodName,Object actionResult,Map config) throws Exception{
		writer.write("{");
		BaseAction baseAction=(BaseAction)invocation.getAction();
		if(baseAction.hasMessages()){
			writer.write(messagesToJSON(baseAction.getMessages()));
			Object errorReturn=config.get("errorReturn");
			if(errorReturn!=null&&((String)errorReturn).equalsIgnoreCase("true")){//存在消息且errorReturn为true时，不再发送后面的数据
				writer.write("}");
				return;
			}else{
				writer.write(",");
			}
		}
		MapDesign mapDesign=MapDesigns.getDesignByActionClass(actionId);
		// An unknown action id still produces an empty "body":{} so the outer object stays well
		// formed.
		if(mapDesign==null){
			log.info(actionId+"不存在！");
			writer.write("\"body\":{");
			writer.write("}");
		}else{
			MapDesignAction mapDesignAction=mapDesign.getAction();
			MapDesignActionMethod mapDesignActionMethod=mapDesignAction.getMethod(methodName);
			writer.write("\"body\":{");
			procMethod(writer,invocation,mapDesign,mapDesignAction,mapDesignActionMethod,actionResult,config);
			writer.write("}");
		}
		writer.write("}");
	}
	
	/**
	 * The comma is written before every entry except the first, tracked by bl. For example,
	 * entries a, b and c give a,b,c with no trailing comma.
	 */
	public static void procMethod(Writer writer,ActionInvocation invocation,MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignActionMethod mapDesignActionMethod,Object actionResult,Map config) throws Exception{
		Iterator datas=mapDesignActionMethod.getDatas();
		MapDesignActionMData mapDesignActionMData;
		boolean bl=false;
		while(datas.hasNext()){
			mapDesignActionMData=(MapDesignActionMData)datas.next();
			if(!bl){
				bl=true;
			}else{
				writer.write(",");
			}
			procData(writer,invocation,mapDesign,mapDesignAction,mapDesignActionMethod,mapDesignActionMData,actionResult,config);
		}
	}
	
	/**
	 * 
	 * @param writer 将生成数据的写入对象
	 * @param mapDesign 数据内容描述表
	 * @param mapDesignAction 指定的action对象
	 * @param mapDesignActionMethod 指定的方法
	 * @param mapDesignActionMData 指定的响应数据
	 */
	public static void procData(Writer writer,ActionInvocation invocation,MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignActionMethod mapDesignActionMethod,MapDesignActionMData mapDesignActionMData,Object actionResult,Map config) throws Exception{
		// Opens "id":{, which the final write closes on every branch.
		writer.write(new StringBuffer("\"").append(mapDesignActionMData.getId()).append("\":{").toString());
		if(mapDesignActionMData.getPage()==null){//如果页面对象不存在
			log.debug("显示提供者不存在！");
			if(mapDesignActionMData.hasBean()){
				// Only the first bean is used. If that bean has no store, nothing more is written
				// and the entry stays "id":{}.
				MapDesignActionMDBean mapDesignActionMDBean=(MapDesignActionMDBean)mapDesignActionMData.getBeans().next();
				if(mapDesignActionMDBean.getStore()!=null){
					// A result passed in by the caller takes precedence over the stored value.
					if(actionResult==null){
						actionResult=((BaseAction)invocation.getAction()).getValueFromStore(mapDesignActionMDBean.getStore());
					}
					writer.write("\"header\":{}");
					writer.write(",\"data\":");
					// Collections become a JSON array followed by pagination. Strings are parsed
					// as JSON text by JSONObject.fromObject, and other objects are serialized as
					// beans. Each is converted from the config's fromCharset to its toCharset.
					if(actionResult instanceof Collection){
						writer.write(UtilBase.convert(JSONArray.fromObject(actionResult).toString(),(String)config.get("fromCharset"),(String)config.get("toCharset")));
						BuildSingleGridJSON.buildPagination(writer,invocation,actionResult,true);
					}else if(actionResult instanceof java.lang.String){//字符串
						writer.write(UtilBase.convert(JSONObject.fromObject(actionResult).toString(),(String)config.get("fromCharset"),(String)config.get("toCharset")));
					}else{//其它对象
						writer.write(UtilBase.convert(JSONObject.fromObject(actionResult).toString(),(String)config.get("fromCharset"),(String)config.get("toCharset")));
					}
				}
			}
		}else{
			// The store is read only when no result was passed in and the page declares a ref
			// store.
			if(actionResult==null&&mapDesignActionMData.getPage().hasRefStore()){
				actionResult=((BaseAction)invocation.getAction()).getValueFromStore(mapDesignActionMData.getPage().getRefStore());
			}
			build(writer,invocation,mapDesign,mapDesignAction,mapDesignActionMethod,mapDesignActionMData,mapDesignAction.getPath(),actionResult,config);
		}
		writer.write("}");
	}
	
	public static void build(Writer writer,ActionInvocation invocation,MapDesign mapDesign,MapDesignAction mapDesignAction,MapDesignActionMethod mapDesignActionMethod,MapDesignActionMData mapDesignActionMData,String methodsBase,Object actionResult,Map config) throws Exception{
		// The label provider is looked up by the page's ref within the same design, then
		// BuildSingleGridJSON writes the entry's contents.
		MapDesignLabelProvider mapDesignLabelProvider=MapDesigns.getLabelProvider(mapDesign,mapDesignActionMData.getPage().getRef());
		BuildSingleGridJSON.build(writer,invocation,mapDesign,mapDesignAction,mapDesignLabelProvider,actionResult,true,config);
	}

}
