/*
 * Holds arbitrary values in an inner map whose keys are lower-cased by get, put, remove and
 * containsKey. put diverts page, pageSize, totalRecords and orderByClause into the inherited
 * BaseModel paging properties. The typed getters parse the text form of a stored value. Built from
 * a MapModel, it takes that model's own inner map rather than a copy.
 */
package net.velnetix.models;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseMapModel extends BaseModel {
	private static final long serialVersionUID = 1126156689801559926L;

	protected final static Log log = LogFactory.getLog(BaseMapModel.class);

	protected Map mapModel = new HashMap();

	public BaseMapModel() {
		super();
	}

	public BaseMapModel(MapModel map) {
		super();
		this.setPage(map.getPage());
		this.setPageSize(map.getPageSize());
		this.setTotalRecords(map.getTotalRecords());
		this.setOrderByClause(map.getOrderByClause());
		this.mapModel = map.getMapModel();
	}

	/** 清除容器中所有元素 */
	public void clear() {
		mapModel.clear();
	}

	/** 判断容器中是否包含指定的key */
	public boolean containsKey(Object key) {
		// Lower-casing makes "UserName" and "username" the same key; a null key throws
		// NullPointerException.
		return mapModel.containsKey(key.toString().toLowerCase());
	}

	/** 判断容器中是否包含指定的value */
	public boolean containsValue(Object value) {
		return mapModel.containsValue(value);
	}

	/** 返回容器中元素的映射关系集 */
	public Set entrySet() {
		return mapModel.entrySet();
	}

	/** 根据key获取元素 */
	public Object get(Object key) {
		return mapModel.get(key.toString().toLowerCase());
	}

	/** 如果容器中不含任何元素，则为true */
	public boolean isEmpty() {
		return mapModel.isEmpty();
	}

	/** 返回容器中key的集 */
	public Set keySet() {
		return mapModel.keySet();
	}

	/** 将元素的key和value放入容器中 */
	public Object put(Object key, Object value) {
		// Paging keys are matched case-sensitively, before lower-casing. put("page", null) sets
		// page to 1 and put("pageSize", "20") sets 20. Neither enters the map, so get("page")
		// returns null, while "Page" is stored in the map as "page".
		if (key.toString().equals("page")) {
			super.setPage(value == null ? new Integer(1) : new Integer(value
					.toString()));
			return value;
		} else if (key.toString().equals("pageSize")) {
			super.setPageSize(value == null ? new Integer(0) : new Integer(
					value.toString()));
			return value;
		} else if (key.toString().equals("totalRecords")) {
			super.setTotalRecords(value == null ? new Integer(0) : new Integer(
					value.toString()));
			return value;
		} else if (key.toString().equals("orderByClause")) {
			super.setOrderByClause(value == null ? "" : value.toString());
			return value;
		} else {
			return mapModel.put(key.toString().toLowerCase(), value);
		}
	}

	/** 将另一个容器中的元素全部放入此容器中 */
	public void putAll(Map t) {
		// Keys are copied as given, without the lower-casing or paging diversion that put applies.
		mapModel.putAll(t);
	}

	/** 按key删除元素 */
	public Object remove(Object key) {
		return mapModel.remove(key.toString().toLowerCase());
	}

	/** 返回容器中所有元素的个数 */
	public int size() {
		return mapModel.size();
	}

	/** 返回由容器中所有value组成的集合对象 */
	public Collection values() {
		return mapModel.values();
	}

	public String toString() {
		return mapModel.toString();
	}

	public Long getLong(Object key) {
		// A missing key throws NullPointerException and non-numeric text throws
		// NumberFormatException; a stored Integer 5 gives Long 5.
		return new Long(get(key).toString());
	}

	public String getString(Object key) {
		return get(key).toString();
	}

	public Integer getInteger(Object key) {
		return new Integer(get(key).toString());
	}

	public Double getDouble(Object key) {
		return new Double(get(key).toString());
	}

	public Date getDate(Object key) {
		// Casts without conversion, so a stored String throws ClassCastException.
		return (Date) get(key);
	}

	public Object getObject(Object key) {
		return get(key);
	}

	public Map getMapModel() {
		return mapModel;
	}

	public void setMapModel(Map mapModel) {
		this.mapModel = mapModel;
	}
}
