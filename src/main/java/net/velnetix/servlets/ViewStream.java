/*
 * Serves a value held in Container under the request's key parameter as the response body, then
 * removes that key. The content type comes from the contentType parameter, else image/jpeg. A byte
 * array is written as is, a Blob is read whole first, and anything else gives an empty body.
 * Failures are printed, not rethrown.
 */
package net.velnetix.servlets;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.domain.Container;

public class ViewStream extends HttpServlet {

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    public void service(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
        //从请求用获取编码类型
        String contentType = request.getParameter("contentType");
        //如果编码类型为空，则默认为jpg格式的图片
        if (contentType == null)
            contentType = "image/jpeg";
        //读取keyId
        String key = request.getParameter("key");
        response.setContentType(contentType); //设置Content-Type
        ServletOutputStream servletoutputstream = response.getOutputStream(); //获取返回的流，在后面的try-catch语句结束后关闭
        try {

            // The object is looked up before the type checks, and a missing entry falls through to
            // the empty-body branch.
            Object obj = Container.get(key) != null ? Container.get(key) : null;
            //依次判断是byte[]还是Blob得类型
            if (obj != null && obj instanceof byte[]) {
                byte[] buf = (byte[]) obj;
                servletoutputstream.write(buf);
            }
            else if (obj != null && obj instanceof Blob) {
                Blob blob = (Blob) obj;
                // The buffer is sized from the Blob's length cast to int, and readFully either
                // fills it exactly or throws, so a short stream ends in the catch block.
                byte[] buf = new byte[(int) blob.length()];
                InputStream in = blob.getBinaryStream();
                try {
                    new DataInputStream(in).readFully(buf);
                }
                finally {
                    in.close();
                }
                servletoutputstream.write(buf);
            }
            else {
                servletoutputstream.write("".getBytes());
            }
            servletoutputstream.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            servletoutputstream.close();
            // Removal runs even after a failure, so a stored value is served to one request only
            // and a repeat request gets an empty body.
            Container.remove(key); //移除容器中的key
        }
    }

    public void destroy() {
    }

}
