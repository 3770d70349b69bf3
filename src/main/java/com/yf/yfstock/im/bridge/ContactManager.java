/*
 * Lazily created singleton that forwards contact operations to the Easemob SDK's EMContactManager
 * and EMChatManager singletons. It lists contacts and sends or answers friend invitations. It also
 * manages the blacklist and adapts SDK contact events to the package-private ContactListener. It
 * holds no state besides its instance, and methods that declare EaseMobException pass SDK failures
 * to the caller.
 */
package com.yf.yfstock.im.bridge;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 *  @description: 环信联系人的管理类(作为中介，连接环信的联系人的管理中介和自己使用的联系人管理中介)
 */
public class ContactManager {

    private static ContactManager instance;

    private ContactManager(){};

    /**
     * The instance is created on the first call and reused after that.
     */
    public static ContactManager getInstance(){
        if(instance==null){
            instance=new ContactManager();
        }

        return  instance;
    }

    /**
     *  获取联系人列表
     * @return
     * @throws EaseMobException
     */
    public List<String> getContactUserNames() throws EaseMobException{
        return EMContactManager.getInstance().getContactUserNames();
    }

    /**
     *  添加联系人
     * @param toAddUsername
     * @param reason
     */
    public void addContact(String toAddUsername, String reason) throws EaseMobException{
        EMContactManager.getInstance().addContact(toAddUsername,reason);
    }

    /**
     * 同意添加好友请求函数
     *
     * @param username
     */
    public void acceptInvitation(String username) throws  EaseMobException {
        // Accepting and refusing invitations go through EMChatManager, while the other calls use
        // EMContactManager.
        EMChatManager.getInstance().acceptInvitation(username);
    }

    /**
     *拒绝添加好友请求函数
     * @param username
     */
    public void refuseInvitation(String username) throws EaseMobException{
           EMChatManager.getInstance().refuseInvitation(username);
    }

    /**
     *  添加联系人监听器
     * @param listener
     */
    public void setContactListener(final ContactListener listener) {

        // Each SDK event is passed on unchanged to the captured listener; a null listener causes a
        // NullPointerException only when the first event arrives.
        EMContactManager.getInstance().setContactListener(new EMContactListener(){

            public void onContactAgreed(String username) {
                listener.onContactAgreed(username);
            }

            public void onContactRefused(String username) {
                listener.onContactRefused(username);
            }

            public void onContactInvited(String username, String reason) {
                listener.onContactInvited(username,reason);
            }

            public void onContactDeleted(List<String> usernameList) {
                listener.onContactDeleted(usernameList);
            }

            public void onContactAdded(List<String> usernameList) {
                listener.onContactAdded(usernameList);
            }

        });
    }


    /**
     * 获取黑名单列表
     */
    public List<String> getBlackListUsername(){
        return EMContactManager.getInstance().getBlackListUsernames();
    }

    /**
     *  把用户添加到黑名单
     * @param userName 用户名
     * @param both 是否双方都加入黑名单
     * @throws EaseMobException
     */
    public  void addUserToBlackList(String userName,boolean both) throws EaseMobException{
        // When both is true, the SDK is asked to blacklist in both directions; the flag is passed
        // through as given.
        EMContactManager.getInstance().addUserToBlackList(userName ,both);
    }

    /**
     *  把用户从黑名单中移除
     * @param userName 用户名
     * @throws EaseMobException
     */
    public void deleteUserFromBlackList(String userName) throws EaseMobException{
        EMContactManager.getInstance().deleteUserFromBlackList(userName);
    }


    //--------------------------------------接口-----------------------------------------//
    interface  ContactListener{

        public void onContactAdded(List<String> usernameList);
        public void onContactDeleted(List<String> usernameList);
        public void onContactRefused(String username);
        public void onContactAgreed(String username) ;
        public void onContactInvited(String username, String reason);
    }
}
