package net.velnetix.build.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * @class	MapDesignStaticList
 * @brief	静态列表: rows as Maps {"text","value"}; an empty list may be filled from its
 *        contentProvider bean
 */
public class MapDesignStaticList extends MapDesignElement {

	private List dataList = new ArrayList();

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList == null ? new ArrayList() : dataList;
	}

	public String getContentPrivoder() {
		return get("contentProvider");
	}

	public String getTextName() {
		return get("textName");
	}

	public String getValueName() {
		return get("valueName");
	}
}
