/*
 * Lazily created singleton whose only operation asks the Easemob EMGroupManager to load all
 * groups; it holds no other state.
 */
package com.yf.yfstock.im.bridge;

import com.easemob.chat.EMGroupManager;

public class GroupManager {

    private static GroupManager instance;

    private GroupManager(){};

    public static GroupManager getInstance(){
        if(instance==null){
            instance=new GroupManager();
        }

        return  instance;
    }

    /**
     *  获取所有的群组
     */
    public void  loadAllGroup(){
        EMGroupManager.getInstance().loadAllGroups();
    }
}
