/*
 * Answers true for any URL; the argument is never examined.
 */
package net.velnetix.domain.security;

public class SecurityManager {

	public static boolean authenticate(String url) {
		boolean flag = true;
		return flag;

	}

}
