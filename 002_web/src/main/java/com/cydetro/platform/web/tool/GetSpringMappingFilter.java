/*
 * Servlet filter that answers each request itself and never calls the chain. If
 * ttShowJvmProp=true, it reports environment variables and system properties. If
 * ttSetJvmProp=true, it sets one system property and then reports the same data. Otherwise it cuts
 * the context path and the suffix from the URI and looks up which controller method
 * SpringMappingTools maps that path to. Both JVM branches return 403 unless the client address is
 * a loopback address. Every reply is put in a request attribute and forwarded to an echo page, and
 * the lookup branch needs init to have set suffix.
 */
package com.cydetro.platform.web.tool;

import com.cydetro.platform.core.json.JsonWrap;

import java.io.IOException;
import java.net.InetAddress;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetSpringMappingFilter implements Filter {

    private static Logger log = LoggerFactory.getLogger(GetSpringMappingFilter.class);

    /**
     * doFilter removes suffix.length()+1 trailing characters from the URI, which allows for one
     * separator character before this suffix.
     */
    private String suffix;

    /**
     * Package root passed to SpringMappingTools, which scans only on its first call, so only the
     * first value it receives counts.
     */
    private String pkg;

    public static void main(String[] args) {
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // Both are read once here; a missing parameter leaves the field null.
        suffix = filterConfig.getInitParameter("suffix");
        pkg = filterConfig.getInitParameter("pkg");


        log.debug("suffix:{}, pkg:{}", suffix, pkg);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        String body = null;
        String ttShowJvmProp = httpRequest.getParameter("ttShowJvmProp");
        String ttSetJvmProp = httpRequest.getParameter("ttSetJvmProp");
        // Runs before either JVM branch, so a non-local caller gets 403 for showing as well as
        // setting; the mapping lookup below has no such check.
        if (("true".equals(ttShowJvmProp) || "true".equals(ttSetJvmProp)) && !isLocalRequest(httpRequest)) {
            httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        if ("true".equals(ttShowJvmProp)) {
            try {
                String envs = JsonWrap.beanToJsonString_Fastjson(System.getenv());
                String props = JsonWrap.beanToJsonString_Fastjson(System.getProperties());
                // Reply shape is "env:{...}", a blank line, then "props:{...}".
                body = ("env:" + envs) + "\r\n\r\n";
                body = body + "props:" + props;
                myForward(httpRequest, httpServletResponse, body);
            } catch (Exception e) {
                throw new IOException(e);
            }
            return;
        }

        if ("true".equals(ttSetJvmProp)) {
            try {
                String ttJvmPropName = httpRequest.getParameter("ttJvmPropName");
                String ttJvmPropValue = httpRequest.getParameter("ttJvmPropValue");
                // A blank name is rejected, but an empty value is accepted because only null is
                // tested; the message is still forwarded as the reply.
                if (StringUtils.isBlank(ttJvmPropName) || ttJvmPropValue == null) {
                    body = "必须指定ttJvmPropName和ttJvmPropValue参数的值。";
                } else {
                    // The change is process-wide and visible to all code running in this JVM.
                    System.setProperty(ttJvmPropName, ttJvmPropValue);
                    body = "参数设置成功:     " + ttJvmPropName + "=" + ttJvmPropValue + "\r\n\r\n<br><br>";
                    String envs = JsonWrap.beanToJsonString_Fastjson(System.getenv());
                    String props = JsonWrap.beanToJsonString_Fastjson(System.getProperties());
                    body = body + "env:" + envs + "\r\n\r\n";
                    body = body + "props:" + props;
                }


                myForward(httpRequest, httpServletResponse, body);
            } catch (Exception e) {
                throw new IOException(e);
            }
            return;
        }

        String uri = httpRequest.getRequestURI();
        // Example: context "/app", URI "/app/user/list.map", suffix "map" gives substring(4, 18 -
        // 4) = "/user/list".
        uri = uri.substring(httpRequest.getContextPath().length(), uri.length() - (suffix.length() + 1));
        // The first call here triggers the package scan; a path with no mapping gives null and
        // falls through to the message below.
        body = SpringMappingTools.getMapOfRequestmappingAndMethod(pkg).get(uri);

        if (body == null) {
            body = "not found the mapping [" + uri + "]";
        }

        try {
            myForward(httpRequest, httpServletResponse, body);
        } catch (Exception e) {

            throw new IOException(e);
        }
    }

    /**
     * 只有本机的请求才能查看或设置JVM参数
     */
    private static boolean isLocalRequest(HttpServletRequest httpRequest) throws IOException {
        // getRemoteAddr yields an IP literal, so getByName only parses it; both 127.x.x.x and ::1
        // count as loopback.
        return InetAddress.getByName(httpRequest.getRemoteAddr()).isLoopbackAddress();
    }

    private static void myForward(HttpServletRequest httprequest, HttpServletResponse httpServletResponse, String content) throws Exception {
        String attrName = "tt_obtain_mapping";
        // The echo page is told the attribute name through the query string and reads the content
        // back from this attribute.
        httprequest.setAttribute(attrName, content);
        String forwardPath = "/common/echoAttribute.talent?attrName=" + attrName + "&contentType=application/json;charset=UTF-8";
        RequestDispatcher dispatcher = httprequest.getRequestDispatcher(forwardPath);
        // Forwarding needs an uncommitted response, so nothing may be written before this call.
        dispatcher.forward(httprequest, httpServletResponse);
    }


    @Override
    public void destroy() {

    }
}
