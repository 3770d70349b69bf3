/*
 * Binds a list of ChatRoomBean entries to list rows, showing each room's name, its owner's user
 * name and the owner's head image loaded as a round image. Rows are recycled through a holder kept
 * in the view tag. notifyData swaps the whole backing list and asks the list view to redraw.
 */
package com.yf.yfstock.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.ChatRoomBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.List;

public class HomePageChatRoomAdapter extends BaseAdapter {
    private List<ChatRoomBean> chatRoomBeans;
    private Context mContext;


    public HomePageChatRoomAdapter(Context context, List<ChatRoomBean> chatRoomBeans) {
        this.chatRoomBeans = chatRoomBeans;
        this.mContext = context;
    }

    public List<ChatRoomBean> getListData(){
        return chatRoomBeans;
    }

    /**
     * Replaces the list by reference rather than copying it. getCount and getView then read
     * whatever list was last passed here or to the constructor, so that list must not be null,
     * because getCount calls size on it.
     */
    public void notifyData(List<ChatRoomBean> chatRoomBeans){
        this.chatRoomBeans = chatRoomBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatRoomBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return chatRoomBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the room, when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CombinationViewHolder viewHolder = null;

        // A new row is inflated and its child views are looked up once. A recycled row reuses the
        // holder stored in its tag, which saves repeated findViewById calls on every bind.
        if (convertView == null) {
            viewHolder = new CombinationViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_page_chat_room_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.nicename = (TextView) convertView.findViewById(R.id.nicename);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.play = (TextView) convertView.findViewById(R.id.play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CombinationViewHolder) convertView.getTag();
        }

        ChatRoomBean chatRoomBean = chatRoomBeans.get(position);
        viewHolder.name.setText(chatRoomBean.getName());
        viewHolder.nicename.setText(chatRoomBean.getOwner().getUserName());
        ImageLoaderHelper.displayRoundImages(chatRoomBean.getOwner().getHeadImage(), viewHolder.avatar);

        return convertView;
    }

    class CombinationViewHolder {
        private TextView play;
        private TextView nicename;
        private ImageView avatar;
        private TextView name;
    }
}
