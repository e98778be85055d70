/*
 * Parses XML configuration files through a SAXReader and returns property values by key from that
 * reader. Instances are cached in the inherited fileMap. loadFile() and loadFile("/config.xml")
 * share one entry, and arrays holding the same names in the same order share another. Parsing runs
 * in the private constructor, so a file that fails with HtjsException is never cached and the next
 * call parses it again.
 */
package net.velnetix.util.xml;

import net.velnetix.exception.HtjsException;
import net.velnetix.util.ConfigFactory;
import net.velnetix.util.xml.sax.SAXReader;

import java.util.Arrays;
import java.util.List;

public class XMLConfigFactory extends ConfigFactory {

  private SAXReader reader = null;

  private XMLConfigFactory(String[] filename) throws HtjsException {
    reader = new SAXReader();
    load(filename);
  }

  public void load(String[] file) throws HtjsException {
    reader.parse(file);
  }

  public static XMLConfigFactory loadFile() throws HtjsException {
    if (fileMap.containsKey("/config.xml")) {
      return (XMLConfigFactory) fileMap.get("/config.xml");
    }

    XMLConfigFactory factory = new XMLConfigFactory(
        new String[] { "/config.xml" });
    fileMap.put("/config.xml", factory);

    return factory;
  }

  public static XMLConfigFactory loadFile(String file) throws HtjsException {
    if (fileMap.containsKey(file)) {
      return (XMLConfigFactory) fileMap.get(file);
    }

    XMLConfigFactory factory = new XMLConfigFactory(new String[] { file });
    fileMap.put(file, factory);

    return factory;
  }

  public static XMLConfigFactory loadFile(String[] file) throws HtjsException {
    // The clone stops later changes to the caller's array from altering a key that is already
    // stored.
    List key = Arrays.asList(file.clone());
    if (fileMap.containsKey(key)) {
      return (XMLConfigFactory) fileMap.get(key);
    }

    XMLConfigFactory factory = new XMLConfigFactory(file);
    fileMap.put(key, factory);

    return factory;
  }

  public String getProperty(String key) {
    return reader.getValue(key);
  }

  public String getProperty(String key, String defaultValue) {
    if (reader.getValue(key) == null) {
      return defaultValue;
    }

    return reader.getValue(key);
  }

}
