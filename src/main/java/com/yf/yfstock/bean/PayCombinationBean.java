/*
 * Holds one paid combination record whose times arrive as "yyyy-MM-dd HH:mm:ss" strings.
 * setRaisetime and setEndtime parse their string at once into epoch milliseconds held in
 * raiseMillis and endMillis. getDays and getSucessDays instead parse the strings again on every
 * call. All parsing goes through one per-instance SimpleDateFormat in the default time zone, and a
 * malformed time only prints a stack trace.
 */
package com.yf.yfstock.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayCombinationBean implements Serializable{
	
   private int userid;
   private int gid;
   private int gznum;
   private String createtime;
   private String raisetime;
   private String endtime;
   private String updatetime;
   private long raiseMillis;
   private long endMillis;
   private String gname;
   private int del;
   private UserBean user;
   private RaiseInfo raiseInfo;
   SimpleDateFormat dateFormat =   
   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
   public int getDel() {
	return del;
  }
   public void setDel(int del) {
	this.del = del;
   }
   public int getUserid() {
	return userid;
   }
   public int getDays(){
		 return days(raisetime, endtime);
	}
	public int getSucessDays(){
		return days(raisetime, updatetime);
	}
   /**
    * Returns 0 when either string is null, empty or unparsable. Otherwise the millisecond gap is
    * divided by 86400000 and truncated, so a start at 10:00 and an end 47 hours later gives 1, and
    * an end before the start gives a negative count.
    */
   public int days(String startTime, String endTime){
		 int days = 0;
		try {
			if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
				 Date raise = dateFormat.parse(startTime);    
				 Date end = dateFormat.parse(endTime);
				  days = (int) ((end.getTime()-raise.getTime())/(1000*3600*24));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return days;
   }
  
  public void setUserid(int userid) {
	this.userid = userid;
  }
  public int getGid() {
	return gid;
  }
  public void setGid(int gid) {
	this.gid = gid;
  }
  public int getGznum() {
	return gznum;
  }
  public void setGznum(int gznum) {
	this.gznum = gznum;
  }
  public String getCreatetime() {
	return createtime;
  }
  public void setCreatetime(String createtime) {
	this.createtime = createtime;
  }
  public String getRaisetime() {
	return raisetime;
  }
  /**
   * Holds the last value parsed by setRaisetime, or 0 if no parse has succeeded.
   */
  public long getRaiseTimeMillis(){
	  return raiseMillis;
  }
  public long getEndTimeMillis(){
	  return endMillis;
  }
  /**
   * The string is stored even if parsing fails. On an empty or malformed input, raiseMillis keeps
   * its previous value, which is 0 on a fresh object.
   */
  public void setRaisetime(String raisetime) {
	this.raisetime = raisetime;
	try {
		if(!TextUtils.isEmpty(raisetime))
		this.raiseMillis = dateFormat.parse(raisetime).getTime();
	} catch (ParseException e) {
		e.printStackTrace();
	}
  }
  public String getEndtime() {
	return endtime;
  }
  /**
   * Same rule as setRaisetime: on empty or malformed input, endMillis keeps its previous value.
   */
  public void setEndtime(String endtime) {
	this.endtime = endtime;
	try {
		if(!TextUtils.isEmpty(endtime))
		this.endMillis = dateFormat.parse(endtime).getTime();
	} catch (ParseException e) {
		e.printStackTrace();
	}
  }
  public UserBean getUser() {
	return user;
  }
  public void setUser(UserBean user) {
	this.user = user;
  }
	public RaiseInfo getRaiseInfo() {
		return raiseInfo;
	}
	public void setRaiseInfo(RaiseInfo raiseInfo) {
		this.raiseInfo = raiseInfo;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	/**
	 * Unlike the raise and end setters, this derives no millisecond value; getSucessDays parses
	 * updatetime on each call.
	 */
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
	
  
}
