/*
 * Holds one feed post with its counters, author, optional article and photos, plus the forwarded
 * content and its original author for a forwarded post. Its span helpers first replace smiley
 * codes through SmileUtils and then pass the result with the TextView to RegexUtils. The format
 * helpers turn counters into short labels. Equality and hashing use conId alone, so two instances
 * with the same id count as one post in sets and list lookups even if their other fields differ.
 */
package com.yf.yfstock.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.entity.PraiseBean;
import com.yf.yfstock.utils.RegexUtils;

import java.io.Serializable;
import java.util.List;

public class MomentsBean implements Serializable {
  /**
   * Set for a forwarded post. getRetweetSpaStr reads it together with parentUser.
   */
  private MomentsRetweetedBean dynContent;
  private List<PhotoListBean> photoList;
  private int userId;
  private NewsEntity article;
  private int goodFlag;// 是否已点赞 0未点赞1已点赞
  private String publishTime;
  private String conWord;
  private int goodCount;
  private int forwordCount;
  private int comCount;
  private int conType;
  private int status;
  private long conId;
  private UserBean user;
  private UserBean parentUser;
  private int hasPay;
  private PraiseBean praise;
  private Accounts2Bean accounts2;
  private int publishStatus;//0发布失败 1发布成功 2正在发布
  
  public int getPublishStatus() {
	return publishStatus;
}

public void setPublishStatus(int publishStatus) {
	this.publishStatus = publishStatus;
}

public Accounts2Bean getAccounts2() {
	return accounts2;
}

public void setAccounts2(Accounts2Bean accounts2) {
	this.accounts2 = accounts2;
}

public UserBean getParentUser() {
	return parentUser;
}
  
  /**
   * Reads the conWord field directly, so it skips the empty-string default that getConWord
   * applies.
   */
  public SpannableStringBuilder getSpanStr(Context context,TextView tv){
	  return RegexUtils.getRegexContent(context, tv, SmileUtils.getSmiledText(context, conWord));
  }
  
  public SpannableStringBuilder getRetweetSpaStr(Context context,TextView tv){
	  return RegexUtils.getRegexContent(context, tv, SmileUtils.getSmiledText(context, "@"+getParentUser().getUserName()+" :"+(getDynContent().getConWord() == null ? "" : getDynContent().getConWord())));
  }
  
  /**
   * Agrees with equals because both depend only on conId. The long sum is cast to int, so large
   * ids wrap. For example, conId 5 gives 36.
   */
  @Override
public int hashCode() {
	final int prime = 31;
	   return (int) (prime + this.getConId());
}
  
  /**
   * Matches only objects of exactly this class, not subclasses, and then compares conId alone.
   */
  @Override
public boolean equals(Object object) {
	 boolean result = false;
	 if (object == null) {
	     return result;
	 }
     if (object == this) {
	     result = true;
	     return result;
	 }
	 if (this.getClass() != object.getClass()) {
	     return result;
	 }
   //判断属性
	 MomentsBean other = (MomentsBean)object;
	 if (this.getConId() == other.getConId()) {
	     result = true;
	 }
	 return result;
}
  

public void setParentUser(UserBean parentUser) {
	this.parentUser = parentUser;
}

public int getUserId() {
	return userId;
}

public void setUserId(int userId) {
	this.userId = userId;
}

public MomentsRetweetedBean getDynContent() {
	return dynContent;
}

public void setDynContent(MomentsRetweetedBean dynContent) {
	this.dynContent = dynContent;
}

public int getConType() {
	return conType;
}

public void setConType(int conType) {
	this.conType = conType;
}

public NewsEntity getArticle() {
	return article;
}

public void setArticle(NewsEntity article) {
	this.article = article;
}

/**
 * An int overload sits beside this one. Both store the same long field, with the int value
 * widened.
 */
public void setConId(long conId) {
	this.conId = conId;
}

public long getConId() {
    return conId;
  }

  public void setConId(int conId) {
    this.conId = conId;
  }

  public UserBean getUser() {
    return user;
  }

  public void setUser(UserBean user) {
    this.user = user;
  }

  public List<PhotoListBean> getPhotoList() {
    return photoList;
  }

  public void setPhotoList(List<PhotoListBean> photoList) {
    this.photoList = photoList;
  }

  /**
   * Returns "" for both null and empty text, so this getter never yields null.
   */
  public String getConWord() {
    return !(TextUtils.isEmpty(conWord)) ?conWord:"";
  }

  public void setConWord(String conWord) {
    this.conWord = conWord;
  }

  public String getPublishTime() {
    return publishTime;
  }

  public void setPublishTime(String publishTime) {
    this.publishTime = publishTime;
  }

  public int getGoodCount() {
    return goodCount;
  }
  
  /**
   * Formats the argument, not the goodCount field. Counts of 10000 and up are divided with integer
   * division and suffixed "万", so 25800 gives "2万". Zero returns the label "点赞" instead of "0",
   * and negative values print unchanged.
   */
  public String formatGoodCount(int goodCount) {
	  String temp = "";
	  if(goodCount>=10000){
		  temp = goodCount/10000+"万";
	  }else{
		  temp = goodCount+"";
	  }
	return goodCount == 0 ? "点赞" :temp+"";
}

  public void setGoodCount(int goodCount) {
    this.goodCount = goodCount;
  }

  public int getForwordCount() {
    return forwordCount;
  }
  
  /**
   * Same rule as formatGoodCount, with "转发" returned for zero.
   */
  public String formatForwordCount(int forwordCount) {
	  String temp = "";
	  if(forwordCount>=10000){
		  temp = forwordCount/10000+"万";
	  }else{
		  temp = forwordCount+"";
	  }
	return forwordCount == 0 ? "转发" : temp+"";
}

  public void setForwordCount(int forwordCount) {
    this.forwordCount = forwordCount;
  }

  public int getComCount() {
    return comCount;
  }

  public void setComCount(int comCount) {
    this.comCount = comCount;
  }
  
  /**
   * Unlike the other two formatters, large counts are not shortened: 25800 stays "25800".
   */
  public String formatComCount(int comCount){
	return comCount == 0 ? "评论":comCount+"";  
  }

  public int getGoodFlag() {
    return goodFlag;
  }

  public void setGoodFlag(int goodFlag) {
    this.goodFlag = goodFlag;
  }

public PraiseBean getPraise() {
	return praise;
}

public void setPraise(PraiseBean praise) {
	this.praise = praise;
}

public int getStatus() {
	return status;
}

public void setStatus(int status) {
	this.status = status;
}

public int getHasPay() {
	return hasPay;
}

public void setHasPay(int hasPay) {
	this.hasPay = hasPay;
}
}
