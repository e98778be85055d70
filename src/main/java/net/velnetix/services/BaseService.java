/*
 * Base for services, giving bean lookup through BaseAction and a helper that writes an operation
 * log via the platform service.
 */
package net.velnetix.services;

import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.domain.ConnSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseService {

  protected static final Log log = LogFactory.getLog(BaseService.class);

  public BaseService() {
  }

  public static Object getBean(String id) {
    return BaseAction.getBean(id);
  }

  /**
   * 写操作日志，补充当前会话的用户信息后交由平台服务处理
   *
   * @param pm 写操作日志参数
   * @param cs 连接Session
   * @return 日志是否写入成功
   * @throws Exception
   */
    public boolean insertYwLogs(Map pm, ConnSession cs) throws Exception {
        // The four session values overwrite any existing entries under these keys in pm. The null
        // return of invoke would fail the Boolean unboxing on return with NullPointerException.
        pm.put("ssxt", cs.getAttribute("u_ssxt"));
        pm.put("yhzh", cs.getAccount());
        pm.put("yhsh", cs.getAttribute("u_creator"));
        pm.put("czip", cs.getAttribute("u_ip"));
        Service myservice = (Service) getBean("platformService");
        Boolean rtn = (Boolean) myservice.invoke("jczjService", "insertYwLogs", pm);
        return rtn;
    }
}
