/*
 * Sends the user on to an external product module chosen by the store.mkid parameter. The module
 * comes from the "singleLogin" bean, and a Date kept in UserInfo under "A" plus the product id
 * decides the path. Without that Date, the user's mapped account is looked up and the browser is
 * redirected either to the callBack page with that account or to the mapping page. With a Date
 * under 20 minutes old, a script sends the browser straight to the module address; an older one is
 * removed and the dispatch runs again. Returning null tells Struts to render no result of its own.
 */
package net.velnetix.actions;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import net.velnetix.domain.MappingUser;
import net.velnetix.domain.SingleLoginModule;
import net.velnetix.domain.UserInfo;
import net.velnetix.services.UserMapService;

/*******************************************************************************
 * 类说明：分发处理.
 ******************************************************************************/
public class Dispather extends BaseAction {

	private static final long serialVersionUID = 2977506724864209891L;

	/**
	 * 导航.
	 * 
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 * @throws NumberFormatException
	 * @throws Exception
	 */
	public String dispatcher() throws ServletException, IOException,
			NumberFormatException, Exception {
		HttpServletRequest request = getRequest();
		// Without the parameter, or without a logged-in user, nothing is written and the method
		// just returns null.
		String mkid = request.getParameter("store.mkid");
		log.info("-------dispatcher------mkid---"+mkid);
		if (mkid != null) {
			UserInfo userInfo = UserInfo.getUserInfo(this.getHttpSession());
			if (userInfo != null) { 
				SingleLogin sl = (SingleLogin) getBean("singleLogin");
				SingleLoginModule module = sl.getModuleById(mkid);
				String sysID = module.getProductId();
				if (userInfo.getAttribute("A" + sysID) == null) {
					String contextPath = getRequest().getContextPath() == null ? "/" : getRequest().getContextPath();
					UserMapService userMapService = (UserMapService) getBean("UserMapService");
					log.info("------getUserId-------"+userInfo.getConnSession().getUserId());
					log.info("-------sysId------"+sysID);
					// Looks up the mapping between the logged-in user's id and the product id on
					// the current connection session.
					MappingUser userMap = userMapService.select(new Long(userInfo
							.getConnSession().getUserId()),new Long (sysID),
							getConnSession());
					String address = module.getProductAddress()
							+ module.getAddress();
					if (userMap != null) {
						// A mapping exists: every text value is URL-encoded as UTF-8 before the
						// redirect to callBack.do.
						String url = contextPath + "/server/system/usermap/callBack.do" +
								"?sysId="+sysID+
								"&accounts="+URLEncoder.encode(userMap.getTargetAccount(), "UTF-8")+
								"&password="+URLEncoder.encode(userMap.getTargetPassword(), "UTF-8")+
								"&desUrl="+URLEncoder.encode(address, "UTF-8")+
								"&mkId="+mkid+
								"&loginAddr="+URLEncoder.encode(module.getProductAddress()+module.getProductLoginAddress(), "UTF-8");
						getResponse().sendRedirect(url);
					} else {
						// No mapping yet: the redirect goes to viewMain.do, with the same
						// destination data bound into model.* parameters.
						String url = contextPath + "/server/system/usermap/viewMain.do" +
								"?model.sysId="+sysID+
								"&model.desUrl="+URLEncoder.encode(address, "UTF-8")+
								"&model.mkId="+mkid+
								"&model.loginAddr="+URLEncoder.encode(module.getProductAddress()+module.getProductLoginAddress(), "UTF-8");
						log.info("----------url-------------"+url);
						getResponse().sendRedirect(url);
					}
				} else {
					Date d = (Date) userInfo.getAttribute("A" + sysID);
					Date dd = new Date();
					// 20 * 60 * 1000 = 1,200,000 ms, i.e. 20 minutes since the stored Date.
					if (dd.getTime() - d.getTime() > 20 * 60 * 1000) {
						userInfo.removeAttribute("A" + sysID);
						// After the removal the recursive call takes the first branch, so it
						// recurses at most once.
						return dispatcher();
					} else {
						String address = module.getProductAddress()
								+ module.getAddress();
						log.info("----------address-------------"+address);
						// The address is written into inline script text as it stands, without
						// encoding.
						PrintWriter out = this.getResponse().getWriter();
						out.print("<script>");
						out.print("location.href='" + address + "';");
						out.print("</script>");
					}
				}
			}
		}
		return null;
	}
}
