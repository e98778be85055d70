/*
 * Loads a properties file once per name and answers key lookups from it. A real file at the given
 * path is read first, with a classpath resource of that name as the fallback.
 */
package net.velnetix.util.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import net.velnetix.exception.HtjsException;
import net.velnetix.util.ConfigFactory;

/**
 * Reads a .properties file, from the classpath ("/buildCode.properties") or from a file path.
 * Instances are cached in fileMap under the name they were loaded by, like XMLConfigFactory.
 */
public class PropertyConfigFactory extends ConfigFactory {

	private Properties props = new Properties();

	private PropertyConfigFactory(String file) throws HtjsException {
		try {
			InputStream in = new File(file).isFile() ? new FileInputStream(file)
					: PropertyConfigFactory.class.getResourceAsStream(file);
			if (in == null)
				throw new HtjsException("找不到配置文件: " + file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (HtjsException e) {
			// Rethrown unchanged so that the not-found message is not wrapped by the general catch
			// below.
			throw e;
		} catch (Exception e) {
			throw new HtjsException("读取配置文件出错: " + file, e);
		}
	}

	/**
	 * Synchronized so that two callers asking for the same new name cannot both load it here.
	 */
	public static synchronized PropertyConfigFactory loadFile(String file) throws HtjsException {
		if (fileMap.containsKey(file)) {
			return (PropertyConfigFactory) fileMap.get(file);
		}
		PropertyConfigFactory factory = new PropertyConfigFactory(file);
		fileMap.put(file, factory);
		return factory;
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	/**
	 * The default is returned only when the key is absent.
	 */
	public String getProperty(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}
}
