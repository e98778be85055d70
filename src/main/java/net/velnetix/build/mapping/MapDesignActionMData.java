package net.velnetix.build.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @class	MapDesignActionMData
 * @brief	action方法的data节点: its content providers (beans) and its label provider (page)
 */
public class MapDesignActionMData extends MapDesignElement {

	private List beans = new ArrayList();

	private MapDesignActionMDPage page;

	public void addBean(MapDesignActionMDBean bean) {
		beans.add(bean);
	}

	public Iterator getBeans() {
		return beans.iterator();
	}

	public boolean hasBean() {
		return !beans.isEmpty();
	}

	public MapDesignActionMDPage getPage() {
		return page;
	}

	public void setPage(MapDesignActionMDPage page) {
		this.page = page;
	}
}
