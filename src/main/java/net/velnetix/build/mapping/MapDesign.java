/*
 * Holds one parsed design file: a section object per part (action, beans, daos, ejbs, label
 * providers, pojos, services, static lists), set by the reader for that part as CachePojos,
 * CacheServices and CacheStaticList do, plus string attributes from the root element. A section
 * never set stays null, so callers must check before use; the namespace and path getters return
 * null when their attribute is absent.
 */
package net.velnetix.build.mapping;

/**
 * @class	MapDesign
 * @brief	一个设计文件(namespace)的全部内容
 */
public class MapDesign extends MapDesignElement {

	/**
	 * One action per design, unlike the keyed collections beside it.
	 */
	private MapDesignAction action;

	private MapDesignBeans beans;

	private MapDesignDaos daos;

	private MapDesignEjbs ejbs;

	private MapDesignLabelProviders labelProviders;

	private MapDesignPojos pojos;

	private MapDesignServices services;

	private MapDesignStaticLists staticList;

	public MapDesignAction getAction() {
		return action;
	}

	public void setAction(MapDesignAction action) {
		this.action = action;
	}

	public MapDesignBeans getBeans() {
		return beans;
	}

	public void setBeans(MapDesignBeans beans) {
		this.beans = beans;
	}

	public MapDesignDaos getDaos() {
		return daos;
	}

	public void setDaos(MapDesignDaos daos) {
		this.daos = daos;
	}

	public MapDesignEjbs getEjbs() {
		return ejbs;
	}

	public void setEjbs(MapDesignEjbs ejbs) {
		this.ejbs = ejbs;
	}

	public MapDesignLabelProviders getLabelProviders() {
		return labelProviders;
	}

	public void setLabelProviders(MapDesignLabelProviders labelProviders) {
		this.labelProviders = labelProviders;
	}

	public MapDesignPojos getPojos() {
		return pojos;
	}

	public void setPojos(MapDesignPojos pojos) {
		this.pojos = pojos;
	}

	public MapDesignServices getServices() {
		return services;
	}

	public void setServices(MapDesignServices services) {
		this.services = services;
	}

	public MapDesignStaticLists getStaticList() {
		return staticList;
	}

	public void setStaticList(MapDesignStaticLists staticList) {
		this.staticList = staticList;
	}

	public String getNamespace() {
		return get("namespace");
	}

	public String getOrmPath() {
		return get("ormPath");
	}

	public String getSpringPath() {
		return get("springPath");
	}

	public String getStrutsPath() {
		return get("strutsPath");
	}
}
