/*
 * Groups self, user and an owner list of packets; serialization needs the runtime list type of
 * owner to be serializable.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;
import java.util.List;

public class RedPacketResultBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public RedPacketOnlyUser self;
	
	public RedPacketOnlyUser user;
	
	public List<RedPacketOnlyUser> owner;

}
