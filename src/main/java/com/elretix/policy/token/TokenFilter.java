/*
 * A servlet filter that loads the shared token settings from its init parameters. For each request
 * it looks up a token string, verifies and parses it into the per-thread context, runs the rest of
 * the chain, and clears the context afterwards.
 */
package com.elretix.policy.token;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class TokenFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String key = filterConfig.getInitParameter("key");
		if(key!=null){
			TokenContext.KEY=key;
		}
		
		// Startup fails unless a secret is supplied; key and domain keep their defaults when
		// absent.
		String secret = filterConfig.getInitParameter("secret");
		if(secret!=null){
			TokenContext.SECRET =secret;
		}else{
			// 不得以公开的默认密钥签发和验证令牌
			throw new ServletException("TokenFilter 未配置 secret 参数");
		}
		
		String domain = filterConfig.getInitParameter("domain");
		if(domain!=null){
			TokenContext.DOMAIN =domain;
		}
		
		
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		
		
		String tokenStr = TokenUtil.findTokenStr(request, TokenContext.KEY);
		
		if(tokenStr!=null){
			// A token that fails parsing or verification is only logged, and the request continues
			// with no token set.
			try{
				TokenContext.setToken(TokenUtil.parserJWT(tokenStr));
				
			}catch(Exception e){

				System.err.println("处理token时发生异常");
				e.printStackTrace();
			}
		}

		
		
		try{
			chain.doFilter(req, res);
		}finally{
			// 线程会被复用，请求结束后清除令牌
			TokenContext.setToken(null);
		}
	}

	@Override
	public void destroy() {

	}

}
