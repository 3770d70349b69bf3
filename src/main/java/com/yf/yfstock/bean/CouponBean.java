package com.yf.yfstock.bean;

/**
 * Plain public fields. Nothing here checks that status or consumeType hold the codes listed below.
 */
public class CouponBean {
	/**
  id	Int	主键id
  userId	Int	user的id
  couponValue	Int	优惠券值
  status	Int	优惠卷状态 0 未使用 1 使用
  consumeType	Int	消费类型	只为 1
  consumeInfo	String	某次消费的具体时间，例如充值卡号
  expireTime	String	过期时间，为剩余天数
  useTime	String	使用时间
*/
	public int id;
	public int userId;
	public int couponValue;
	public int status;
	public int consumeType;
	public String consumeInfo;
	public String expireTime;
	public String useTime;
}
