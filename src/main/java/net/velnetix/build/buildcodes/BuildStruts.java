/*
 * Writes a Struts 2 configuration file for a design's action. The file holds the XML prolog, a
 * description comment, a package whose namespace is the action path, one action element per method
 * with an interceptor-ref and a success result, and the closing tags. build first checks whether
 * the target file exists and, if so, reads it into localFileContent. It then passes each method's
 * action text, the flag and that content to UtilCode.appendCodeScope, and saves the file content
 * rather than the freshly built text. The file is then registered through addToBaseStruts.
 * exitFile and localFileContent are set at the start of build and read while methods are
 * generated, so that order must hold.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;
import java.util.Iterator;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.util.io.UtilFile;

import org.apache.log4j.Logger;

public class BuildStruts extends BuildBase implements IBuild {
	private static Logger log = Logger.getLogger(BuildStruts.class);

	/**
	 * The fixed prolog and opening struts tag, built once in the constructor and copied into every
	 * output.
	 */
	private StringBuffer strutsTopStr = null; // strutsTopStr头部

	/**
	 * Both the closing tags of a new file and an argument passed to appendCodeScope for each
	 * action.
	 */
	private StringBuffer strutsEndStr = null; // strutsEndStr尾部

	/**
	 * Cleared at the start of each build, so it holds only the file text read by the current build.
	 */
	StringBuffer localFileContent = new StringBuffer();

	/**
	 * Set at the start of each build; it chooses which buffer is saved and is passed to
	 * appendCodeScope.
	 */
	boolean exitFile = false;

	public BuildStruts() {
		strutsTopStr = new StringBuffer();
		this.strutsTopStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
		this.strutsTopStr.append("<!DOCTYPE struts PUBLIC\r\n");
		this.strutsTopStr
				.append("        \"-//Apache Software Foundation//DTD Struts Configuration 2.0//EN\"\r\n");
		this.strutsTopStr.append("        \"http://struts.apache.org/dtds/struts-2.0.dtd\">\r\n");
		this.strutsTopStr.append("<struts>\r\n\r\n");

		strutsEndStr = new StringBuffer();
		this.strutsEndStr.append("</package>\r\n").append("</struts>");
	}

	/**
	 * 生成struts配置文件
	 * 
	 * @param mapDesign
	 * @param out
	 */
	public void build(MapDesign mapDesign, OutputStream out) throws Exception {
		String strutsPkgName = mapDesign.getNamespace();
		// For namespace demo, the result is getStrutsPath("demo") with dots turned into slashes,
		// followed by the design's struts path and "struts-demo.xml".
		String absoluteFileName = getAbsoluteFileName(strutsPkgName, mapDesign.getStrutsPath(),
				"struts-" + strutsPkgName, "xml");

		this.exitFile = UtilFile.exists(absoluteFileName);
		// Reset before reading so that text from an earlier build on the same instance is not
		// carried into this one.
		this.localFileContent.setLength(0);
		if (exitFile) {
			this.localFileContent.append(UtilCode.readFileContents(absoluteFileName, "utf8"));
		}

		MapDesignAction action = mapDesign.getAction();
		StringBuffer strutsStr = new StringBuffer();
		strutsStr.append(strutsTopStr);
		appendDescription(strutsStr, action.getDescription());
		setStrutsPkg(strutsStr, strutsPkgName, action.getPath());
		buildStrutsMethods(strutsStr, action.getId(), action.getMethods());
		// Gives "  </package>\r\n</struts>", closing the package opened by setStrutsPkg.
		strutsStr.append("  ").append(strutsEndStr);
		// For an existing file, the text read from it, which was handed to appendCodeScope for
		// each method, is saved instead of strutsStr.
		if (this.exitFile) {
			UtilCode.saveFile(this.localFileContent, absoluteFileName);
		} else {
			UtilCode.saveFile(strutsStr, absoluteFileName);
		}
		// Runs whether or not the file existed before.
		addToBaseStruts(absoluteFileName);
	}

	/**
	 * 生成Strutss的method方法
	 */
	private void buildStrutsMethods(StringBuffer strutsStr, String actionId, Iterator methods) {
		while (methods.hasNext()) {
			MapDesignActionMethod method = (MapDesignActionMethod) methods.next();
			buildStrutsMethod(strutsStr, actionId, method);
		}
	}

	private void buildStrutsMethod(StringBuffer strutsStr, String actionId, MapDesignActionMethod method) {
		StringBuffer strutsMethodStr = new StringBuffer();// 当前方法strutsMethodStr
		StringBuffer beginStr = new StringBuffer();
		beginStr.append("  <action name=\"").append(method.getId()).append("\" class=\"").append(
				actionId);
		beginStr.append("\" method=\"").append(method.getMethodName()).append("\">\r\n");
		strutsMethodStr.append("    ").append(beginStr);
		StringBuffer methodContent = new StringBuffer();// 当前方法strutsMethodStr
		buildStrutsMethodInterceptorAndResult(methodContent, method.getResultType());
		// The opening tag, body and "</action>" are passed separately, together with the
		// description and the end marker, so appendCodeScope works on one action at a time.
		UtilCode.appendCodeScope(this.exitFile, localFileContent, strutsStr, beginStr.toString(),
				methodContent.toString(), "</action>", method.getDescription(), strutsEndStr.toString(),
				true);
	}

	/**
	 * 生成StrutssMethod的Interceptor和Result
	 */
	private void buildStrutsMethodInterceptorAndResult(StringBuffer strutsMethodStr,
			String returnType) {
		buildStrutsMethodInterceptor(strutsMethodStr);
		buildStrutsMethodResult(strutsMethodStr, returnType);
		// The trailing four spaces indent whatever follows the body, such as the closing action
		// tag.
		strutsMethodStr.append("    ");
	}

	/**
	 * 生成StrutssMethod的Interceptor
	 */
	private void buildStrutsMethodInterceptor(StringBuffer strutsMethodStr) {
		strutsMethodStr.append("      <interceptor-ref name=\"");
		// Read from the configuration property defaultInterceptorRef, with "baseInterceptorRef" as
		// the default.
		String defaultInterceptorRef = getConfig().getProperty("defaultInterceptorRef",
				"baseInterceptorRef");
		strutsMethodStr.append(defaultInterceptorRef).append("\">\r\n");// 从配置文件读取，缺省为baseInterceptorRef

		strutsMethodStr.append("      </interceptor-ref>\r\n");
	}

	/**
	 * 生成StrutssMethod的Result
	 */
	private void buildStrutsMethodResult(StringBuffer strutsMethodStr, String returnType) {
		strutsMethodStr.append("      <result name=\"success\" type=\"");
		// Only the exact value "gridResult" selects gridResult. Any other value, null included,
		// gives NjsonResult without an exception.
		strutsMethodStr.append("gridResult".equals(returnType) ? "gridResult" : "NjsonResult");
		strutsMethodStr.append("\">\r\n");
		strutsMethodStr.append("      </result>\r\n");
	}

	/**
	 * 生成Struts的Package
	 */
	private void setStrutsPkg(StringBuffer strutsStr, String strutsPkgName, String strutsNameSpace) {
		// Only one trailing slash is dropped: "/sys/user/" becomes "/sys/user", and "/" becomes an
		// empty namespace.
		if (strutsNameSpace.endsWith("/")) {
			strutsNameSpace = strutsNameSpace.substring(0, strutsNameSpace.length() - 1);
		}
		strutsStr.append("  <package name=\"").append(strutsPkgName).append("\" extends=\"" +
				"struts-base\" namespace=\"").append(strutsNameSpace).append("\">\r\n");
	}

	private String getAbsoluteFileName(String nameSpace, String prix, String fileName, String fileType) {
		String absoluteFileName = "";
		// Only the dots in getStrutsPath's result are replaced; prix and fileName are appended
		// unchanged.
		absoluteFileName = getStrutsPath(nameSpace).replace('.', '/');
		absoluteFileName += prix;
		absoluteFileName += fileName + "." + fileType;
		return absoluteFileName;
	}

	public void appendDescription(StringBuffer strutsStr, String description) {
		// A null description is written as the text "null".
		strutsStr.append("  <!-- ").append(description).append(" -->\r\n");// 在头部添加描述信息
	}
}
