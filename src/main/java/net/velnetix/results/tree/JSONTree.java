/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package net.velnetix.results.tree;

public class JSONTree {
	public JSONTree() {
		super();
	}
}
