/*
 * Starts an embedded Jetty server where TokenFilter guards one servlet mapped to every path:
 * /login signs a token and returns it both as a cookie and as text, while any other path prints
 * what the filter placed in TokenContext for that request.
 */
package com.elretix.policy.token;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 示例: 嵌入式 Jetty 加载 TokenFilter (README 的例子, 不是测试)
 * /login?uid=&pid=&oid=&body= 签发令牌并写入 Cookie, 其它路径输出 TokenContext 中的内容
 */
public class TokenFilterExample extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if("/login".equals(request.getPathInfo())){
			// uid and pid must be decimal numbers, or Long.valueOf throws NumberFormatException;
			// 43200 minutes is 30 days (43200 / 60 / 24).
			String token = TokenUtil.buildJWT(null, null,
					Long.valueOf(request.getParameter("uid")),
					Long.valueOf(request.getParameter("pid")),
					request.getParameter("oid"),
					request.getParameter("body"), 43200);
			TokenUtil.setToken2BrowserCookie(response, token);
			response.getWriter().println(token);
			return;
		}
		// The filter runs before the servlet, so these getters already hold the claims of a valid
		// token here, or null when none was sent.
		response.getWriter().println("uid=" + TokenContext.getUid() + " pid=" + TokenContext.getPid()
				+ " oid=" + TokenContext.getOid() + " body=" + TokenContext.getBody());
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Integer.getInteger("port", 8080));
		ServletContextHandler context = new ServletContextHandler();
		FilterHolder filter = new FilterHolder(TokenFilter.class);
		// Each value falls back to a TokenContext constant when no system property is given, so
		// the filter always receives a secret init parameter.
		filter.setInitParameter("secret", System.getProperty("secret", TokenContext.SECRET));
		filter.setInitParameter("domain", System.getProperty("domain", TokenContext.DOMAIN));
		// Only REQUEST dispatches pass the filter, so forwards and includes skip it.
		context.addFilter(filter, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new TokenFilterExample()), "/*");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
