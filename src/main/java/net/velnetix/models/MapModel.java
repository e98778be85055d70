/*
 * Implements Map over an inner map whose keys are lower-cased by get, put, remove and containsKey.
 * put diverts page, pageSize, totalRecords and orderByClause into the inherited paging properties.
 * toMapModel and toObject convert between a BasePage bean and this map. Readable non-null bean
 * properties go in through put. toObject writes each entry back through OGNL after matching its
 * key to a bean property name ignoring case, and the paging fields are copied directly in both
 * directions. Built from a BaseMapModel, it takes that model's own inner map rather than a copy.
 */
package net.velnetix.models;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.velnetix.domain.BasePage;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MapModel extends BaseModel implements Map {
	private static final long serialVersionUID = -7536817501219295166L;

	protected final static Log log = LogFactory.getLog(MapModel.class);

	protected Map mapModel = new HashMap();

	public MapModel() {
		super();
	}

	public MapModel(BaseMapModel map) {
		super();
		this.setPage(map.getPage());
		this.setPageSize(map.getPageSize());
		this.setTotalRecords(map.getTotalRecords());
		this.setOrderByClause(map.getOrderByClause());
		// The inner map is the same object as the source's, so later puts on either model are seen
		// by both.
		this.mapModel = map.getMapModel();
	}

	/** 清除容器中所有元素 */
	public void clear() {
		mapModel.clear();
	}

	/** 判断容器中是否包含指定的key */
	public boolean containsKey(Object key) {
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
		// Paging keys are compared case-sensitively and never stored in the map. Null gives page
		// 1, pageSize 0, totalRecords 0 or an empty orderByClause.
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

	public Object put(Object key, String value, Class clazz) {
		// The string is converted with ConvertUtils before the normal put. For example, ("age",
		// "30", Integer.class) stores Integer 30 under "age".
		return put(key, ConvertUtils.convert(value, clazz));
	}

	/** 将另一个容器中的元素全部放入此容器中 */
	public void putAll(Map t) {
		// Keys go in as given, without lower-casing or the paging diversion.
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

	public Object toObject(BasePage obj) {
		// Entries whose key matches no property, or whose OGNL set fails, are skipped silently.
		Iterator it = this.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			try {
				Ognl.setValue(propertyName(obj, e.getKey().toString()), obj,
						e.getValue());
			} catch (OgnlException e1) {
			}
		}

		// Set after the loop, so these override any value an entry wrote to the same property.
		obj.setPage(this.getPage());
		obj.setOrderByClause(this.getOrderByClause());
		obj.setPageSize(this.getPageSize());
		obj.setTotalRecords(this.getTotalRecords());
		return obj;
	}

	/**
	 * Restores the bean's spelling from a lower-cased key; "ordertime" becomes "orderTime" when
	 * the bean has that property. With no match, the key is returned unchanged.
	 */
	private static String propertyName(Object obj, String key) {
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(obj);
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getName().equalsIgnoreCase(key)) {
				return pds[i].getName();
			}
		}
		return key;
	}

	public static MapModel toMapModel(BasePage obj) {
		MapModel mapModel = new MapModel();
		try {

			PropertyDescriptor[] pds = PropertyUtils
					.getPropertyDescriptors(obj);
			for (int i = 0; i < pds.length; i++) {

				String name = pds[i].getName();
				if (pds[i].getReadMethod() != null) {
					Object value = PropertyUtils.getProperty(obj, name);
					if (value != null) {
						// Going through put lower-cases the name and diverts properties named
						// page, pageSize, totalRecords or orderByClause into the paging fields.
						mapModel.put(name, value);
					}
				}

			}
		} catch (Exception e) {
		}
		// Runs even if property reading failed partway, so the entries read so far are kept and
		// paging is still copied.
		mapModel.setPage(obj.getPage());
		mapModel.setOrderByClause(obj.getOrderByClause());
		mapModel.setPageSize(obj.getPageSize());
		mapModel.setTotalRecords(obj.getTotalRecords());

		return mapModel;
	}

}
