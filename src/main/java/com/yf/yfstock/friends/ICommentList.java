package com.yf.yfstock.friends;

/**
 * 评论服务器数据接口
 */
public interface ICommentList {

	/** 删除评论项 */
	public void updataDeleteComment(int responseStatus, int position);

	/** 添加评论 */
	public void updataAddComment(int responseStatus);

	/** 获取评论列表 */
	public void updataCommentList(int responseStatus);
}
