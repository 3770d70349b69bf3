/*
 * Sends the comment delete, add and list requests as asynchronous form POSTs and turns the JSON
 * replies into results. A successful add and a non-empty list page are published as EventBus
 * events; failures, a missing moment and the end of the list go to the caller through
 * GetServiceDataCallBack. Deletes report only through the callback, and they pass the row position
 * back so the view can remove that row. The interface methods at the end only forward their
 * arguments to the request methods.
 */
package com.yf.yfstock.friends;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.bean.CommentBean;
import com.yf.yfstock.event.AddCommentEvent;
import com.yf.yfstock.event.CommentListEvent;
import com.yf.yfstock.event.MomentsDetailEvent;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * model更新表现类
 *
 */
public class CommentModelImpl implements CommentModel {



    /**
     * 请求删除评论
     */
    private void requestServiceDeleteComment(final CommentBean commentBean, final int position, final GetServiceDataCallBack serviceDataCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        // The server is told both the comment id and the id of the moment it belongs to.
        params.put("comId",String.valueOf(commentBean.getId()));
        params.put("contentId",String.valueOf(commentBean.getConId()));
        HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/dyncontentcomment/deleteComment.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // A null or empty body counts as status 0, so it is reported as SUCCESS. Any other
                // status is reported as FAILURE.
                String result = arg2 == null ? "" : new String(arg2);
                int status = TextUtils.isEmpty(result) ? 0 : JSON.parseObject(result).getIntValue("status");
                serviceDataCallBack.onDeleteCommentResponse(status == 0 ? Constants.SUCCESS : Constants.FAILURE, position);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A transport failure always reports FAILURE, together with the same position.
                serviceDataCallBack.onDeleteCommentResponse(Constants.FAILURE,position);
            }

        });
    }

    /**
     * 请求添加评论
     */
    private void requestServiceAddComment(int parentId, String parentName, long conId, String commentContent,
                                          final GetServiceDataCallBack serviceDataCallBack) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("contentId",String.valueOf(conId));
        // A parentId of 0 marks a top-level comment. For a reply, it is the id of the comment
        // being answered.
        params.put("parentId",String.valueOf(parentId));
        params.put("name",parentName);
        params.put("comContent",commentContent);
        params.put("userId", AccountUtil.getId());
        // The request also sends the current user id and session token.
        params.put("token", PublicMethod.getCurrentToken(DemoApplication.applicationContext));
        HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/dyncontentcomment/insertComment.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // An empty body produces neither an event nor a callback, so the view's waiting
                // dialog stays up.
                if (!TextUtils.isEmpty(result)) {
                    parseCommentNumber(result, serviceDataCallBack);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                serviceDataCallBack.onAddCommentResponse(Constants.FAILURE);
            }

        });
    }
    /**
     * 请求评论列表
     */
    public void requestCommentList(long conId, int mPageNow, final int type, final GetServiceDataCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("contentId",String.valueOf(conId));
        // Pages are numbered from 1, as sent by CommentList.
        params.put("pageNow",String.valueOf(mPageNow));
        HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/dyncontentcomment/selectCommentByConId.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // As with adding, an empty body gives no result at all, so the caller's spinners
                // are not stopped from here.
                if (!TextUtils.isEmpty(result)) {
                    parseCommentListData(result, type, callBack);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                callBack.onGetCommentListResponse(Constants.FAILURE) ;
            }

        });
    }

    public void parseCommentListData(String jsonString, int type,GetServiceDataCallBack callBack) {
        if (!TextUtils.isEmpty(jsonString)) {
            List<CommentBean> temporaryList = new ArrayList<CommentBean>();
            JSONObject jsonObject = JSON.parseObject(jsonString);
            int status = jsonObject.getIntValue("status");
            // Any non-zero status is reported as FAILURE before the data array is read.
            if(status!=0){
                callBack.onGetCommentListResponse(Constants.FAILURE);
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // A non-empty "data" array is parsed into CommentBean items and posted as an event
            // chosen by type: 11 gives CommentListEvent and 12 gives MomentsDetailEvent. Any other
            // type posts nothing.
            if (status == 0 && jsonArray.size() != 0) {
                temporaryList = JSON.parseArray(jsonObject.getString("data"), CommentBean.class);
                if (type == 11) {
                    EventBus.getDefault().post(new CommentListEvent(temporaryList));
                } else if (type == 12) {
                    EventBus.getDefault().post(new MomentsDetailEvent(temporaryList));
                }
            }else if(status == 0&&jsonArray.size()==0){
                // An empty array with status 0 means no more pages and is reported as NOT_MORE.
                callBack.onGetCommentListResponse(Constants.NOT_MORE);
            }
        }
    }

    /**
     * 解析得到数据发布eventBus
     */
    private void parseCommentNumber(String str,final GetServiceDataCallBack serviceDataCallBack) {
        JSONObject jsonObject = JSON.parseObject(str);
        int status = jsonObject.getIntValue("status");

        // Status 0 posts an AddCommentEvent with the new comment's id, read from "data". Status 5
        // reports that the moment no longer exists, and any other status reports FAILURE.
        if (status == 0) {
            int id = jsonObject.getJSONObject("data").getIntValue("id");
            EventBus.getDefault().post(new AddCommentEvent(status,id));
        }else if(status==5){
            serviceDataCallBack.onAddCommentResponse(Constants.NOT_EXITE_DYNAMIC);
        }else {
            serviceDataCallBack.onAddCommentResponse(Constants.FAILURE);
        }
    }

    @Override
    public void deleteComment(CommentBean commentBean,int position,GetServiceDataCallBack serviceDataCallBack) {
        requestServiceDeleteComment(commentBean,position,serviceDataCallBack);
    }

    @Override
    public void AddComment(int parentId, String parentName, long conId, String commentContent,
                           GetServiceDataCallBack serviceDataCallBack) {
        requestServiceAddComment(parentId, parentName, conId, commentContent,serviceDataCallBack);
    }



    @Override
    public void CommentList(long conId, int pageNow, int type,
                            GetServiceDataCallBack serviceDataCallBack) {
        requestCommentList(conId, pageNow, type,serviceDataCallBack);
    }

}
