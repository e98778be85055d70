package net.velnetix.domain;

/**
 * 
 * 分页结果包装对象接口.</br>
 * 
 */
public interface Pagination {
	/**
	 * 
	 * 功能描述:获取页大小.</p>
	 * 
	 * @return int 页大小
	 */
	public int getPageSize();

	/**
	 * 
	 * 功能描述:获取结果集总页数.</p>
	 * 
	 * @return int 结果集总页数
	 */
	public int getTotalPages();

	/**
	 * 
	 * 功能描述:获取结果集总记录数.</p>
	 * 
	 * @return int 结果集总记录数
	 */
	public int getTotalRecords();

	/**
	 * 
	 * 功能描述:获取当前页数据集中的记录数.</p>
	 * 
	 * @return int 当前页数据集中的记录数
	 */
	public int getCurrentPageSize();

	/**
	 * 
	 * 功能描述:是否为首页.</p>
	 * 
	 * @return boolean 如果首页，则返回true
	 */
	public boolean isFirstPage();

	/**
	 * 
	 * 功能描述:是否为中间页.</p>
	 * 
	 * @return boolean 如果中间页，则返回true
	 */
	public boolean isMiddlePage();

	/**
	 * 
	 * 功能描述:是否为最后一页.</p>
	 * 
	 * @return boolean 如果最后一页，则返回true
	 */
	public boolean isLastPage();

	/**
	 * 
	 * 功能描述:是否还有下一页.</p>
	 * 
	 * @return boolean 如果还有下一页，则返回true
	 */
	public boolean isNextPageAvailable();

	/**
	 * 
	 * 功能描述:是否有上一页.</p>
	 * 
	 * @return boolean 如果有上一页，则返回true
	 */
	public boolean isPreviousPageAvailable();

	/**
	 * 
	 * 功能描述:获取当前页号.</p>
	 * 
	 * @return int 当前页号
	 */
	public int getPageIndex();
}
