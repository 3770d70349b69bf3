/*
 * Plain public-field record for one stock entry, with prices as floats and timestamps as strings.
 */
package com.yf.yfstock.bean;

/**普通版*/
public class TaticNoamlBean{
  public String createdAt;
  public int id;
  public float price;//评分
  public float priceNow;//当前价
  public int status;//1：锁仓 0：实盘
  public String stockId;
  public String stockName;
  public int type;
  public String updatedAt;
}
