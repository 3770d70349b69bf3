package com.yf.yfstock.friends;

import com.yf.yfstock.bean.CommentBean;

/**
 * Forwards each request to the model with itself as the callback, then relays every model response
 * unchanged to the view interface.
 */
public class CommentPresenter implements GetServiceDataCallBack {

	private ICommentList mICommentList;// 获取评论的接口
	private CommentModel mCommentModel;// 评论数据模型

	public CommentPresenter(ICommentList iCommentList) {
		mICommentList = iCommentList;
		mCommentModel = new CommentModelImpl();
	}

	/**
	 * 获取评论列表
	 */
	public void startRequestCommmentListData(long id, int midPosition, int id_type) {
		// The result arrives later through onGetCommentListResponse, not as a return value.
		mCommentModel.CommentList(id, midPosition, id_type,this);
	}

	/**
	 * 删除评论项
	 */
	public void startDeleteComment(CommentBean comment, int position) {
		mCommentModel.deleteComment(comment, position,this);
	}

	/**
	 * 添加评论
	 * 
	 * @param content
	 *            评论内容
	 */
	public void startToComment(int parent_id, String parent_name, long connection_id, String content) {
		mCommentModel.AddComment(parent_id, parent_name, connection_id, content, this);
	}

	@Override
	public void onDeleteCommentResponse(int flag, int position) {
		mICommentList.updataDeleteComment(flag, position);
	}

	@Override
	public void onAddCommentResponse(int commentId) {
		mICommentList.updataAddComment(commentId);

	}

	@Override
	public void onGetCommentListResponse(int midPosition) {
		mICommentList.updataCommentList(midPosition);

	}
}
