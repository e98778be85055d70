/*
 * Compares the service classes named in the design files with the public methods those classes
 * actually have. build and checkEjb pass straight to checkBuildEjb, which loads every design
 * through MapDesigns, writes a line per design to out, and calls checkMapDesign for each design
 * that has services. checkMapDesign loads each service class by name and looks for a design method
 * with the same name as each of its public methods. For each one not found, it writes a message
 * and prints a method definition skeleton to standard output. The streams are written with the
 * platform default charset.
 */
package net.velnetix.build.buildcodes;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignService;
import net.velnetix.build.mapping.MapDesignServiceMethod;
import net.velnetix.build.mapping.MapDesignServices;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.log4j.Logger;

/**
 * 检查设计文件中的服务方法定义与服务类是否一致
 */
public class CheckEjb extends BuildBase implements IBuild {
	private Logger log = Logger.getLogger(CheckEjb.class);

	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		checkEjb(mapDesign,out);
	}

	/**
	 * 检查EJB正确性
	 * @throws Exception
	 */
	public static void checkEjb(MapDesign mapDesign, OutputStream out) throws Exception {
		checkBuildEjb(mapDesign,out);
	}
	
	private static boolean exitFile = false;

	private static StringBuffer localFileContent = new StringBuffer();

	private static boolean needCreateCommon = true;
	
	
	/**
	 * 检查所有设计文件
	 * @throws Exception
	 */
	public static boolean checkBuildEjb(MapDesign mapDesign,OutputStream out) throws Exception {
		// Stays false once any design that has services fails its check.
		boolean pass = false;
		boolean failed = false;
		System.out.println("start check EJB");
		CacheDesigns.getMapDesigns();
		Set s = MapDesigns.getDesigns().keySet();
		// Keys are copied to an array, and each design is fetched again by its key's string form.
		Object[] arr = s.toArray();

		for (int i = 0; i < arr.length; i++){
			MapDesign tempDes = MapDesigns.getDesign(arr[i].toString());
			out.write((tempDes.getNamespace() +","+ getProjectName() + "\n").getBytes());
			if(tempDes.getServices()!=null){
				pass = checkMapDesign(tempDes,out) && !failed;
				// For example, results true, false, true give pass true, then false, then false,
				// because failed stays set. When no design has services, the method returns false.
				failed = !pass;
			}else{
				out.write((tempDes.getNamespace() + " is null\n").getBytes());
			}
		}
		System.out.println("end check EJB");
		return pass;
	}
	
	/**
	 * 检查具体设计
	 * @param mapDesign
	 * @return boolean
	 */
	public static boolean checkMapDesign(MapDesign mapDesign,OutputStream out){
		try{
			
			// Becomes true once any public method of any service matches a design method, and is
			// not reset when other methods are missing.
			boolean pass = false;
			MapDesignServices services = mapDesign.getServices();// 获取服务设计
			Iterator servicesIterator = services.getServices();
			
			// The classes directory, rootPath/WebRoot/WEB-INF/classes/, used only to write the
			// expected class file path.
			String fileName = (new StringBuffer()).append(getRootPath(mapDesign
					.getNamespace())).append(File.separator).append("WebRoot").append(
					File.separator).append("WEB-INF").append(File.separator).append("classes").append(
					File.separator).toString();
			while (servicesIterator.hasNext()){
				MapDesignService service = (MapDesignService) servicesIterator.next();
				out.write((service.getCls()+"\n").getBytes());
				String cls = service.getCls();
				out.write((fileName + cls.replace('.', File.separatorChar).toString()+".class\n").getBytes());
				out.write("aaaa\n".getBytes());
				Class.forName("net.velnetix.domain.ConnSession");
				// A class that cannot be loaded throws, which ends this design's check in the
				// catch block and returns false.
				Class serviceClass = Class.forName(cls);
				out.write("\nnet.htjs.domain.ConnSession\n".getBytes());
				// getMethods also returns inherited public methods, including those of Object such
				// as hashCode, so these are checked against the design as well.
				Method[] methods = serviceClass.getMethods();// 获取服务类所有的方法
				
				out.write("aaaa\n".getBytes());
				
				for (int i = 0; i < methods.length; i++) {
					// A new iterator is taken for each Java method because the previous one was
					// used up.
					Iterator mi = service.getMethods();
					int flag = 0;
					while(mi.hasNext()){
						MapDesignServiceMethod sm = (MapDesignServiceMethod)mi.next();
						String m = sm.getMethodName();
						out.write(string2Byte("设计文件--"+mapDesign.getNamespace()+"--"+methods[i].getName()+"\n"));
						// Matching is by name only, so all overloads of one name match the same
						// design method.
						if(m.equals(methods[i].getName())){
							Class[] paramTypes = methods[i].getParameterTypes();
							// A matched method with no parameters gives an empty type name.
							String paramTypesStr = paramTypes.length > 0 ? paramTypes[0].getName() : "";
							int l = paramTypesStr.indexOf("\\.");
							flag = 1;
							pass = true;
							break;
						}
					}
					if(flag==0){
						out.write(string2Byte("设计文件--"+mapDesign.getNamespace()+"--"+"缺少"+methods[i].getName()+" 方法定义"+"\n"));
						
						System.out.println("设计文件--"+mapDesign.getNamespace()+"--"+"缺少"+methods[i].getName()+"方法定义"+"\n");
						StringBuffer sb = new StringBuffer();
						sb.append((new StringBuffer("<method id=\"").append(methods[i].getName())
								.append("\" methodName=\"").append(methods[i].getName()).append("\" ref=\"")
								.append(mapDesign.getNamespace()).append("DAO.selectByPOJO\">\n")).toString());
						sb.append("\t\t\t\t<params>\n");
						
						Class[] params = methods[i].getParameterTypes();
						for(int j = 0;j<params.length;j++){
							// ConnSession parameters are skipped, but the others keep their
							// original index, so with (ConnSession, Map) the Map is named param1.
							if(!"net.velnetix.domain.ConnSession".equals(params[j].getName())){
								sb.append((new StringBuffer("\t\t\t\t").append("\t<param name=\"param").append(j)
										.append("\"").append(" type=\"").append(params[j].getName()).append("\">").append("</param>\n")).toString());
							}
						}
						sb.append("\t\t\t\t</params>\n");
						// Class.getName gives names such as "void" or "[Ljava.lang.String;" for
						// arrays.
						sb.append((new StringBuffer("\t\t\t\t<return type=\"").append(methods[i].getReturnType().getName()).append("\">")
								.append("</return>\n")).toString());
						sb.append("\t\t\t</method>");
						System.out.println("==========================");
						System.out.println(sb.toString());
					}
				}
				
			}
			return pass;
		}catch(Exception ex){
			ex.printStackTrace();
			try {
				out.write(("Exception\n"+ex.getMessage()).getBytes());
			} catch (Exception e) {
			}
		}
		return false;
		
	}

	public static byte[] string2Byte(String content) throws Exception {
		return content.getBytes();
	}

	public String outString(MapDesign mapDesign,OutputStream out) throws Exception {
		// String concatenation with null always yields "-------------------null".
		return "-------------------" + null;
	}
}
