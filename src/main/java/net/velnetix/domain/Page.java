package net.velnetix.domain;

/**
 * 
 * 分页查询对象接口.</br>
 * 
 */
public interface Page {
	/**
	 * 设置当前页.</br>
	 * 
	 * @param page
	 *            int
	 */
	public void setPage(Integer page);

	/**
	 * 获取当前页.</br>
	 * 
	 * @return int
	 */
	public Integer getPage();

	/**
	 * 设置每页记录数.</br>
	 * 
	 * @param pageSize
	 *            int
	 */
	public void setPageSize(Integer pageSize);

	/**
	 * 获取每页记录数.</br>
	 * 
	 * @return int
	 */
	public Integer getPageSize();

	/**
	 * Total rows across all pages, separate from the current page. BasePage keeps it at 0 until a
	 * positive value is set.
	 */
	public Integer getTotalRecords();

	public void setTotalRecords(Integer totalRecords);

	/**
	 * 获取排序字段集合.</br>
	 * 
	 * @return String
	 */
	public String getOrderByClause();

	/**
	 * 设置排序字段拼装语句.</br>
	 * 
	 * @param orderByClause
	 *            String
	 */
	public void setOrderByClause(String orderByClause);

	/**
	 * 获取开始记录索引.</br>
	 * 
	 * @return int
	 */
	public Integer getStart();

	/**
	 * 设置开始记录索引.</br>
	 * 
	 * @param start
	 *            int
	 */
	public void setStart(Integer start);

	/**
	 * 获取结束记录索引.</br>
	 * 
	 * @return int
	 */
	public Integer getEnd();

	/**
	 * 设置结束记录索引.</br>
	 * 
	 * @param end
	 *            int
	 */
	public void setEnd(Integer end);

}
