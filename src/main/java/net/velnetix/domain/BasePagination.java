/*
 * Carries the same page state as BasePaginatedList (page index, page size, total records, fetched
 * record count and a data list) and answers the same page-position queries, with every List method
 * delegating to the data list. Unlike BasePaginatedList, it performs no normalisation or trimming.
 * Its only non-default constructor copies the counters from a BasePaginatedList and shares that
 * object's backing list. Getters map null counters to 0.
 */
package net.velnetix.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.velnetix.util.UtilBase;

/**
 * 
 * 分页结果包装对象.</br>
 * 
 */
public class BasePagination implements Pagination, Cloneable, Serializable {
	private static final long serialVersionUID = 8091865089680193516L;
	/**
	 * Starts as an empty list and is replaced by the source's list object when built from a
	 * BasePaginatedList.
	 */
	private List dataList = new ArrayList();// 分页的结果集list对象
	private Integer pageSize = new Integer(0);// 页大小
	private Integer pageIndex = new Integer(0);// 当前页号
	private Integer totalRecords = new Integer(0);// 结果集总记录数
	private Integer records = new Integer(0);// 当前页数据集记录数.

	public BasePagination() {
	}

	/**
	 * 
	 * 功能描述:构造类.</p>
	 * 
	 * @param dataList
	 *            BasePaginatedList 数据列表对象
	 */
	public BasePagination(BasePaginatedList dataList) {
		// Shares the list object, so size() here equals the source's trimmed page size, and edits
		// are visible through both objects.
		this.dataList = dataList.getDataList();
		// Counters are read through the source's getters, so a null field in the source arrives
		// here as 0.
		this.pageIndex = new Integer(dataList.getPageIndex());
		this.pageSize = new Integer(dataList.getPageSize());
		this.totalRecords = new Integer(dataList.getTotalRecords());
		this.records = new Integer(dataList.getRecords());
	}

	/**
	 * 
	 * 功能描述:获取页大小.</p>
	 * 
	 * @return int 页大小
	 */
	public int getPageSize() {
		return pageSize == null ? 0 : pageSize.intValue();
	}

	/**
	 * 
	 * 功能描述:获取当前页数据集中的记录数.</p>
	 * 
	 * @return int 当前页数据集中的记录数
	 */
	public int getCurrentPageSize() {
		// Rows on this page, capped at the page size: records 11 with pageSize 10 gives 10, and
		// records 4 with pageSize 10 gives 4.
		return (getRecords() > getPageSize()) ? getPageSize() : getRecords();
	}

	/**
	 * 
	 * 功能描述:获取结果集总页数.</p>
	 * 
	 * @return int 结果集总页数
	 */
	public int getTotalPages() {
		// Rounds up; returns 0 when pageSize is 0, for example in the default state left by the
		// no-argument constructor.
		return (getPageSize() == 0) ? 0 : (getTotalRecords() + getPageSize() - 1) / getPageSize();
	}

	/**
	 * 
	 * 功能描述:获取结果集总记录数.</p>
	 * 
	 * @return int 结果集总记录数
	 */
	public int getTotalRecords() {
		return totalRecords == null ? 0 : totalRecords.intValue();
	}

	/**
	 * 
	 * 功能描述:是否为首页.</p>
	 * 
	 * @return boolean 如果首页，则返回true
	 */
	public boolean isFirstPage() {
		// The default pageIndex is 0, so an object from the no-argument constructor does not count
		// as the first page.
		return getPageIndex() == 1;
	}

	/**
	 * 
	 * 功能描述:是否为中间页.</p>
	 * 
	 * @return boolean 如果中间页，则返回true
	 */
	public boolean isMiddlePage() {
		return (getPageIndex() > 1) && (getRecords() > getPageSize());
	}

	/**
	 * 
	 * 功能描述:是否为最后一页.</p>
	 * 
	 * @return boolean 如果最后一页，则返回true
	 */
	public boolean isLastPage() {
		// With default counters, records and pageSize are both 0, so a fresh object reports itself
		// as the last page.
		return getRecords() <= getPageSize();
	}

