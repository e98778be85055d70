package net.velnetix.build.mapping;

import java.util.HashMap;
import java.util.Map;

import net.velnetix.build.buildcodes.BuildBase;

import org.apache.log4j.Logger;

/**
 * Registry of designs keyed by namespace and by action class name. Both maps are static, so every
 * instance shares one registry.
 */
public class MapDesigns {
	private static Map designsMap = new HashMap();

	private static Map designsMapClass = new HashMap();

	private static MapDesignCharset mapCharset;

	private static Logger log = Logger.getLogger(MapDesigns.class);

	public static MapDesignCharset getMapCharset() {
		return mapCharset;
	}

	/**
	 * Instance setter on a static field: the last call sets the charset for all callers of
	 * getMapCharset.
	 */
	public void setMapCharset(MapDesignCharset charset) {
		mapCharset = charset;
	}

	/**
	 * 添加一个.
	 * 
	 * @param namespace
	 * @param mapDesign
	 */
	public void addDesign(String namespace, MapDesign mapDesign) {
		// A repeated namespace replaces the earlier design in this map.
		designsMap.put(namespace, mapDesign);

		// 有Action时按Action类名登记
		if (mapDesign.getAction() != null) {
			// If the class name cannot be built, the error is logged and the design is not
			// registered in designsMapClass.
			String cls = "";
			try {
				// The key is built from the design's namespace package path plus the action's cls,
				// so getDesignByActionClass must be given the name in that same form.
				cls = BuildBase.getClassName(BuildBase.getActionPackagePath(mapDesign.getNamespace()), mapDesign
						.getAction().getCls());
				designsMapClass.put(cls, mapDesign);
			} catch (Exception e) {
				log.error("无法生成Action类名:namespace=" + namespace + " 出现原因：" + e.getMessage(), e);
			}
		}
	}

	/**
	 * 取得设计文件:请通过namespace取.
	 * 
	 * @param namespace
	 * @return
	 */
	public static MapDesign getDesign(String namespace) {
		return (MapDesign) designsMap.get(namespace);
	}

	/**
	 * 返回所有Action设计文件.
	 * 
	 * @return
	 */
	public static Map getDesigns() {
		// Returns the live map, not a copy, so changes by the caller change the registry.
		return designsMap;
	}

	/**
	 * 取后台class与Design对应的map.
	 * 
	 * @return
	 */
	public static Map getDesignMapClass() {
		// Returns the live map; see getDesigns.
		return designsMapClass;
	}

	/**
	 * 通过Action类名取Design.
	 * 
	 * @param actionClass
	 * @return
	 */
	public static MapDesign getDesignByActionClass(String actionClass) {
		return (MapDesign) designsMapClass.get(actionClass);
	}

	/**
	 * 取标签提供者.
	 * 
	 * @param namespace
	 * @param lpid
	 * @return
	 */
	public static MapDesignLabelProvider getLabelProvider(String namespace, String lpid) {
		// Unlike the other namespace lookups, this has no catch, so an unknown namespace throws
		// NullPointerException.
		return ((MapDesign) designsMap.get(namespace)).getLabelProviders().getLabelProvider(lpid);
	}

