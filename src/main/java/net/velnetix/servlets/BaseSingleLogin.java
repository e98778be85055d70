package net.velnetix.servlets;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseSingleLogin extends HttpServlet {

    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String flag = testLogin(request, response, getAccount(request), getPassword(request));
        if (flag != null && !"".equals(flag)) {
            try {
                response.sendRedirect(getErrorURL(request, flag));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            request.getSession();
            response.sendRedirect(getDestinationURL(request));

        }
    }

    /**
     * 登陆校验
     *
     * @param request     HttpServletRequest
     * @param response    HttpServletResponse
     * @param account     String
     * @param password    String
     * @return flag 通过校验返回空字符，否则返回指定的辅助错误信息
     */
    public abstract String testLogin(HttpServletRequest request, HttpServletResponse response,
            String account, String password);

    /**
     * 获取申请登陆的用户账号
     *
     * @param request HttpServletRequest
     * @return String
     */
    private String getAccount(HttpServletRequest request) {
        return request.getParameter("accounts");
    }

    /**
     * 获取申请登陆的用户密码
     *
     * @param request HttpServletRequest
     * @return String
     */
    private String getPassword(HttpServletRequest request) {
        return request.getParameter("password");
    }

    /**
     * 获取通过登陆后指定的定向地址: a desUrl that is neither a path of this site nor an http(s)
     * address on the host the request came to gives the context root.
     *
     * @param request HttpServletRequest
     * @return String
     */
    private String getDestinationURL(HttpServletRequest request) {
        String desUrl = request.getParameter("desUrl");
        try {
            URI uri = new URI(desUrl);
            String scheme = uri.getScheme();
            boolean path = scheme == null && uri.getAuthority() == null;
            boolean here = ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && request.getServerName().equalsIgnoreCase(uri.getHost());
            if (path || here) return desUrl;
        } catch (Exception e) {
            // no desUrl, or not an address
        }
        return request.getContextPath() + "/";
    }

    /**
     * 获取未通过登陆后指定的定向地址
     *
     * @param request HttpServletRequest
     * @param errMsg String
     * @return String
     */
    private String getErrorURL(HttpServletRequest request, String errMsg) throws Exception {
        request.getParameter("accounts");
        request.getParameter("password");
        String desUrl = request.getParameter("desUrl");
        String errUrl = request.getParameter("errUrl");
        String mkid = request.getParameter("mkId");
        String sysId = request.getParameter("sysId");
        String requestURL = request.getRequestURL().toString();

        String url = new StringBuffer().append(errUrl).append("?model.sysId=").append(
                URLEncoder.encode(String.valueOf(sysId), "UTF-8")).append("&model.desUrl=").append(
                URLEncoder.encode(desUrl == null ? "" : desUrl, "UTF-8")).append(
                "&model.mkId=").append(URLEncoder.encode(String.valueOf(mkid), "UTF-8")).append(
                "&model.errMsg=").append(URLEncoder.encode(errMsg, "UTF-8")).append(
                "&model.loginAddr=").append(URLEncoder.encode(requestURL, "UTF-8")).toString();
        return url;
    }

}
