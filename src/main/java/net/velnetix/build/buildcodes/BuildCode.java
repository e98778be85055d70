package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.domain.IBuildCode;

/**
 * 代码生成入口: loads a design file through CacheDesigns and runs a generator of this package,
 * named by its simple name (BuildAction, BuildDao, SplitProject, ...), on a design; what the
 * generator reports goes to out. A generator is an IBuild, or a class with a static
 * build(MapDesign, OutputStream).
 * <p>
 * java net.velnetix.build.buildcodes.BuildCode buildCode.properties designFile generator [namespace]
 * <p>
 * The design file is found under rootPath/src, as CacheDesigns reads it. Without a namespace the
 * generator runs on every design loaded.
 */
public class BuildCode implements IBuildCode {

	private OutputStream out;

	/**
	 * @param resource buildCode.properties的路径
	 * @param designFile rootPath/src下的设计文件
	 * @param out 生成器的输出
	 */
	public BuildCode(String resource, String designFile, OutputStream out) throws Exception {
		this.out = out;
		BuildBase.setConfigFactory(null);
		BuildBase.setResource(resource);
		CacheDesigns.loadSingleMapDesigns(designFile);
	}

	/**
	 * 在全部设计上运行生成器
	 * @param type 生成器的类名, 如BuildAction
	 */
	public void buildCode(String type) throws Exception {
		for (Iterator it = MapDesigns.getDesigns().keySet().iterator(); it.hasNext();)
			buildCode(type, (String) it.next());
	}

	/**
	 * 在一个设计上运行生成器
	 * @param type 生成器的类名, 如BuildAction
	 * @param subject 设计的namespace
	 */
	public void buildCode(String type, String subject) throws Exception {
		MapDesign mapDesign = MapDesigns.getDesign(subject);
		if (mapDesign == null)
			throw new IllegalArgumentException("no design with namespace " + subject);
		Class cls = Class.forName(getClass().getPackage().getName() + "." + type);
		// BuildEjb and CreateWebProject are not IBuild: their build is static, as SplitProject calls it.
		if (IBuild.class.isAssignableFrom(cls))
			((IBuild) cls.newInstance()).build(mapDesign, out);
		else
			cls.getMethod("build", new Class[] { MapDesign.class, OutputStream.class }).invoke(null, new Object[] { mapDesign, out });
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: BuildCode buildCode.properties designFile generator [namespace]");
			System.exit(2);
		}
		BuildCode buildCode = new BuildCode(args[0], args[1], System.out);
		if (args.length > 3)
			buildCode.buildCode(args[2], args[3]);
		else
			buildCode.buildCode(args[2]);
	}
}
