/*
 * Holds a login's user id and ticket; GamePlus.setLoginInfo reads only the ticket, into
 * Config.TICKET.
 */
package com.nornetia.gameplus.model;

public class LoginInfoModel {
	private String userid;
	private String ticket;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