	/**
	 * 取标签提供者.
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignLabelProvider getLabelProvider(MapDesign mapDesign, String ref) {
		try {
			// A one-part ref names a provider in mapDesign. Otherwise the ref is read as
			// namespace.id and any further parts are ignored. Any failure, including a null ref,
			// yields null.
			String[] tmps = ref.split("\\.");
			if (tmps.length == 1) { // 同页面节点
				return mapDesign.getLabelProviders().getLabelProvider(tmps[0]);
			} else { // 不同文件间节点
				return getLabelProvider(tmps[0], tmps[1]);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取pojo
	 * 
	 * @param namespace
	 * @param pojoid
	 * @return
	 */
	public static MapDesignPojo getPojo(String namespace, String pojoid) {
		try {
			// Any failure (unknown namespace, no pojos) is logged with both keys and yields null.
			return ((MapDesign) designsMap.get(namespace)).getPojos().getPojo(pojoid);
		} catch (Exception ex) {
			log.error("查找不到:namespace=" + namespace + " pojoidId=" + pojoid + " 出现原因：" + ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * 取pojo
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignPojo getPojo(MapDesign mapDesign, String ref) {
		// No catch here: a null ref or a null mapDesign on the one-part path throws. Only the
		// namespace.id path is guarded, by the overload above.
		String[] tmps = ref.split("\\.");
		if (tmps.length == 1) { // 同页面节点
			return mapDesign.getPojos().getPojo(tmps[0]);
		} else { // 不同文件间节点
			return getPojo(tmps[0], tmps[1]);
		}
	}

	/**
	 * 取Dao
	 * 
	 * @param namespace
	 * @param daoid
	 * @return
	 */
	public static MapDesignDao getDao(String namespace, String daoid) {
		try {
			return ((MapDesign) designsMap.get(namespace)).getDaos().getDao(daoid);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取Dao
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignDao getDao(MapDesign mapDesign, String ref) {

		try {
			// The ref is a method reference. "dao.method" picks the dao in mapDesign;
			// "ns.dao.method" picks the dao from design ns. The method part is ignored here, and a
			// one-part ref falls into the catch and yields null.
			String[] tmps = ref.split("\\.");
			if (tmps.length == 2) { // 同页面节点
				return mapDesign.getDaos().getDao(tmps[0]);
			} else { // 不同文件间节点
				return getDao(tmps[0], tmps[1]);
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 取Dao方法
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignDaoMethod getDaoMethod(MapDesign mapDesign, String ref) {
		try {
			// Example: "moduleDao.m" gives method m of moduleDao in mapDesign, and
			// "module.moduleDao.m" looks the dao up in namespace module. An unknown dao yields
			// null through the catch.
			String[] tmps = ref.split("\\.");
			if (tmps.length == 2) { // 同页面节点
				return mapDesign.getDaos().getDao(tmps[0]).getMethod(tmps[1]);
			} else { // 不同文件间节点
				return getDao(tmps[0], tmps[1]).getMethod(tmps[2]);
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 取service
	 * 
	 * @param namespace
	 * @param serviceid
	 * @return
	 */
	public static MapDesignService getService(String namespace, String serviceid) {
		try {
			return ((MapDesign) designsMap.get(namespace)).getServices().getService(serviceid);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取service
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignService getService(MapDesign mapDesign, String ref) {
		try {
			// Same ref forms as getDao: "service.method" or "ns.service.method", with the method
			// part ignored.
			String[] tmps = ref.split("\\.");
			if (tmps.length == 2) { // 同页面节点
				return mapDesign.getServices().getService(tmps[0]);
			} else { // 不同文件间节点
				return getService(tmps[0], tmps[1]);
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 取Service方法
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignServiceMethod getServiceMethod(MapDesign mapDesign, String ref) {
		try {
			// Same ref forms as getDaoMethod, applied to services.
			String[] tmps = ref.split("\\.");
			if (tmps.length == 2) { // 同页面节点
				return mapDesign.getServices().getService(tmps[0]).getMethod(tmps[1]);
			} else { // 不同文件间节点
				return getService(tmps[0], tmps[1]).getMethod(tmps[2]);
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 取ejb.
	 * 
	 * @param namespace
	 * @param designId
	 * @return
	 */
	public static MapDesignEjb getEjb(String namespace, String designId) {
		try {
			return ((MapDesign) designsMap.get(namespace)).getEjbs().getEjb(designId);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 
	 * 取ejb.
	 * 
	 * @param mapDesign
	 * @param designId
	 * @return
	 */
	public static MapDesignEjb getEjb(MapDesign mapDesign, String designId) {
		try {
			// designId uses the method-reference forms "ejb.x" or "ns.ejb.x"; the last part is
			// ignored.
			String[] tmps = designId.split("\\.");
			if (tmps.length == 2) { // 同页面节点
				return mapDesign.getEjbs().getEjb(tmps[0]);
			} else { // 不同文件间节点
				return getEjb(tmps[0], tmps[1]);
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 取静态列表
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignStaticList getStaticList(MapDesign mapDesign, String ref) {
		try {
			String[] tmps = ref.split("\\.");
			// As with label providers, a one-part ref is local and anything longer is
			// namespace.id.
			if (tmps.length == 1) { // 同页面节点
				return mapDesign.getStaticList().getStaticList(tmps[0]);
			} else { // 不同文件间节点
				return getStaticList(tmps[0], tmps[1]);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取静态列表
	 * 
	 * @param namespace
	 * @param slId
	 * @return
	 */
	public static MapDesignStaticList getStaticList(String namespace, String slId) {
		try {
			return ((MapDesign) designsMap.get(namespace)).getStaticList().getStaticList(slId);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取bean
	 * 
	 * @param namespace
	 * @param beanId
	 * @return
	 */
	public static MapDesignBean getBean(String namespace, String beanId) {
		try {
			return ((MapDesign) designsMap.get(namespace)).getBeans().getBean(beanId);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取bean
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignBean getBean(MapDesign mapDesign, String ref) {
		try {
			String[] tmps = ref.split("\\.");
			// Same ref forms as getDao: "bean.method" or "ns.bean.method".
			if (tmps.length == 2) { // 同页面节点
				return mapDesign.getBeans().getBean(tmps[0]);
			} else { // 不同文件间节点
				return getBean(tmps[0], tmps[1]);
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 取bean方法
	 * 
	 * @param mapDesign
	 * @param ref
	 * @return
	 */
	public static MapDesignBeanMethod getBeanMethod(MapDesign mapDesign, String ref) {
		try {
			String[] tmps = ref.split("\\.");
			if (tmps.length == 2) { // 同页面节点
				return mapDesign.getBeans().getBean(tmps[0]).getMethod(tmps[1]);
			} else { // 不同文件间节点
				return getBean(tmps[0], tmps[1]).getMethod(tmps[2]);
			}
		} catch (Exception ex) {
			return null;
		}
	}
}
