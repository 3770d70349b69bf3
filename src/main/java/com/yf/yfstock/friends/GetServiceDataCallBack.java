package com.yf.yfstock.friends;

/**
 * 服务器数据申请返回接口
 */
public interface GetServiceDataCallBack {

	/** 删除评论项 */
	public void onDeleteCommentResponse(int responseStatus, int position);

	/** 添加评论 */
	public void onAddCommentResponse(int responseStatus);

	/** 获取评论列表 */
	public void onGetCommentListResponse(int responseStatus);

}
