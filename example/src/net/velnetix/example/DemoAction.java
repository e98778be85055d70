package net.velnetix.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.velnetix.actions.BaseAction;
import net.velnetix.build.components.Component;
import net.velnetix.build.components.ComponentsFactory;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDLPComponent;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.domain.BasePaginatedList;
import net.velnetix.exception.ActionException;
import net.velnetix.listener.SessionManager;
import net.velnetix.util.Chart;

/**
 * 示例action: each method shows one part of BaseAction and the interceptors to a client.
 */
public class DemoAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** A message and an error by their codes; the result writes them. */
	public String messages() {
		addMessage("90019");
		addError("90099");
		return SUCCESS;
	}

	/** Text written with the design's charset and content type. */
	public String text() throws Exception {
		write("中文 text");
		return null;
	}

	/** A Spring bean looked up by name. */
	public String bean() throws Exception {
		write(getBean("platformService").getClass().getName(), "text/plain");
		return null;
	}

	/** What the parameters interceptors put in the model, the store and the action. */
	public String echo() throws Exception {
		Map echo = new HashMap();
		echo.put("model", getModel());
		echo.put("store", getStore());
		echo.put("title", title);
		echo.put("module", getUserInfo().getConnSession().getModuleId());
		write(JSONObject.fromObject(echo).toString(), "application/json");
		return null;
	}

	/** A failure the action reports, then throws on, as generated actions do. */
	public String fail() {
		try {
			throw new IllegalStateException("demo failure");
		} catch (Exception ex) {
			addError(ex);
			throw new ActionException("90099", ex);
		}
	}

	/** A chart put in Container by the design's image component; the address ViewStream serves. */
	public String chart() throws Exception {
		List rows = new ArrayList();
		Map row = new HashMap();
		row.put("area", "north");
		row.put("sales", "3");
		rows.add(row);
		Chart chart = Chart.getDefaultInstance(Chart.BAR_CHART);
		chart.bulidRowKeys(rows, "area");
		chart.bulidColumnKeys(new String[] { "sales" }, null);
		chart.setDataset(rows, new String[] { "sales" });
		Map data = new HashMap();
		data.put("chart", chart);
		MapDesign design = CacheDesigns.getMapDesigns().getDesign("sys");
		MapDesignLabelProvider provider = MapDesigns.getLabelProvider(design, "chartView");
		Component image = ComponentsFactory.getComponent((MapDLPComponent) provider.getComponents().get("chart"), null, null);
		String url = image.getValueString(getActionInvocation(), design, provider, data);
		ComponentsFactory.add(image);
		write(url, "text/plain");
		return null;
	}

	/** The sessions SessionManager counts; with store.drop, the account's session is dropped. */
	public String sessions() throws Exception {
		if (getValueFromStore("drop") != null)
			SessionManager.removeByAccount((String) getValueFromStore("drop"));
		write(String.valueOf(SessionManager.getSessionCount()), "text/plain");
		return null;
	}

	/** Values on the stack for the tags of tags.jsp. */
	public String tags() {
		putValueToStore("xml", "<b>bold</b>");
		putValueToStore("name", "tagged");
		List rows = new ArrayList();
		for (int i = 0; i < 11; i++)
			rows.add(new Integer(i));
		putValueToStore("data", new BasePaginatedList(rows, new Integer(2), new Integer(10), new Integer(35)));
		addMessage("90019");
		return SUCCESS;
	}
}
