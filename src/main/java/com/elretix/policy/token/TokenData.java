/*
 * Carries the fields of a signed token and converts them both ways: getClaims builds a claim set
 * for signing, filling defaults for a blank subject or issuer, and fromClaims rebuilds an instance
 * from parsed claims. Ids are read back leniently, so uid and pid survive a round trip whatever
 * number type the parser yields.
 */
package com.elretix.policy.token;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.impl.DefaultClaims;

import java.util.Calendar;
import java.util.Date;

public class TokenData {

	private static final long serialVersionUID = 1L;
	
	
	public static final String ISSUSER_WEBSITE = "ws";//网站
	public static final String ISSUSER_CORE_SYSTEM = "core";//性能核心系统
	public static final String ISSUSER_POLICY_MANAGER = "pm";//策略系统
	
	
	public static final String SUBJECT_WEBT_SITE_OKEN = "wt";//网站前台令牌
	public static final String SUBJECT_CORE_SYSTEM_TOKEN = "ct";//性能核心系统令牌
	public static final String SUBJECT_POLICY_MANAGER_TOKEN = "pt";//策略系统令牌
	
	String subject;
	
	/***
	 * 签发者
	 */
	String issuer;
	
	Long uid;//会员ID
	
	Long pid;//方案ID	
	
	String oid;//期号
	
	String body;//option
	
	Integer expireMinute;

	public TokenData(){}
	
	public TokenData(String subject, 
			String issuer, 
			Long uid, 
			Long pid,
			
			String oid,
			String body,
			
			Integer expireMinute) {
		super();
		this.subject = subject;
		this.issuer = issuer;
		this.uid = uid;
		this.pid = pid;
		this.oid = oid;
		this.body = body;
		this.expireMinute = expireMinute;
	}

	public String getSubject() {
		return subject;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}


	public String getIssuer() {
		return issuer;
	}


	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}



	public Integer getExpireMinute() {
		return expireMinute;
	}


	public void setExpireMinute(Integer expireMinute) {
		this.expireMinute = expireMinute;
	}




	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}


	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	
	public Claims getClaims(){
		
		DefaultClaims claims = new DefaultClaims();
		// A null, empty or whitespace-only subject falls back to the website token subject; the
		// issuer below follows the same rule with the website issuer.
		if(subject==null||subject.trim().equals("")){
			claims.setSubject(SUBJECT_WEBT_SITE_OKEN);
		}else{
			claims.setSubject(subject);
		}
        
        if(issuer==null||issuer.trim().equals("")){
       	 	claims.setIssuer(ISSUSER_WEBSITE);
        }else{
        	claims.setIssuer(issuer);
        }
        
         // Expiry is counted from the current time; for example, expireMinute 43200 sets the
         // expiration 30 days ahead. The minute count is also stored as its own claim so
         // fromClaims can restore it, since the standard claim only holds the absolute expiration
         // time.
         if(expireMinute!=null){
        	 Calendar cal = Calendar.getInstance();
        	 cal.add(Calendar.MINUTE, expireMinute);
        	 claims.setExpiration(cal.getTime());
        	 claims.put("expireMinute", expireMinute);
        	
         }
         claims.setIssuedAt(new Date());
         claims.put("uid", uid);
         claims.put("pid", pid);
         
         claims.put("oid", oid);
         claims.put("body", body);
         
        
		return claims;
	}
	
	public static TokenData fromClaims(Claims claims){
		
		TokenData data = new TokenData();
		data.setSubject(claims.getSubject());
		data.setIssuer(claims.getIssuer());
		// Reads the minute count back as an Integer; an absent claim leaves the field null.
		data.setExpireMinute(claims.get("expireMinute", Integer.class));
		data.setUid(longVal(claims.get("uid")));
		data.setPid(longVal(claims.get("pid")));
		data.setOid(claims.get("oid", String.class));
		data.setBody(claims.get("body", String.class));
		return data;
	}
	
	/**
	 * Goes through toString so that any numeric claim type, such as an Integer parsed from a small
	 * JSON number, becomes a Long; for example, 1 gives 1L. Non-numeric text makes Long.valueOf
	 * throw NumberFormatException.
	 */
	private static Long longVal(Object o){
		if(o==null){
			return null;
		}
		return Long.valueOf(o.toString());
	}
}
