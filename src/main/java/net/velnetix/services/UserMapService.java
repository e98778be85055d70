/*
 * Persistence contract for MappingUser records, keyed by two Long ids, each call using a
 * ConnSession and failing with DaoException.
 */
package net.velnetix.services;

import net.velnetix.domain.ConnSession;
import net.velnetix.domain.MappingUser;
import net.velnetix.exception.DaoException;

public interface UserMapService {
	public int update(MappingUser o,ConnSession c) throws DaoException; 
	
	public int delete(Long oid,Long xid,ConnSession c) throws DaoException; 
	
	public MappingUser select(Long oid,Long xid,ConnSession c) throws DaoException; 
	
}
