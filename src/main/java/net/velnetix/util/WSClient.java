package net.velnetix.util;

import java.net.URL;

import org.codehaus.xfire.client.Client;

/**
 * Wraps one XFire Client bound to one service URL.
 */
public class WSClient {

	private Client wsClient;
	
	/** ws - client 构造方法
	 * @param link java.lang.String 连接到远程服务地址
	 * @throws Exception
	 */
	public WSClient(String link) throws Exception {
			
		try {
			
			// A malformed link throws MalformedURLException from the URL constructor, and it is
			// rethrown unchanged.
			wsClient = new Client( new URL( link ) );
			
		} catch (Exception e) {
			
			throw e;
			
		}
		
	}

	/** 调用 ws 方法
	 * @param method java.lang.String, ws 调起的方法名
	 * @param pars java.lang.Object[], ws 接口参数
	 * @return Object[], ws 返回结果
	 * @throws Exception
	 */
	public Object[] invoke(String method, Object[] pars) throws Exception {
		
		try {
			
			return wsClient.invoke( method, pars );
			
		} catch (Exception e) {
			
			throw e;
			
		} 
		
	}
	
	/** 调用带一个参数的 ws 方法
	 * @param method java.lang.String, ws 的接口名
	 * @param par java.lang.Object, ws 接口的参数 
	 * @return Object[], ws 方法返回的结果
	 * @throws Exception
	 */
	public Object[] invoke(String method, Object par) throws Exception {
		
		try {
			// Sends the value as a one-element argument array, so a null par is one null argument.
			// An Object[] argument selects the other overload.
			return wsClient.invoke( method, new Object[]{par} );
		} catch (Exception e) {
			throw e;
		} 
	}
	
	
}
