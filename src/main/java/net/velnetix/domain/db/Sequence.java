/*
 * Number generator contract: nextVal advances, currVal returns the latest value.
 */
package net.velnetix.domain.db;

public interface Sequence {
	public Long nextVal();
	public Long currVal();
}
