/*
 * Maps platform users to another product's accounts from fixed data: select builds a MappingUser
 * only for user 1, while update and delete store nothing and report zero rows.
 */
package net.velnetix.example;

import net.velnetix.domain.ConnSession;
import net.velnetix.domain.MappingUser;
import net.velnetix.exception.DaoException;
import net.velnetix.services.UserMapService;

/**
 * 示例用户映射: user 1 has the account "mapped" in the other product; no other user is mapped.
 */
public class ExampleUserMapService implements UserMapService {

	public MappingUser select(Long oid, Long xid, ConnSession c) throws DaoException {
		// oid is unboxed here, so a null oid throws NullPointerException rather than returning
		// null.
		if (oid.longValue() != 1)
			return null;
		MappingUser user = new MappingUser();
		user.setProductId(String.valueOf(xid));
		user.setTargetAccount("mapped");
		user.setTargetPassword("secret");
		return user;
	}

	public int update(MappingUser o, ConnSession c) throws DaoException {
		return 0;
	}

	public int delete(Long oid, Long xid, ConnSession c) throws DaoException {
		return 0;
	}
}
