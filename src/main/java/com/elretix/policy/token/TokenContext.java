/*
 * Keeps the current request's parsed token in a per-thread slot and exposes its fields through
 * static getters; KEY, SECRET and DOMAIN are process-wide settings that filter startup may
 * overwrite.
 */
package com.elretix.policy.token;

public class TokenContext {

	public static String KEY = "WTS_TOKEN";
	public static String SECRET = "YOUR_JWT_SECRET";
	public static String DOMAIN = ".portal.example";
	

	static ThreadLocal<TokenData> tokenData = new ThreadLocal<TokenData>();
	
	
	public TokenContext(){
		
	}
	
	
	public static void setToken(TokenData token){
		tokenData.set(token);
	}
	
	public static TokenData getToken(){
		return tokenData.get();
	}
	
	public static String getBody(){
		// Getters return null when this thread has no token instead of throwing.
		if(getToken()==null){
			return null;
		}
		return getToken().getBody();
	}
	
	public static Long getUid(){
		if(getToken()==null){
			return null;
		}
		return getToken().getUid();
	}
	
	public static Long getPid(){
		if(getToken()==null){
			return null;
		}
		return getToken().getPid();
	}
	
	
	public static String getOid(){
		if(getToken()==null){
			return null;
		}
		return getToken().getOid();
	}
	
}
