package net.velnetix.daos;

import java.util.List;

import net.velnetix.domain.ConnSession;
import net.velnetix.domain.PaginatedList;
import net.velnetix.exception.DaoException;

/**
 * 
 * Drop关联实现 BaseDAO实现公用的基本的数据操作。 <br/>
 * 
 */

public interface BaseDAO {

	/**
	 * 根据实体插入记录.</br>
	 * 
	 */
	public Object insert(Object vo, ConnSession connSession)
			throws DaoException;

	/**
	 * 根据实体ID删除对应的记录.</br>
	 * 
	 */
	public int deleteByPrimaryKey(Object vo, ConnSession connSession)
			throws DaoException;

	/**
	 * 根据相关实体查询出记录.</br>
	 * 
	 */
	public PaginatedList selectByPOJO(Object vo, ConnSession connSession)
			throws DaoException;

	/**
	 * 根据相关实体查询出记录.</br>
	 * 
	 * @return List 返回查询出来的记录集合.</br>
	 */
	public List selectAllByPOJO(Object vo, ConnSession connSession)
			throws DaoException;

	/**
	 * 根据相关实体更新对应的记录.</br>
	 * 
	 */
	public int updateByPrimaryKey(Object vo, ConnSession connSession)
			throws DaoException;

	/**
	 * 根据相关实体更新对应的非空值记录.</br>
	 * 
	 */
	public int updateByPrimaryKeySelective(Object vo, ConnSession connSession)
			throws DaoException;

	/**
	 * 根据相关实体查询对应的记录.</br>
	 * 
	 */
	public Object selectByPrimaryKey(Object vo, ConnSession connSession)
			throws DaoException;

}
