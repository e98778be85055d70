package net.velnetix.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 分页结果对象接口.</br>
 * 
 */
public interface PaginatedList extends List, Pagination, Cloneable, Serializable {

	/**
	 * 
	 * 功能描述:获取包装对象.</p>
	 * 
	 * @return Pagination 包装对象
	 */
	public Pagination getPagination();

	/**
	 * 
	 * 功能描述:获取分页的数据列表.</p>
	 * 
	 * @return List 分页的数据列表
	 */
	public List getDataList();
}
