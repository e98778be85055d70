/*
 * Image component that does not inline its value. The form value, turned into image bytes when it
 * is a Chart, is stored in Container under a random key. The rendered value is a viewStream.s URL
 * under the action's context path that carries that key.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.servlet.http.HttpSession;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.domain.Container;
import net.velnetix.util.Chart;

public class Image extends BaseComponent {
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public Image() {
		this.setHtmlType("image");
	}

	public String getValueString(ActionInvocation invocation, MapDesign map1, MapDesignLabelProvider page1, Object dataForm)
			throws Exception {
		log.debug("-------------------------fromCharset=" + this.fromCharset);
		log.debug("-------------------------toCharset=" + this.toCharset);
		Object obj = this.getValue(dataForm);
		// A Chart is rendered with the type, width and height attributes, which default to jpeg,
		// 500 and 500. Other values, including null, are stored as they are.
		if (obj instanceof Chart){
			obj = ((Chart)obj).getChartByBytes(this.getType(), this.getWidth(), this.getHeight());
		}
		BaseAction action = (BaseAction) invocation.getAction();
		HttpSession session = BaseAction.getRequest().getSession();
		String key = createRandomID(session);
		Container.add(key, obj);
		return action.getContextPath() + "/viewStream.s?key=" + key;
	}
	
	public static String createRandomID(HttpSession session)
		    {
		        // Produces 130 random bits printed in base 32, so up to 26 characters; the session
		        // argument is not used.
		        return new BigInteger(130, RANDOM).toString(32);
		    }
	
	public int getWidth() {
		String width = (String) mdlpc.getSingleAttribute("width");
		if (width == null)
			return 500;
		// Integer.parseInt throws for a non-numeric attribute, and the same holds for height.
		return Integer.parseInt(width);
	}

	public int getHeight() {
		String height = (String) mdlpc.getSingleAttribute("height");
		if (height == null)
			return 500;
		return Integer.parseInt(height);
	}
	
	public String getType() {
		String type = (String) mdlpc.getSingleAttribute("type");
		if (type == null)
			return "jpeg";
		return type;
	}

}
