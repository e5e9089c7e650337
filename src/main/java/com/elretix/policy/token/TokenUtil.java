/*
 * Signs tokens with HS512 and verifies them with the shared secret, finds a token string in an
 * HTTP request, and writes one to a browser cookie. buildJWT turns fields into claims through
 * TokenData and parserJWT reverses it, so both sides must see the same secret.
 */
package com.elretix.policy.token;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TokenUtil {

	/**
	 * 生产JWT Token
	 */
	public static String buildJWT(String subject,
			String issuer,


			Long uid,
			Long pid,
			String oid,
			String body,

			Integer expireMinute) {
		TokenData data = new TokenData(subject,issuer,uid,pid,oid,body,expireMinute);

		return buildJWT(data.getClaims());
	}
	
	public static String buildJWT(Claims claims) {
		return Jwts.builder().setClaims(claims).signWith(SignatureAlgorithm.HS512, TokenContext.SECRET).compact();
	}
	/**
	 * 解析JWT Token
	 * @param jwtStr
	 * @return
	 */
	public static TokenData parserJWT(String jwtStr) {
		// parseClaimsJws throws on a bad signature or a passed expiration instead of returning,
		// and the filter catches that.
		Jws<Claims> claims = Jwts.parser().setSigningKey(TokenContext.SECRET).parseClaimsJws(jwtStr);
		return TokenData.fromClaims(claims.getBody());
	}

	/**
	 * 从HTTP 请求中查找Token
	 * @param request
	 * @param key
	 * @return
	 */
	public static String findTokenStr(HttpServletRequest request, String key) {

		// The search order is header, then cookies, then request parameter; the first non-blank
		// value wins.
		String headerToken = request.getHeader(key);
		if (!isEmpty(headerToken)) {
			return headerToken;
		}

		// 查找 Cookies
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				String name = cookie.getName();
				// Cookies match by name prefix, so a cookie named KEY plus any suffix also counts;
				// the first matching cookie in request order is returned.
				if (name != null && name.startsWith(key) && !isEmpty(cookie.getValue())) {
					return cookie.getValue();
				}
			}
		}

		// 查找 Request Parameter
		String reqParamToken = request.getParameter(key);
		if (!isEmpty(reqParamToken)) {
			return reqParamToken;
		}
		return null;
	}

	/**
	 * 设置Token 到客户端浏览器
	 * @param response
	 * @param token
	 */
	public static void setToken2BrowserCookie(HttpServletResponse response, String token) {

		// No max age or path is set on the cookie here, so container defaults apply.
		Cookie cookie = new Cookie(TokenContext.KEY, token);
		cookie.setDomain(TokenContext.DOMAIN);// 设置域名为顶级域名,可共享Cookie
		response.addCookie(cookie);
	}

	private static boolean isEmpty(String obj) {
		if (obj == null) {
			return true;
		} else if (obj.trim().equals("")) {
			return true;
		}
		return false;
	}

	
	/**
	 * Prints an expiry thirty days ahead, then builds and parses a token with uid 1, pid 2 and oid
	 * 3, printing the recovered uid.
	 */
	public static void main(String[] args){
		
		int expireMinute = 43200;
		System.out.println(expireMinute);
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, expireMinute);
		String expireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
		System.out.println(expireTime);
		
		String jwtStr = TokenUtil.buildJWT(TokenData.SUBJECT_WEBT_SITE_OKEN, 
				TokenData.ISSUSER_WEBSITE, 1l, 2l, "3", null, expireMinute);
		System.out.println(jwtStr);
		
		TokenData data = TokenUtil.parserJWT(jwtStr);
		System.out.println(data.getUid());
		
		
	}
}
