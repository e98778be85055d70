/*
 * Contract for rewriting a query for a session, optionally wrapped to an offset and row limit.
 */
package net.velnetix.domain.ibatis;

import net.velnetix.domain.ConnSession;

public interface Dialect {

    public boolean supportsLimit();
    
    public String getLimitString(String query, Object[] parameters,ConnSession session, boolean hasOffset);

    public String getLimitString(String query, Object[] parameters,ConnSession session, int offset, int limit);

}
