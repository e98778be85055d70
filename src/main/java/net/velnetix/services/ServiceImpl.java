package net.velnetix.services;

import java.lang.reflect.Method;

import net.velnetix.domain.PTParam;

import org.apache.commons.beanutils.MethodUtils;

public class ServiceImpl extends BaseService implements Service {

  public ServiceImpl() {
  }

  /**
   * Looks up methodName by the runtime class of parameter first, then its direct superclass, then
   * each directly implemented interface in declaration order; the later lookups run only when the
   * method isn't found, and an exception of the method itself reaches the caller (wrapped in an
   * InvocationTargetException). A null parameter or unknown bean fails with NullPointerException.
   */
  public Object invoke(String serviceid, String methodName, Object parameter) throws
      Exception {
    Object obj = null;
	obj = this.getBean(serviceid);
    log.debug(new StringBuffer("serviceid=").append(serviceid).toString());
    log.debug(new StringBuffer("methodName=").append(methodName).toString());
    log.debug(new StringBuffer("parameter=").append(parameter).toString());
    log.debug(new StringBuffer("invoke====").append(obj).toString());
    Method m = null;
	// 按参数的具体类型、父类、接口依次查找方法
	try {
       m = obj.getClass().getMethod(methodName,new Class[] { parameter.getClass() });
       return m.invoke(obj, new Object[] { parameter });
    } catch (NoSuchMethodException ex) {
       ex.printStackTrace();
       try{
       m = obj.getClass().getMethod(methodName,new Class[] { parameter.getClass().getSuperclass() });
       return m.invoke(obj, new Object[] { parameter });
       }catch(NoSuchMethodException e){
       	Class [] cls = parameter.getClass().getInterfaces();
       	for(int i=0;i<cls.length;i++){
       		try{
		       m = obj.getClass().getMethod(methodName,new Class[] {cls[i] });
       		}catch(Exception e1){
       			continue;
       		}
       		break;
       	}
       	if (m == null) {
       		throw e;
       	}
       	return m.invoke(obj, new Object[] { parameter });
       }
    } 
  }

  public Object invokeMethod(String serviceid, String methodName,
                             PTParam parameter) throws Exception {
    Object obj = null;
    log.debug(new StringBuffer("serviceid=").append(serviceid).toString());
    log.debug(new StringBuffer("methodName=").append(methodName).toString());
    log.debug(new StringBuffer("parameter=").append(parameter).toString());
    obj = this.getBean(serviceid);
    log.debug(new StringBuffer("obj=").append(obj.getClass().getName()).toString());
    // MethodUtils matches the method against the declared types in PTParam, and the values are
    // passed in the same order.
    return MethodUtils.invokeMethod(obj, methodName, parameter.getValues(),
                                    parameter.getTypes());
  }
}
