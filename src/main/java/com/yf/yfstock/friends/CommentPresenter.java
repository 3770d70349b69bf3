package com.yf.yfstock.friends;

import com.yf.yfstock.bean.CommentBean;

import java.util.List;

/**
 * Forwards each request to the model with itself as the callback, then relays every model response
 * to the view interface; a delete response carries the comment's position at reply time.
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
	public void startRequestCommmentListData(long id, int pageNow, int id_type) {
		// The result arrives later through onGetCommentListResponse, not as a return value.
		mCommentModel.CommentList(id, pageNow, id_type,this);
	}

	/**
	 * 删除评论项
	 */
	public void startDeleteComment(final CommentBean comment, final List<CommentBean> datas) {
		mCommentModel.deleteComment(comment, datas.indexOf(comment), new CommentPresenter(mICommentList) {
			@Override
			public void onDeleteCommentResponse(int responseStatus, int position) {
				// 按该评论在回复时的位置删除,列表可能已变
				super.onDeleteCommentResponse(responseStatus, datas.indexOf(comment));
			}
		});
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
	public void onDeleteCommentResponse(int responseStatus, int position) {
		mICommentList.updataDeleteComment(responseStatus, position);
	}

	@Override
	public void onAddCommentResponse(int responseStatus) {
		mICommentList.updataAddComment(responseStatus);

	}

	@Override
	public void onGetCommentListResponse(int responseStatus) {
		mICommentList.updataCommentList(responseStatus);

	}
}
