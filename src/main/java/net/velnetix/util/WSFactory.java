package net.velnetix.util;

/** web service 客户端工厂
 */
public class WSFactory {

	/** 工厂方法
	 * @param link java.lang.String 连接到ws的接口地址
	 * @return WSClient, 返回一个可调用的客户端
	 * @throws Exception
	 */
	public static WSClient getWSClient( String link ) throws Exception {
		
		// Builds a new client on every call; nothing is cached.
		return new WSClient( link );				
	}
	
}
