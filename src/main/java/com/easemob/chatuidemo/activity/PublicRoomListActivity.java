/*
 * Shows a paged list of chat rooms fetched from a server and opens the chat screen for a tapped
 * room. A scroll-to-end callback and a room-destroyed listener both lead into loadAndShowData.
 * That method picks the page from LOAD_FLAG, runs the request on a background executor and applies
 * the parsed rooms to chatRoomList on the UI thread. The UI thread and that worker share pageNow,
 * LOAD_FLAG, isLoading and hasMoreData. LOAD_FLAG has to be set before each call because it
 * decides whether the response replaces or extends the list.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.chat.EMChatManager;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.ChatRoomBean;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.SimpleCoustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicRoomListActivity extends BaseActivity {
	Activity context ;
    private LoadMoreListView listView;
    private List<ChatRoomBean> chatRoomList;
    private ChatRoomAdapter adapter;
    private ProgressBar pb;
    /**
     * Set true on the UI thread when a request starts and cleared on the worker thread when it
     * ends, so only one page request runs at a time. A call made meanwhile is refused with a
     * toast.
     */
    private boolean isLoading;
    private EMChatRoomChangeListener chatRoomChangeListener;
    static  final int FLAG_LOADMORE = 100 ;
    /**
     * Starts true and is turned off only when the server reports no more pages; each refresh turns
     * it back on.
     */
    private boolean hasMoreData =  true;
    static final int FLAG_REFRESH = 37 ;
	public static void actionStart(Context context) {
		// A user who has logged out is sent to the login screen instead of the room list.
		if (AccountUtil.getLastUserLogoutStaus()) {//如果为退出登录
			LoginRegistActivity.actionStart(context);
		}else{
			context.startActivity(new Intent(context, PublicRoomListActivity.class));
		}
	}
	
	/**
	 * One-based page number sent as "pageNow"; a refresh resets it to 1 and each load-more adds
	 * one before its request.
	 */
	int pageNow=0;
	/**
	 * Mode for the next load. Each caller sets it before calling loadAndShowData, and its initial
	 * FLAG_REFRESH makes the first load in onCreate fetch page 1.
	 */
	int LOAD_FLAG = FLAG_REFRESH;
	String url = "https://api.example:30555/yfgp/chatroom/getCRSimpleInfo.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        setContentView(R.layout.activity_public_rooms);
        context = this;

        pb = (ProgressBar) findViewById(R.id.progressBar);
        chatRoomList = new ArrayList<ChatRoomBean>();
        listView = (LoadMoreListView) findViewById(R.id.list);
        adapter = new ChatRoomAdapter(context );
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				LOAD_FLAG = FLAG_LOADMORE;
				loadAndShowData();
				
			}
		});
        listView.setAdapter(adapter);
        loadAndShowData();
        
        // 注册聊天室解散的listener
        EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener = new EMChatRoomChangeListener() {
            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                if(adapter != null){
                    // Posted to the UI thread because it changes the adapter and starts a load
                    // that touches the list view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(adapter != null){
                            	LOAD_FLAG = FLAG_REFRESH;
                                adapter.notifyDataSetChanged();
                                loadAndShowData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
                
            }

            @Override
            public void onMemberKicked(String roomId, String roomName, String participant) {
                
            }
            
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // enter chat room
                ChatRoomBean room = adapter.getItem(position); 
                // The chat screen receives the room id under "groupId", together with the
                // chat-room chat type.
                startActivity(new Intent(PublicRoomListActivity.this, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM).putExtra("groupId",
                        room.getRoomId()));
            }
        });

    }
    
    private void loadAndShowData(){
    	if(isLoading ){
    		SimpleCoustomView.showCoustomToast(this, "操作过于频繁，请稍后");
    	}else{
    		isLoading = true ;
    		// Example: after a refresh pageNow is 1. A load-more raises it to 2, and if that
    		// request fails it drops back to 1, so the next scroll asks for page 2 again.
    		if (LOAD_FLAG == FLAG_LOADMORE) {
    			pageNow++;
			}else{
				pageNow = 1;
				hasMoreData = true;
				listView.setCanLoadMore(hasMoreData);
			}
    		// Captured at call time so the response is applied in the mode that started it, even
    		// if LOAD_FLAG changes on the UI thread while the request runs.
    		final int loadFlag = LOAD_FLAG;
    		ExecutorManager.getInstance().execute(new Runnable() {
    			@Override
    			public void run() {
    				HashMap<String, String> map = new HashMap<String, String>();
    				// pageNow is read here on the worker thread, after the UI thread has already
    				// adjusted it.
    				map.put("pageNow", pageNow+"");
    				String result = HttpChatUtil.sendPost(url, map);
    					try {
    						JSONObject jsonObject = new JSONObject(result);
    						// Status 0 marks success; any other status leaves chatRoomList
    						// unchanged.
    						if(jsonObject.getInt("status") == 0 ){
    							final List<ChatRoomBean> rooms = JSON.parseArray(jsonObject.getJSONObject("data").getString("chatrooms"), ChatRoomBean.class);
    							// Load-more appends the page, while a refresh replaces the whole
    							// list. The list is changed only inside runOnUiThread because the
    							// adapter reads it on the UI thread.
    							if(loadFlag == FLAG_LOADMORE){
    								runOnUiThread(new Runnable() {
    									
    									@Override
    									public void run() {
    										chatRoomList.addAll(rooms);
    										adapter.notifyDataSetChanged();
    									}
    								});
    							}else{
    								runOnUiThread(new Runnable() {
    									
    									@Override
    									public void run() {
    										chatRoomList.clear();
    										chatRoomList.addAll(rooms);
    										adapter.notifyDataSetChanged();
    									}
    								});
    							}
    							// Only the exact text "Y" counts as more pages; any other value
    							// ends paging until the next refresh.
    							boolean havaMore = jsonObject.getJSONObject("data").getString("havaMore").equals("Y")?true:false;
    							if(!havaMore){
    								hasMoreData = false;
    								runOnUiThread(new Runnable() {
    									
    									@Override
    									public void run() {
    										listView.setCanLoadMore(hasMoreData);									
    									}
    								});
    							}
							}else if(loadFlag == FLAG_LOADMORE){
								pageNow--;
							}
    						isLoading = false ;
						} catch (Exception e) {
							e.printStackTrace();
							if(loadFlag == FLAG_LOADMORE){
								pageNow--;
							}
							isLoading = false ;
						}finally{
							// Runs in every outcome, so the list view's load-more state is closed
							// and the progress bar is hidden.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									listView.onLoadMoreComplete();
									pb.setVisibility(View.INVISIBLE);
								}
							});
						}
    			}
    		});
    	}
    }
    
	

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate so the chat manager stops calling back into
		// this finished activity.
		EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
		super.onDestroy();
	}
	
	/**
     * adapter
     * 
     */
    private class ChatRoomAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ChatRoomAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @SuppressLint("NewApi")
		@Override  
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused; the holder kept in the tag avoids
            // repeating the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.chat_room_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.nicename = (TextView) convertView.findViewById(R.id.nicename);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.play = (TextView) convertView.findViewById(R.id.play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChatRoomBean room = getItem(position);
            holder.name.setText(room.getName());
            holder.nicename.setText(room.getOwner().getUserName());
            ImageLoaderHelper.displayRoundImages(room.getOwner().getHeadImage(), holder.avatar);
            return convertView;  
        }

        @Override
        public int getCount() {
            return chatRoomList.size();
        }

        @Override
        public ChatRoomBean getItem(int position) {
            return chatRoomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler looks rooms up by position instead.
            return 0;
        }
        
        
        /**
         * 
         * viewholder
         *
         */
        class ViewHolder{
            private ImageView avatar;
            private TextView name;
            private TextView nicename;
            private TextView play;
        }
    }

}
