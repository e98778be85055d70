/*
 * Orders Data objects ascending by getTime, parsing their difference as an int.
 */
package net.velnetix.domain;

import java.util.Comparator;

class SortData implements Comparator{
	public int compare(Object o1,Object o2){
		return Integer.parseInt(new StringBuffer().append(((Data)o1).getTime()-((Data)o2).getTime()).toString());
	}
}
