/*
 * Drives TokenFilter with Mockito mocks of the config and request and a lambda as the chain,
 * checking that a valid token's claims reach the chain through TokenContext, that missing or bad
 * tokens still let the request through with an empty context, and that init fails without a
 * secret.
 */
package com.elretix.policy.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Test;

public class TokenFilterTest {

	String key = TokenContext.KEY, secret = TokenContext.SECRET, domain = TokenContext.DOMAIN;

	TokenFilter filter = new TokenFilter();

	/**
	 * Puts back the shared static KEY, SECRET and DOMAIN after each test, so values set during one
	 * test do not leak into the next.
	 */
	@After
	public void restore() {
		TokenContext.KEY = key;
		TokenContext.SECRET = secret;
		TokenContext.DOMAIN = domain;
	}

	private void init() throws Exception {
		FilterConfig config = mock(FilterConfig.class);
		// The token is then looked up under the header name T_KEY, which pass() stubs below.
		when(config.getInitParameter("key")).thenReturn("T_KEY");
		when(config.getInitParameter("secret")).thenReturn("T_JWT_SECRET");
		filter.init(config);
	}

	/** 带着令牌请求一次, 返回链中看到的 TokenContext 内容 */
	private String pass(String token) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getHeader("T_KEY")).thenReturn(token);
		List<String> seen = new ArrayList<String>();
		// seen.get(0) below throws if the chain never ran, so a returned string proves the request
		// got through.
		filter.doFilter(request, mock(HttpServletResponse.class), (req, res) -> seen.add(TokenContext.getUid() + " "
				+ TokenContext.getPid() + " " + TokenContext.getOid() + " " + TokenContext.getBody()));
		// The context must already be cleared once the chain has returned.
		assertNull(TokenContext.getToken());
		return seen.get(0);
	}

	@Test
	public void validTokenReachesChainInContext() throws Exception {
		init();
		assertEquals("7 8 2026001 vip", pass(TokenUtil.buildJWT(null, null, 7L, 8L, "2026001", "vip", 30)));
	}

	@Test
	public void noOrBadTokenStillReachesChainWithoutToken() throws Exception {
		// Built before init(), so it is signed with the default secret rather than T_JWT_SECRET
		// and fails verification.
		String otherSecret = TokenUtil.buildJWT(null, null, 7L, 8L, "2026001", "vip", 30);
		init();
		assertEquals("null null null null", pass(null));
		assertEquals("null null null null", pass("garbage"));
		assertEquals("null null null null", pass(otherSecret));
	}

	/** 未配置 secret 时不得以公开的默认密钥验证令牌 */
	@Test(expected = ServletException.class)
	public void noSecretParamRefusesToStart() throws Exception {
		// The mocked config returns null for every parameter, so no secret is given.
		filter.init(mock(FilterConfig.class));
	}
}