	/**
	 * 
	 * 功能描述:是否还有下一页.</p>
	 * 
	 * @return boolean 如果还有下一页，则返回true
	 */
	public boolean isNextPageAvailable() {
		// True only when more rows were fetched than one page holds, for example records 11
		// against pageSize 10.
		return getRecords() > getPageSize();
	}

	/**
	 * 
	 * 功能描述:是否有上一页.</p>
	 * 
	 * @return boolean 如果有上一页，则返回true
	 */
	public boolean isPreviousPageAvailable() {
		return getPageIndex() > 1;
	}

	/**
	 * 
	 * 功能描述:获取当前页号.</p>
	 * 
	 * @return int 当前页号
	 */
	public int getPageIndex() {
		return pageIndex == null ? 0 : pageIndex.intValue();
	}

	/**
	 * 
	 * 功能描述:获取当前页数据集中的记录数.</p>
	 * 
	 * @return int 当前页数据集中的记录数
	 */
	public int getRecords() {
		return records == null ? 0 : records.intValue();
	}

	/**
	 * 
	 * 功能描述:获取包装对象.</p>
	 * 
	 * @return Pagination 包装对象
	 */
	public Pagination getPagination() {
		return this;
	}

	/**
	 * 
	 * 功能描述:获取分页的数据列表.</p>
	 * 
	 * @return List 分页的数据列表
	 */
	public List getDataList() {
		return this.dataList;
	}

	/**
	 * 
	 * 功能描述:克隆对象.</p>
	 * 
	 * @return Object 克隆对象
	 */
	public Object clone() {
		return UtilBase.clone(this);
	}

	/**
	 * 
	 * 功能描述:获取易读的对象描述.</p>
	 * 
	 * @return String 易读的对象描述
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\"page\":\"").append(getPageIndex()).append("\",").append("\"pageSize\":\"").append(getPageSize()).append("\",")
				.append("\"totalRecords\":\"").append(getTotalRecords()).append("\",").append(dataList.toString());
		return sb.toString();
	}

	public boolean add(Object o) {
		return dataList.add(o);
	}

	public void add(int index, Object element) {
		dataList.add(index, element);

	}

	public boolean addAll(Collection c) {

		return dataList.addAll(c);
	}

	public boolean addAll(int index, Collection c) {

		return dataList.addAll(index, c);
	}

	public void clear() {

		dataList.clear();
	}

	public boolean contains(Object o) {

		return dataList.contains(o);
	}

	public boolean containsAll(Collection c) {

		return dataList.containsAll(c);
	}

	public Object get(int index) {

		return dataList.get(index);
	}

	public int indexOf(Object o) {

		return dataList.indexOf(o);
	}

	public boolean isEmpty() {

		return dataList.isEmpty();
	}

	public Iterator iterator() {

		return dataList.iterator();
	}

	public int lastIndexOf(Object o) {

		return dataList.lastIndexOf(o);
	}

	public ListIterator listIterator() {

		return dataList.listIterator();
	}

	public ListIterator listIterator(int index) {

		return dataList.listIterator(index);
	}

	public Object remove(int index) {

		return dataList.remove(index);
	}

	public boolean remove(Object o) {

		return dataList.remove(o);
	}

	public boolean removeAll(Collection c) {

		return dataList.removeAll(c);
	}

	public boolean retainAll(Collection c) {

		return dataList.retainAll(c);
	}

	public Object set(int index, Object element) {

		return dataList.set(index, element);
	}

	public int size() {

		return dataList.size();
	}

	public List subList(int fromIndex, int toIndex) {

		return dataList.subList(fromIndex, toIndex);
	}

	public Object[] toArray() {

		return dataList.toArray();
	}

	public Object[] toArray(Object[] a) {

		return dataList.toArray(a);
	}

}
