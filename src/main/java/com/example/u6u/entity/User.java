/*
 * Immutable record for one row of the local user table. The three-argument constructor leaves id
 * null, and the four-argument one sets the other fields first and then adds the id.
 */
package com.example.u6u.entity;

/**
 * 本地保存的登录用户。
 */
public class User {
	private Integer id;
	private String uname;
	private String pwds;
	private String logindate;

	public User(String uname, String pwds, String logindate) {
		this.uname = uname;
		this.pwds = pwds;
		this.logindate = logindate;
	}

	public User(Integer id, String uname, String pwds, String logindate) {
		this(uname, pwds, logindate);
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public String getUname() {
		return uname;
	}

	public String getPwds() {
		return pwds;
	}

	public String getLogindate() {
		return logindate;
	}
}
