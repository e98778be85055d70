package net.velnetix.domain;

/**
 * 代码生成接口.</br>
 *
 */
public interface IBuildCode {

	/**
	 *
	 * 有1个参数的生成代码方法.</p>
	 * 
	 * @param param  Stirng
	 * @throws Exception 所有异常
	 *
	 */
	public void buildCode(String param) throws Exception;

	/**
	 *
	 * 有2个参数的生成代码方法.</p>
	 * 
	 * @param type  Stirng
	 * @param subject  Stirng
	 * @throws Exception 所有异常
	 *
	 */
	public void buildCode(String type,String subject) throws Exception;
	
}
