/*
 * Holds paging parameters for a query: current page, page size, total records, start and end
 * indexes and an order-by clause. The page, pageSize and totalRecords setters keep the old value
 * when given null or a non-positive number, so those setters can never set them back to 0. Start,
 * end and orderByClause are stored exactly as given.
 */
package net.velnetix.domain;

import java.io.Serializable;

/**
 * 
 * 分页对象基类.</br>
 * 
 */
public abstract class BasePage implements Page, Serializable {
	private static final long serialVersionUID = -3166103034749602573L;
	private Integer page = new Integer("1");
	private Integer start = new Integer("1");
	private Integer end = new Integer("1");
	private Integer pageSize = new Integer("0");// 默认不进行分页查找
	private Integer totalRecords = new Integer("0");
	private String orderByClause = null;

	/**
	 * 设置当前页.</br>
	 * 
	 * @param page
	 *            int
	 */
	public void setPage(Integer page) {
		// Calling setPage(0) or setPage(null) leaves the page at its previous value, which is 1 by
		// default.
		if (page != null && page.intValue() > 0)
			this.page = page;
	}

	/**
	 * 
	 * 获取当前页码 .</p>
	 * 
	 * @return int 返回当前页码
	 */
	public Integer getPage() {
		return page;
	}

	/**
	 * 设置页大小.</br>
	 * 
	 * @param pageSize
	 *            int
	 */
	public void setPageSize(Integer pageSize) {
		if (pageSize != null && pageSize.intValue() > 0)
			this.pageSize = pageSize;
	}

	/**
	 * 获取页大小.</br>
	 * 
	 * @return int
	 */
	public Integer getPageSize() {
		return pageSize;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public Integer getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(Integer totalRecords) {
		if (totalRecords != null && totalRecords.intValue() > 0)
			this.totalRecords = totalRecords;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getEnd() {
		return end;
	}

	public void setEnd(Integer end) {
		this.end = end;
	}

}
