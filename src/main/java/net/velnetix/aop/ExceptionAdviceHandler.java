/*
 * Records an exception as a row in a database table and falls back to the log4j logger when there
 * is no data source or connection. afterThrowing takes the class and method from an AspectJ join
 * point, while writeLog takes them as arguments. Both reduce the exception to its root cause,
 * render it with UtilBase.exToString, and run the shared insert with the current time and level
 * "ERROR". The data source and SQL are fields set through the setters, so the data source must be
 * set before a call for anything to reach the database.
 */
package net.velnetix.aop;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.DataSource;

import net.velnetix.util.UtilBase;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;

/**
 * 出错处理AOP
 * 
 */
public class ExceptionAdviceHandler {
    private static Logger log = Logger.getLogger(ExceptionAdviceHandler.class);

    private DataSource    dataSource = null;

    /**
     * The five placeholders are bound in this order: class name, method name, creation time,
     * level, message; a statement given to setSql must keep that count and order.
     */
    private String        sql        = "insert into PT_SYSLOGS (CLASSNAME,METHODNAME,CREATETIME,LOGLEVEL,MESSAGE) values (?,?,?,?,?)";

    public void afterThrowing(JoinPoint jp, Throwable ex) {
        if (ex != null) {
            // A nested exception is replaced by its deepest cause, e.g. a RuntimeException
            // wrapping an SQLException wrapping an IOException is stored as the IOException; a
            // null result means there is no cause, so the original is kept.
            Throwable root = ExceptionUtils.getRootCause(ex);
            if (root != null) {
                ex = root;
            }
        }
        if (dataSource == null) {
            log.error(ex);
            return;
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = dataSource.getConnection();
            if (conn == null) {
                log.error(ex);
                return;
            }
            // Taken from the runtime class of the target object, so a subclass instance is
            // recorded under the subclass name.
            String className = jp.getTarget().getClass().getName();
            String methodName = jp.getSignature().getName();
            // A null exception is still written, with an empty message.
            String errinfo = "";
            if (ex != null) {
                errinfo = UtilBase.exToString(ex);
            }
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, className);
            pstmt.setString(2, methodName);
            pstmt.setTimestamp(3, new Timestamp(new Date().getTime()));
            pstmt.setString(4, "ERROR");
            pstmt.setString(5, errinfo);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            // When the insert fails, the original exception still reaches the log, followed by the
            // SQL error.
            log.error(ex);
            log.error("Failed to write error log to database", e);
        } finally {
            // The statement is closed before its connection; a failure here only prints a stack
            // trace and is not rethrown.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same unwrap, insert and close steps as afterThrowing, but the names come from the caller and
     * are stored as given, and the method name and message are also logged at info level.
     */
    public void writeLog(String className,String methodName,Throwable ex) {
        log.debug("writeLog in.........");
        if (ex != null) {
            Throwable root = ExceptionUtils.getRootCause(ex);
            if (root != null) {
                ex = root;
            }
        }
        if (dataSource == null) {
            log.error(ex);
            return;
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = dataSource.getConnection();
            if (conn == null) {
                log.error(ex);
                return;
            }
            log.info(new StringBuffer("methodName=").append(methodName).toString());
            String errinfo = "";
            if (ex != null) {
                errinfo = UtilBase.exToString(ex);
            }
            log.info(new StringBuffer("message=").append(errinfo).toString());
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, className);
            pstmt.setString(2, methodName);
            pstmt.setTimestamp(3, new Timestamp(new Date().getTime()));
            pstmt.setString(4, "ERROR");
            pstmt.setString(5, errinfo);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            log.error(ex);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public final void setDataSource(DataSource dataSource) {
        log.debug(new StringBuffer("dataSource =").append(dataSource).toString());
        this.dataSource = dataSource;
    }

    public final void setSql(String sql) {
        log.debug(new StringBuffer("sql =").append(sql).toString());
        this.sql = sql;
    }

}
