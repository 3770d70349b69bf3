package com.yf.yfstock.friends;

import com.yf.yfstock.bean.CommentBean;

/**
 * 评论详情Model接口
 *
 */
public interface CommentModel {
    /**
     * 删除评论
     */
    void deleteComment(CommentBean commentBean,int position ,GetServiceDataCallBack serviceDataCallBack);
    /**
     * 添加评论
     * @param parentId 父类的id
     * @param parentName 父类的名字
     * @param conId 该动态内容的id
     * @param commentContent 通过输入框传递的评论内容
     */
    void AddComment(int parentId,String parentName,long conId,String commentContent,
                    GetServiceDataCallBack serviceDataCallBack);
    /**
     * 评论列表
     * @param conId 该动态内容的id
     * @param mPageNow 当前页
     * @param type 详情评论11  和动态列表评论12
     */
    void CommentList(long conId,int mPageNow,int type,
                     GetServiceDataCallBack serviceDataCallBack);
}
