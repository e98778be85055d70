/*
 * Contract for calling a named method on a bean found by service id.
 */
package net.velnetix.services;

import net.velnetix.domain.PTParam;

public interface Service {
	public Object invoke(String serviceid,String methodname,Object p)throws Exception; 
	
	public Object invokeMethod(String serviceid,String methodname,PTParam p)throws Exception; 
	
}
