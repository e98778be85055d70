package net.velnetix.domain;

import java.util.List;

public class DataSecurity {
	/**
	 * @param tableList 表的数据
	 * @param privilege 权限类型
	 */
	public String getValue(List tableList,int privilege){
		// Returns null whatever list and privilege are passed.
		return null;
	}
}
