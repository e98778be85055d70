/*
 * Writes the content of one data entry as a root element. The page ref selects the label provider.
 * When the caller gives no data and the page names a store key, the value is read from the
 * action's store. BuildSingleXML then writes the header, records and pagination inside root.
 */
package net.velnetix.results.xml;

import com.opensymphony.xwork2.ActionInvocation;

import java.io.Writer;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMData;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>
 * 生成结果XML;
 */

public class GenerateXML {

	private static final Log log = LogFactory.getLog(GenerateXML.class);

	public static String build(Writer writer, ActionInvocation invocation,
			MapDesign mapDesign, MapDesignAction mapDesignAction,
			MapDesignActionMethod method, MapDesignActionMData mdamd,
			String methodsBase, Object data, boolean ajax, Map params)
			throws Exception {
		log.debug("------come in to buildFormXML-----------");
		// With no invocation nothing is written, so the enclosing element from procData stays
		// empty.
		if (invocation == null)
			return null;

		BaseAction baseAction = (BaseAction) invocation.getAction();

		String ref = mdamd.getPage().getRef();
		// If no label provider is found for the ref, BuildSingleXML is given null and takes its
		// provider-less path.
		MapDesignLabelProvider mapDesignLabelProvider = MapDesigns
				.getLabelProvider(mapDesign, ref);
		// Data from the caller wins; the store is read only when data is null and a store key is
		// set.
		if (data == null && mdamd.getPage().getRefStore() != null) {
			data = baseAction.getValueFromStore(mdamd.getPage().getRefStore());
		}

		writer.write("<root>");
		BuildSingleXML.build(writer, invocation, mapDesign, mapDesignAction,
				mapDesignLabelProvider, data, ajax, params);
		writer.write("</root>");

		return null;
	}
}
