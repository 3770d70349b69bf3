/*
 * Public-field record of an invitation code, its invite count and a filled code.
 */
package com.yf.yfstock.bean;

public class InvitationBean {
	public  int id;
	public int userId;
	public int status;
	public String invitationCode;
	public int inviteCount;
	public String fillCode;
	public String fillTime;
}
