/*
 * Base DAO that runs iBatis statements through Spring's SqlMapClientTemplate while attaching the
 * caller's ConnSession to the client. Each statement call is preceded by storing the session on
 * the client, cast to SqlMapClientImpl, so the statement runs with that session in place. The
 * paging helpers normalize a Page parameter (page number, page size from the session or a default,
 * a 1000-row cap), fill in its total count and wrap the rows in BasePaginatedList. initialize()
 * injects the configured SqlExecutor into the iBatis delegate by reflection.
 */
package net.velnetix.domain.spring.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import net.velnetix.stubs.ibatis.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnetix.domain.BasePaginatedList;
import net.velnetix.domain.ConnSession;
import net.velnetix.domain.Page;
import net.velnetix.domain.ibatis.LimitSqlExecutor;
import net.velnetix.domain.ibatis.ReflectUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.SqlMapClientTemplate;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public abstract class BaseSqlMapClientDao extends SqlMapClientDaoSupport {

    private static final Log log = LogFactory
            .getLog(BaseSqlMapClientDao.class);
    private static Map cacheData = new HashMap();
    /**
     * Optional replacement executor. While it is null, initialize() changes nothing.
     */
    private SqlExecutor sqlExecutor;

    public SqlExecutor getSqlExecutor() {
        return sqlExecutor;
    }

    public void setSqlExecutor(SqlExecutor sqlExecutor) {
        this.sqlExecutor = sqlExecutor;
    }
    
    /**
     * This only has an effect when the executor already set is a LimitSqlExecutor, so
     * setSqlExecutor must be called first. Otherwise the flag is dropped without notice.
     */
    public void setEnableLimit(boolean enableLimit){
    	if(sqlExecutor instanceof LimitSqlExecutor)
    		((LimitSqlExecutor)sqlExecutor).setEnableLimit(enableLimit);
    }

    /**
     * Must run after the SqlMapClient and the executor are set. It writes the executor into the
     * delegate's sqlExecutor field, so statements run through the delegate use it. A client that
     * is not an ExtendedSqlMapClient is left untouched.
     */
    public void initialize() throws Exception {
        // 通过反射 设置SqlExecutor
        if (sqlExecutor != null) {
            SqlMapClient sqlMapClient = this.getSqlMapClientTemplate()
                    .getSqlMapClient();
            // Only ExtendedSqlMapClient exposes the delegate that holds the executor.
            if (sqlMapClient instanceof ExtendedSqlMapClient) {
                SqlMapExecutorDelegate delegate = ((ExtendedSqlMapClient) sqlMapClient)
                        .getDelegate();
                ReflectUtil.setFieldValue(delegate,
                        "sqlExecutor", SqlExecutor.class, sqlExecutor);

            }
        }
    }

    /* 直接调用 */
    protected int updateByList(final String statementName,
            final List paramList, final ConnSession session) {
        // The callback runs with one executor from the template, so the batch and all its updates
        // share it.
        this.getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException {
                // All updates are queued in one batch and sent together by executeBatch. The
                // session is set again before each queued update.
                executor.startBatch();
                for (int i = 0; i < paramList.size(); i++) {
                    ((SqlMapClientImpl) getSqlMapClient()).setConnSession(session);
                    executor.update(statementName, paramList.get(i));
                }
                executor.executeBatch();
                return null;
            }
        });

        // Returns the number of parameter objects, not row counts from the batch. An empty list
        // gives 0 and still starts and executes an empty batch.
        return paramList.size();
    }

    /* 实现验证模块统一方法 */
    /* 新增方法需通过Session验证 */
    protected Object insert(String statementName, ConnSession session) {
        log.debug("-----------------------------------insert(String statementName, ConnSession session)");
        // Casting the client to SqlMapClientImpl fails with ClassCastException if another client
        // type is configured.
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        // Runs the insert with no parameter object and returns what iBatis gives back for it, such
        // as a generated key when the mapping defines one.
        return s.insert(statementName);
    }

    /* 新增方法需通过Session验证 */
    protected Object insert(String statementName, Object parameterObject,
            ConnSession session) {
        log.debug(new StringBuffer("-----------------------------------insert(String statementName, Object parameterObject, ConnSession session)").append(parameterObject).toString());
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        return s.insert(statementName, parameterObject);
    }

    /* 删除方法需通过Session验证 */
    protected int delete(String statementName, ConnSession session) {
        log.debug("-----------------------------------delete(String statementName, ConnSession session)");
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        return s.delete(statementName);
    }

    /* 删除方法需通过Session验证 */
    protected int delete(String statementName, Object parameterObject,
            ConnSession session) {
        log.debug(new StringBuffer("-----------------------------------delete(String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        return s.delete(statementName, parameterObject);
    }

    /* 更新方法需通过Session验证 */
    protected int update(String statementName, ConnSession session) {
        log.debug("-----------------------------------update(String statementName,ConnSession session)");
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        // Returns the affected row count reported by iBatis.
        return s.update(statementName);
    }

    
    /* 更新方法需通过Session验证 */
    protected int update(String statementName, Object parameterObject,
            ConnSession session) {
        log.debug(new StringBuffer("-----------------------------------update(String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        return s.update(statementName, parameterObject);

    }



    /* 查询方法需通过Session验证 */
    protected List queryForList(String statementName, Object parameterObject,
            ConnSession session) {
        log.debug(new StringBuffer("-----------------------------------queryForList(String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        return s.queryForList(statementName, parameterObject);
    }

    /* 查询方法需通过Session验证 */
    protected BasePaginatedList queryForPaginatedList(String statementName,
            Object parameterObject, ConnSession session) {

        log.debug(new StringBuffer("-----------------------------------queryForPaginatedList(String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());
        // Paging applies only when the parameter is a Page. The Page object itself is modified and
        // is also passed to the statement as its parameter.
        if (parameterObject instanceof Page) {

            Page page = (Page) parameterObject;
            log.debug(new StringBuffer("----------queryForPaginatedList1-------page.getPage()------------").append(page.getPage()).toString());
            log.debug(new StringBuffer("----------queryForPaginatedList1-------page.getPageSize()------------").append(page.getPageSize()).toString());

            // A page size of zero or less falls back to the session's PAGESIZE attribute, else to
            // 100. The session must be non-null here.
            if (page.getPageSize().intValue() <= 0) {
                if (session.getAttribute("PAGESIZE") == null) {
                    page.setPageSize(new Integer(100));
                } else {
                    page.setPageSize((Integer) session.getAttribute("PAGESIZE"));
                }
            }

            // Page numbers start at 1, so zero or a negative number becomes page 1.
            if (page.getPage().intValue() <= 0) {
                page.setPage(new Integer(1));
            }

            // The cap is applied after the defaults, so a PAGESIZE of 5000 from the session also
            // ends up as 1000.
            if (page.getPageSize().intValue() > 1000) {
                page.setPageSize(new Integer(1000));
            }

            try {
                // Counting runs only when no positive total is already set. The count statement is
                // named by appending _Count, e.g. userList gives userList_Count.
                if (page.getTotalRecords().intValue() <= 0) {
                    page.setTotalRecords(queryForTotalRecords(
                            new StringBuffer(String.valueOf(statementName))
                                    .append("_Count").toString(),
                            parameterObject, session));
                }
            } catch (Exception ex) {
                log.error(new StringBuffer(String.valueOf(statementName))
                        .append("_Count not found or error..................")
                        .toString());
                // A missing or failing count statement does not stop the query; the total is just
                // reported as 0.
                page.setTotalRecords(new Integer(0));
                ex.printStackTrace();
            }


            SqlMapClientTemplate s = getSqlMapClientTemplate();
            ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
            // Skip and max passed to the template: page 2 with size 10 gives (2-1)*10+1 = 11 and
            // 2*10+1 = 21.
            return new BasePaginatedList(s.queryForList(statementName,
                    parameterObject, (page.getPage().intValue() - 1)
                            * page.getPageSize().intValue() + 1, page.getPage()
                            .intValue()
                            * page.getPageSize().intValue() + 1), page
                    .getPage(), page.getPageSize(), page.getTotalRecords());

        } else { /* 非 分页 -- 这里使用BasePaginatedList */
              
            SqlMapClientTemplate s = getSqlMapClientTemplate();
            ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
              
            // Without a Page, every row is wrapped with no page data or count.
            return new BasePaginatedList(s.queryForList(statementName,
                    parameterObject));
        }

    }
    
    /**
     * Variant where the statement limits the rows itself. It computes start and end, puts them on
     * the Page, and reads the total from the result rather than from a count statement.
     */
    protected BasePaginatedList queryForPaginatedListall(String statementName,
            Object parameterObject, ConnSession session) {

        log.debug(new StringBuffer("-----------------------------------queryForPaginatedListall(String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());
        if (parameterObject instanceof Page) {

            Page page = (Page) parameterObject;

            log.debug(new StringBuffer("----------queryForPaginatedListall-------page.getPage()------------").append(page.getPage()).toString());
            log.debug(new StringBuffer("----------queryForPaginatedListall-------page.getPageSize()------------").append(page.getPageSize()).toString());

            if (page.getPageSize().intValue() <= 0) {
                if (session.getAttribute("PAGESIZE") == null) {
                    page.setPageSize(new Integer(100));
                } else {
                    page.setPageSize((Integer) session.getAttribute("PAGESIZE"));
                }
            }

            if (page.getPage().intValue() <= 0) {
                page.setPage(new Integer(1));
            }

            if (page.getPageSize().intValue() > 1000) {
                page.setPageSize(new Integer(1000));
            }

            SqlMapClientTemplate s = getSqlMapClientTemplate();
            ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
            // Example: page 3 with size 20 gives start 41 and end 60. Unlike
            // queryForPaginatedList, end has no +1.
            int start = (page.getPage().intValue() - 1)
	    * page.getPageSize().intValue() + 1;
            int end = page.getPage().intValue()* page.getPageSize().intValue();
            // The bounds are stored on the Page itself, so the caller's object keeps them after
            // return.
            page.setStart(new Integer(start));
            page.setEnd(new Integer(end));
            // When the Page is also a Map, the bounds go in under the keys start and end as well,
            // so map-based statements can see them.
            if (page instanceof Map) {
            	Map map = (Map)page;
            	map.put("start", new Integer(start));
            	map.put("end", new Integer(end));
            	page = (Page)map;
            	
            	
            }
            log.debug(new StringBuffer("----------queryForPaginatedList1-------page------------").append(page).toString());
            
            // Called without skip or max, so rows are limited only by what the statement does with
            // start and end.
            List list = s.queryForList(statementName, page);
            if(list != null){
            	// The total is read from the total column of the first row, which must be a Map.
            	// An empty or null list reports 0.
            	if(list.size()>0)
            		return new BasePaginatedList(list,page.getPage(), page.getPageSize(), Integer.parseInt(((Map)list.get(0)).get("total").toString()));
            	else
                    return new BasePaginatedList(list,page.getPage(), page.getPageSize(), 0);

            }
            else
                return new BasePaginatedList(list,page.getPage(), page.getPageSize(), 0);

           
        } else { /* 非 分页 -- 这里使用BasePaginatedList */
              
            SqlMapClientTemplate s = getSqlMapClientTemplate();
            ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
              
            return new BasePaginatedList(s.queryForList(statementName,
                    parameterObject));
        }

    }
    /* 查询方法需通过Session验证 */
    /* 分页所需总记录数由 statementCountName 查询 */
    protected BasePaginatedList queryForPaginatedList(String statementName,
            String statementCountName, Object parameterObject,
            ConnSession session) {

        // Same normalization as the two-argument form, but the count statement is named explicitly
        // and skipped when blank.
        log.debug(new StringBuffer("-----------------------------queryForPaginatedList(String statementCountName, String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());
        if (parameterObject instanceof Page) {

            Page page = (Page) parameterObject;

            log.debug(new StringBuffer("----------queryForPaginatedList2-------page.getPage()------------").append(page.getPage()).toString());
            log.debug(new StringBuffer("----------queryForPaginatedList2-------page.getPageSize()------------").append(page.getPageSize()).toString());

            if (page.getPageSize().intValue() <= 0) {
                if (session.getAttribute("PAGESIZE") == null) {
                    page.setPageSize(new Integer(100));
                } else {
                    page.setPageSize((Integer) session.getAttribute("PAGESIZE"));
                }
            }

            if (page.getPage().intValue() <= 0) {
                page.setPage(new Integer(1));
            }

            if (page.getPageSize().intValue() > 1000) {
                page.setPageSize(new Integer(1000));
            }

            try {
                // With a null or blank count name and no preset total, the total stays as the Page
                // already holds it.
                if (page.getTotalRecords().intValue() <= 0
                        && statementCountName != null
                        && statementCountName.trim().length() > 0) {
                    page.setTotalRecords(queryForTotalRecords(
                            statementCountName, parameterObject, session));
                }
            } catch (Exception ex) {

                log.error(new StringBuffer(String.valueOf(statementCountName))
                        .append(" not found or error..................")
                        .toString());
                // As above, a failed count leaves the total at 0 rather than failing the query.
                page.setTotalRecords(new Integer(0));
                ex.printStackTrace();
            }

            SqlMapClientTemplate s = getSqlMapClientTemplate();
            ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
            // Same skip and max arithmetic as above, e.g. page 1 with size 100 gives 1 and 101.
            return new BasePaginatedList(s.queryForList(statementName,
                    parameterObject, (page.getPage().intValue() - 1)
                            * page.getPageSize().intValue() + 1, page.getPage()
                            .intValue()
                            * page.getPageSize().intValue() + 1), page
                    .getPage(), page.getPageSize(), page.getTotalRecords());

        } else { /* 非 分页 -- 这里使用BasePaginatedList */

            SqlMapClientTemplate s = getSqlMapClientTemplate();
            ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
              
            return new BasePaginatedList(s.queryForList(statementName,
                    parameterObject));
        }

    }

    /**
     * Expects the statement to return an Integer. Another type raises ClassCastException, which
     * the paging callers catch and turn into a total of 0.
     */
    protected Integer queryForTotalRecords(String statementName,
            Object parameterObject, ConnSession session) {
        log.debug(new StringBuffer("-----------------------------------queryForTotalRecords(String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());

        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);

        Integer rowCount = (Integer) s.queryForObject(statementName,
                parameterObject);
        return rowCount;
    }

    protected Object queryForObject(String statementName,
            Object parameterObject, ConnSession session) {
        log.debug(new StringBuffer("-----------------------------------queryForObject(String statementName, Object parameterObject, ConnSession session)")
                .append(parameterObject).toString());
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        return s.queryForObject(statementName, parameterObject);
    }

    /**
     * Keys each result row by its keyProperty and keeps valueProperty as the value.
     */
    protected Map queryForMap(String statementName, Object parameterObject,
            String keyProperty, String valueProperty, ConnSession session) {
        log.debug(new StringBuffer("-----------------------------------queryForMap(String statementName, Object parameterObject,String keyProperty, String valueProperty, ConnSession session)").append(parameterObject).toString());
        SqlMapClientTemplate s = getSqlMapClientTemplate();
        ((SqlMapClientImpl) s.getSqlMapClient()).setConnSession(session);
        return s.queryForMap(statementName, parameterObject, keyProperty,
                valueProperty);
    }

}
