/*
 * Generates one Java model class source file for each pojo of a map design, writing straight to
 * disk rather than to the stream argument. For each pojo it works out the target file path, and if
 * that file already exists it loads it into localFileContent. In that case only fields whose
 * declaration is not found are inserted, each with a setter and getter, and the merged text is
 * saved. Otherwise a complete new class is assembled and saved. buildPojo must reset exitFile and
 * localFileContent before any property is processed, because buildPojoProperty reads both to
 * choose between the two modes.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.regex.Pattern;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesignPojoProperty;
import net.velnetix.build.mapping.MapDesignPojos;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class BuildPojo extends BuildBase implements IBuild {

	private Logger log = Logger.getLogger(BuildPojo.class);

	/**
	 * Set by build and read by getPropertyType, so a property type naming another pojo of the same
	 * design can be resolved.
	 */
	private MapDesign mapDesign = null;
	/**
	 * Holds the text of the existing target file; in merge mode every insertion edits this buffer,
	 * and it is what gets saved.
	 */
	private StringBuffer localFileContent = new StringBuffer();
	private boolean exitFile = false;

	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		this.mapDesign = mapDesign;
		String nameSpace = mapDesign.getNamespace();
		MapDesignPojos pojos = mapDesign.getPojos();
		buildPojos(nameSpace, pojos.getPojos());
	}

	private void buildPojos(String nameSpace, Iterator pojos) throws Exception {
		while (pojos.hasNext()) {
			MapDesignPojo pojo = (MapDesignPojo) pojos.next();
			buildPojo(nameSpace, pojo);
		}
	}

	private void buildPojo(String nameSpace, MapDesignPojo pojo) throws Exception {
		// Reset for every pojo so one pojo's file content and mode cannot leak into the next.
		exitFile = false;
		localFileContent.setLength(0);
		StringBuffer pojoStr = new StringBuffer();
		String className = getClassName(getPojoPackagePath(nameSpace), pojo.getCls());
		String absoluteFilePath = getAbsoluteFileName(nameSpace, className, "java");
		exitFile = UtilFile.exists(absoluteFilePath);

		if (exitFile) {
			localFileContent.append(UtilCode.readFileContents(absoluteFilePath, "utf8"));
		}

		String[] pkgCls = getPkgCls(className);
		pojoStr.append("package ").append(pkgCls[0]).append(";\r\n\r\n");
		pojoStr.append("\r\n\r\nimport java.util.*;");
		pojoStr.append("\r\n\r\nimport net.velnetix.exception.*;");
		pojoStr.append("\r\n\r\nimport net.velnetix.domain.ConnSession;").append("\r\n");
		pojoStr.append("\r\n\r\nimport net.velnetix.models.BaseModel;\r\n");
		pojoStr.append("/**\r\n").append("* Description: ").append(pojo.getDescription()).append("\r\n").append("*/\r\n");

		// The base class comes from configuration, falling back to BaseModel when the key is
		// absent.
		String defaultBaseModel = getConfig().getProperty("defaultBaseModel", "BaseModel");
		pojoStr.append("public class ").append(pkgCls[1]).append(" extends ").append(defaultBaseModel).append("{\r\n");

		Iterator porpertys = pojo.getProperties();
		StringBuffer pojoBeginStr = new StringBuffer(pojoStr.toString());
		buildPojoPropertys(pojoStr, pojoBeginStr, porpertys);
		pojoStr.append("}\r\n");

		// In merge mode the freshly built pojoStr is discarded and only the edited existing text
		// is written.
		if (exitFile) {
			UtilCode.saveFile(localFileContent, absoluteFilePath);
		} else {
			UtilCode.saveFile(pojoStr, absoluteFilePath);
		}
	}

	private void buildPojoPropertys(StringBuffer pojoStr, StringBuffer pojoBeginStr, Iterator porpertys)
			throws Exception {
		StringBuffer propertyStr = new StringBuffer();
		StringBuffer propertyGetSetStr = new StringBuffer();
		while (porpertys.hasNext()) {
			MapDesignPojoProperty property = (MapDesignPojoProperty) porpertys.next();
			buildPojoProperty(propertyStr, propertyGetSetStr, pojoBeginStr, property);
		}
		// All field declarations come first, then a blank line, then all accessors; in merge mode
		// both buffers stay empty.
		pojoStr.append(propertyStr).append("\r\n").append(propertyGetSetStr);
	}

	private void buildPojoProperty(StringBuffer propertyStr, StringBuffer propertyGetSetStr, StringBuffer pojoBeginStr,
			MapDesignPojoProperty property) throws Exception {
		// An absent or empty init value becomes the text "null", which is then replaced by a type
		// default: for type int this gives "0", for String it stays "null".
		String initValue = getInitValue(property.getInitValue());
		String name = property.getName();
		String type = getPropertyType(property.getType());
		if (initValue.equals("null")) {
			initValue = getDefaultValue(type);
		}
		StringBuffer indesStr = new StringBuffer();
		// Declaration without initializer, used only as the search key for an existing field.
		indesStr.append("private ").append(type).append(" ").append(name);
		StringBuffer beginStr = new StringBuffer();
		beginStr.append("  private ").append(type).append(" ").append(name).append(" = ").append(initValue)
				.append(";\r\n");
		StringBuffer getSetStr = new StringBuffer();
		// set
		getSetStr.append("  public void ").append(getSetName(name)).append("(").append(type).append(" ").append(name)
				.append("){\r\n");
		getSetStr.append("    this.").append(name).append(" = ").append(name).append(";\r\n");
		getSetStr.append("  }\r\n");

		// get
		getSetStr.append("  public ").append(type).append(" ").append(getGetName(name)).append("(){\r\n");
		getSetStr.append("    return this.").append(name).append(";\r\n");
		getSetStr.append("  }\r\n");
		if (exitFile) {
			// The lookahead stops a prefix match: with key "private int id", the text "private int
			// idx" is not a hit. Pattern.quote lets types such as arrays or generics match
			// literally.
			boolean isHas = Pattern.compile(Pattern.quote(indesStr.toString()) + "(?![\\w$])")
					.matcher(localFileContent).find();
			if (!isHas) {
				// The field is placed relative to the first "{" and the accessors relative to "}"
				// through UtilCode; nothing is added when the field was found.
				UtilCode.appendFirstStr(localFileContent, beginStr.toString(), "{", false);
				UtilCode.appendStr(localFileContent, getSetStr.toString(), "}", true);
			}
		} else {
			propertyStr.append(beginStr);
			propertyGetSetStr.append(getSetStr);
		}
	}

	/**
	 * Maps null or "" to the literal text "null", which callers treat as "no value given".
	 */
	private String getInitValue(String initValue) {
		if (initValue == null || initValue.equals("")) {
			return "null";
		} else {
			return initValue;
		}
	}

	/**
	 * Returns Java source text: "false" for boolean, "0" for the numeric primitives and char, and
	 * "null" for every other type, including wrapper classes.
	 */
	private String getDefaultValue(String type) {
		if (type.equals("boolean")) {
			return "false";
		}
		if (type.equals("int") || type.equals("long") || type.equals("short") || type.equals("byte")
				|| type.equals("float") || type.equals("double") || type.equals("char")) {
			return "0";
		}
		return "null";
	}

	/**
	 * Upper-cases only the first character, e.g. "userName" becomes "setUserName"; an empty name
	 * makes substring throw.
	 */
	private String getSetName(String propertyName) {
		StringBuffer tmp = new StringBuffer("set");
		tmp.append(propertyName.substring(0, 1).toUpperCase());
		tmp.append(propertyName.substring(1));
		return tmp.toString();
	}

	private String getGetName(String propertyName) {
		StringBuffer tmp = new StringBuffer("get");
		tmp.append(propertyName.substring(0, 1).toUpperCase());
		tmp.append(propertyName.substring(1));
		return tmp.toString();
	}

	/**
	 * If the type names a pojo of the design, its simple class name is used (cls "a.b.User" gives
	 * "User"); otherwise the type text is kept as written.
	 */
	private String getPropertyType(String propertyType) throws Exception {
		// findInMapDesign
		MapDesignPojo pojo = MapDesigns.getPojo(this.mapDesign, propertyType);
		return pojo == null ? propertyType : getPkgCls(pojo.getCls())[1];
	}

	/**
	 * The dot-to-slash replacement covers the class path prefix as well as the class name, so
	 * "com.x.User" ends up as ".../com/x/User.java".
	 */
	private String getAbsoluteFileName(String nameSpace, String fileName, String fileType) {
		String absoluteFileName = "";
		absoluteFileName = new StringBuffer(String.valueOf(getClassPath(nameSpace))).append(fileName).toString()
				.replace('.', '/');
		absoluteFileName = new StringBuffer(String.valueOf(absoluteFileName)).append(".").append(fileType).toString();
		return absoluteFileName;
	}

	/**
	 * "a.b.User" gives ["a.b", "User"]. A name without a dot, or with a dot only at position 0
	 * (indexOf is not > 0), gives an empty package, so ".User" gives ["", ".User"].
	 */
	private String[] getPkgCls(String classPath) throws Exception {
		if (classPath.indexOf(".") > 0) {
			int index = classPath.lastIndexOf(".");
			return new String[] { classPath.substring(0, index), classPath.substring(index + 1) };
		} else {
			return new String[] { "", classPath };
		}
	}

}
