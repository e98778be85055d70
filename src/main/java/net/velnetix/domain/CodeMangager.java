/*
 * Loads error-code definitions from the classpath resource /sys-error-codes.xml once, when the
 * class is initialised, into a static map keyed by state. Each child of /codes supplies trimmed
 * state, type, msg and mx texts. Errors are only printed, so the map may stay partly filled or
 * empty, and getCode then returns null for unknown states.
 */
package net.velnetix.domain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.velnetix.exception.HtjsException;
import net.velnetix.util.xml.XMLDocument;

import org.jdom.Element;

public class CodeMangager {

	static Map cacheMap = new HashMap();

	static{

		try {
			XMLDocument xmlDoc = new XMLDocument();
			try {

				xmlDoc.loadXMLForStream(CodeMangager.class.getResourceAsStream(
						"/sys-error-codes.xml"));
				Iterator it=xmlDoc.getChildren("/codes").iterator();
				while(it.hasNext()){
					Element e=(Element)it.next();
					String state=e.getChild("state").getText().trim();
					String type=e.getChild("type").getText().trim();
					String msg=e.getChild("msg").getText().trim();
					String mx=e.getChild("mx").getText().trim();
					addCode(new ExceptionCode(state,type,msg,mx));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (HtjsException e1) {
			e1.printStackTrace();
		}

	}

	public static int getSize() {
		return cacheMap.size();
	}

	public static void addCode(ExceptionCode ec) {
		// A repeated state replaces the earlier entry.
		cacheMap.put(ec.getState(), ec);
	}

	public static ExceptionCode getCode(String state) {
		return (ExceptionCode) cacheMap.get(state);
	}
}
