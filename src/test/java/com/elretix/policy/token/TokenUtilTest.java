/*
 * Round-trips tokens through buildJWT and parserJWT, checks that expired tokens and tokens signed
 * under another secret are refused, and tests the lookup order of findTokenStr, the cookie written
 * for the browser, and that main prints a parseable token.
 */
package com.elretix.policy.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.SignatureException;

public class TokenUtilTest {

	@Test
	public void buildAndParseCarryAllValues() {
		TokenData d = TokenUtil.parserJWT(TokenUtil.buildJWT("pt", "pm", 7L, 8L, "2026001", "vip", 30));
		assertEquals("pt", d.getSubject());
		assertEquals("pm", d.getIssuer());
		assertEquals(Long.valueOf(7), d.getUid());
		assertEquals(Long.valueOf(8), d.getPid());
		assertEquals("2026001", d.getOid());
		assertEquals("vip", d.getBody());
		assertEquals(Integer.valueOf(30), d.getExpireMinute());
	}

	@Test
	public void blankSubjectAndIssuerGetDefaults() {
		// A blank subject and a null issuer both come back as the TokenData defaults.
		TokenData d = TokenUtil.parserJWT(TokenUtil.buildJWT(" ", null, 7L, 8L, "2026001", "vip", 30));
		assertEquals(TokenData.SUBJECT_WEBT_SITE_OKEN, d.getSubject());
		assertEquals(TokenData.ISSUSER_WEBSITE, d.getIssuer());
	}

	@Test(expected = ExpiredJwtException.class)
	public void expiredTokenIsRefused() {
		// An expiry of -1 minutes makes the token already expired when it is parsed.
		TokenUtil.parserJWT(TokenUtil.buildJWT("pt", "pm", 7L, 8L, "2026001", "vip", -1));
	}

	@Test(expected = SignatureException.class)
	public void tokenUnderAnotherSecretIsRefused() {
		String secret = TokenContext.SECRET;
		String token;
		try {
			TokenContext.SECRET = "ANOTHER_JWT_SECRET";
			token = TokenUtil.buildJWT("pt", "pm", 7L, 8L, "2026001", "vip", 30);
		} finally {
			// The secret is restored before parsing, so the token is checked against the original
			// secret and its signature fails.
			TokenContext.SECRET = secret;
		}
		TokenUtil.parserJWT(token);
	}

	@Test
	public void findTokenStrTakesHeaderThenCookieThenParameter() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getHeader("K")).thenReturn("header");
		// Only the cookie named K_1 is expected to match key K, and the one named other is
		// skipped.
		when(request.getCookies()).thenReturn(new Cookie[] { new Cookie("other", "x"), new Cookie("K_1", "cookie") });
		when(request.getParameter("K")).thenReturn("param");
		assertEquals("header", TokenUtil.findTokenStr(request, "K"));
		// A blank header counts as absent, so the lookup falls through to the cookie.
		when(request.getHeader("K")).thenReturn(" ");
		assertEquals("cookie", TokenUtil.findTokenStr(request, "K"));
		// With no cookies at all, the parameter is used, and once that is gone too, the result is
		// null.
		when(request.getCookies()).thenReturn(null);
		assertEquals("param", TokenUtil.findTokenStr(request, "K"));
		when(request.getParameter("K")).thenReturn(null);
		assertNull(TokenUtil.findTokenStr(request, "K"));
	}

	@Test
	public void tokenGoesToBrowserCookieOnDomain() {
		HttpServletResponse response = mock(HttpServletResponse.class);
		TokenUtil.setToken2BrowserCookie(response, "tok");
		ArgumentCaptor<Cookie> cookie = ArgumentCaptor.forClass(Cookie.class);
		verify(response).addCookie(cookie.capture());
		assertEquals(TokenContext.KEY, cookie.getValue().getName());
		assertEquals("tok", cookie.getValue().getValue());
		assertEquals(TokenContext.DOMAIN, cookie.getValue().getDomain());
	}

	@Test
	public void mainPrintsTokenOfUid1() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush makes each println reach the buffer at once, and the finally block restores
		// the real stdout even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			TokenUtil.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// \R splits on any line break, and the third printed line is expected to be the token.
		String[] lines = out.toString().split("\\R");
		assertEquals(Long.valueOf(1), TokenUtil.parserJWT(lines[2]).getUid());
	}
}
