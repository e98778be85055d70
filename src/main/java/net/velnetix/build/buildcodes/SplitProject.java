package net.velnetix.build.buildcodes;

import java.io.OutputStream;

import net.velnetix.build.mapping.MapDesign;

/**
 * 创建用Weblogic部署并且带mvc框架的project
 *
 */
public class SplitProject extends BuildBase implements IBuild{
   
	/**
	 * 参数：类：MapDesign UML类
	 */
	public void build(MapDesign mapDesign,OutputStream out) throws Exception
	{
		//build web project
		CreateWebProject.build(mapDesign, out);
		//build ejb project
		BuildEjb.build(mapDesign, out);
	
	}
	
}
