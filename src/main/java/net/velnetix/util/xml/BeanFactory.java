/*
 * Keeps one Spring ClassPathXmlApplicationContext for each configuration and stores it in the
 * static fileMap. The context is built the first time a load method sees a key, and every later
 * call with the same key returns that same instance. loadDefaultFile and loadFile(String) key by
 * the location string, so loadFile("classpath:applicationContext.xml") returns the default
 * instance. The array overload keys by a List, which never equals a String key. Beans are fetched
 * by name from the wrapped context.
 */
package net.velnetix.util.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BeanFactory {
  private ApplicationContext factory = null;

  /**
   * Maps a location string, or a list of locations, to its BeanFactory; a null array is stored
   * under the null key.
   */
  private static Map fileMap = new HashMap();

  private BeanFactory() {
    factory = new ClassPathXmlApplicationContext(
        "classpath:applicationContext.xml");
  }

  private BeanFactory(String[] configFile) {
    factory = new ClassPathXmlApplicationContext(configFile);
  }

  public static BeanFactory loadDefaultFile() {
    if (fileMap.containsKey("classpath:applicationContext.xml")) {
      return (BeanFactory) fileMap.get("classpath:applicationContext.xml");
    }

    BeanFactory beanFactory = new BeanFactory();
    fileMap.put("classpath:applicationContext.xml", beanFactory);

    return beanFactory;
  }
  
  public static BeanFactory loadFile(String configFile) {
    if (fileMap.containsKey(configFile)) {
      return (BeanFactory) fileMap.get(configFile);
    }

    BeanFactory beanFactory = new BeanFactory(new String[] { configFile });
    fileMap.put(configFile, beanFactory);

    return beanFactory;
  }

  public static BeanFactory loadFile(String[] configFile) {
    // The paths it lists form the map key, so arrays with equal paths share one context.
    Object key = configFile == null ? null : new ArrayList(Arrays.asList(configFile));
    if (fileMap.containsKey(key)) {
      return (BeanFactory) fileMap.get(key);
    }

    BeanFactory beanFactory = new BeanFactory(configFile);
    fileMap.put(key, beanFactory);

    return beanFactory;
  }

  public Object getBean(String beanName) {
    return factory.getBean(beanName);
  }

}
