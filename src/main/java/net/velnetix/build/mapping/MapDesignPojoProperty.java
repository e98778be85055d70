/*
 * Reads one pojo property's column, column type, Java type, initial value, dao and foreign key
 * name from its attributes.
 */
package net.velnetix.build.mapping;

/**
 * @class	MapDesignPojoProperty
 * @brief	pojo的属性: its column, types and keys
 */
public class MapDesignPojoProperty extends MapDesignElement {

	public String getName() {
		return get("name");
	}

	public String getColumn() {
		return get("column");
	}

	public String getColumnType() {
		return get("columnType");
	}

	public String getType() {
		return get("type");
	}

	public String getInitValue() {
		return get("initValue");
	}

	public String getdao() {
		return get("dao");
	}

	public String getfkName() {
		return get("fkName");
	}

	/**
	 * Only the text "true", in any letter case, gives true; a missing attribute or any other text,
	 * such as "yes", gives false.
	 */
	public boolean isPrimaryKey() {
		return "true".equalsIgnoreCase(get("isPrimaryKey"));
	}

	public boolean isSlavery() {
		return "true".equalsIgnoreCase(get("isSlavery"));
	}
}
