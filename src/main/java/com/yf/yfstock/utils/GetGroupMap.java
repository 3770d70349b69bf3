/*
 * Keeps process-wide caches for chat users and group avatars behind a lazily created singleton.
 * Super-user records live in an in-memory TreeMap keyed by SuperBeanCashKey. The constructor fills
 * it from SuperUserDao, puts write through to the DAO, and reads fall back to the DAO and copy
 * hits into memory. A group avatar is looked up first in an LruCache of bitmaps, then in
 * CacheUtil's disk store. Otherwise a worker thread fetches the members through EMGroupManager,
 * gets their nicknames and avatar URLs by HTTP and loads up to nine avatars; the composed
 * PuzzleView snapshot is then stored in both caches on the UI thread. The joined-group list is
 * saved per account as JSON.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.galderel.custompp.wiget.PuzzleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.MySimpleGroup;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.entity.SuperBeanCashKey;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.util.SuperUserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMap {

    /**
     * Maps a group id to its members keyed by chat id; a ConcurrentHashMap because the avatar
     * builders read and write it from worker threads.
     */
    private Map<String, HashMap<String, User>> completeGroupMap = new ConcurrentHashMap<>();

    /**
     * A TreeMap, so lookups match keys by SuperBeanCashKey's ordering rather than equals, and it
     * is not synchronized.
     */
    private Map<SuperBeanCashKey, SuperUserBean> superUsersMap;

    /**
     * Created on the first getInstance call.
     */
    private static GetGroupMap instance;

    /**
     * Composed group-avatar bitmaps keyed by group id; capacity and entry sizes are both counted
     * in bytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    private GetGroupMap() {
        completeGroupMap = new ConcurrentHashMap<>();

        // maxMemory is in bytes, so a 256 MB heap limit gives a 32 MB cache budget.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry by its pixel bytes so eviction matches the byte budget: a
                // 120x120 ARGB_8888 bitmap has 480 row bytes and counts as 57,600.
                return value.getRowBytes() * value.getHeight();
            }
        };

        superUsersMap = new TreeMap<>();
        // Fills the memory map from every record the DAO has on disk, so early reads need not
        // touch the DAO.
        loadUserDisk2Memory();
    }


    /**
     * Stores the record in memory and persists it through the DAO. The key combines user id, chat
     * id, user name and phone, so a later lookup must build a key that compares equal under
     * SuperBeanCashKey's ordering.
     */
    public void putSuperUserToCash(SuperUserBean user) {
        SuperBeanCashKey key = new SuperBeanCashKey(user.getUser().getUserId() + "", user.getUser().getEasemobId(), user.getUser().getUserName(), user.getUser().getPhone());
        superUsersMap.put(key, user);
        SuperUserDao.getInstance().saveSuperUser(user);
    }

    /**
     * Memory-only store, used when the record came from the DAO and needs no write back.
     */
    private void putSuperUserToMemory(SuperUserBean user) {
        SuperBeanCashKey key = new SuperBeanCashKey(user.getUser().getUserId() + "", user.getUser().getEasemobId(), user.getUser().getUserName(), user.getUser().getPhone());
        superUsersMap.put(key, user);
    }

    /**
     * Read-through lookup: memory first, then the DAO. A DAO hit is copied into memory; a miss
     * returns null and caches nothing.
     */
    public SuperUserBean getSuperUserFromCash(SuperBeanCashKey key) {
        SuperUserBean user = superUsersMap.get(key);
        if (user == null) {
            user = SuperUserDao.getInstance().getSuperUser(key);
            if (user != null) {
                putSuperUserToMemory(user);
            }
        }
        return user;
    }

    private void loadUserDisk2Memory() {
        ArrayList<SuperUserBean> list = SuperUserDao.getInstance().getSuperUserListFromDisk();
        for (SuperUserBean user : list) {
            putSuperUserToMemory(user);
        }
    }

    /**
     * The first call also runs the constructor's disk load on the caller's thread.
     */
    public static GetGroupMap getInstance() {
        if (instance == null) {
            instance = new GetGroupMap();
        }
        return instance;
    }

    /**
     * Resolves the user by chat id (KeyType.EID) through GetSuperBeanTask; the callback fills
     * whichever of the text and image views is non-null.
     */
    public void setUserNickAndAvatar(final String userId, final TextView tv,
                                     final ImageView iv, final boolean isFriend) {
        GetSuperBeanTask task = new GetSuperBeanTask(null, GetSuperBeanTask.KeyType.EID, userId, new GetSuperBeanTask.GetSuperBeanCk() {
            @Override
            public void onGot(SuperUserBean bean) {
                if (tv != null) {
                    tv.setText(bean.getUser().getUserName());
                }
                if (iv != null) {
                    ImageLoaderHelper.displaySquareImagesWithCorner(bean.getUser().getHeadImage(), iv);
                }
            }
        });
        task.excute();

    }

    /**
     * Same lookup, keyed by emId. Only the name view is null-checked, so headImage must be
     * non-null.
     */
    public void setUserNickAndImage(final String userID, final String emId,
                                    final TextView name, final ImageView headImage) {
        GetSuperBeanTask task = new GetSuperBeanTask(null, GetSuperBeanTask.KeyType.EID, emId, new GetSuperBeanTask.GetSuperBeanCk() {
            @Override
            public void onGot(SuperUserBean bean) {
                ImageLoaderHelper.displaySquareImagesWithCorner(bean.getUser().getHeadImage(), headImage);
                if (name != null)
                    name.setText(bean.getUser().getUserName());
            }
        });
        task.excute();

    }

    /**
     * Builds a map from chat id to a User holding the nick and avatar URL. Returns null for a null
     * body, the literal "TimeOut" or malformed JSON, and an empty map when status is not "0".
     * Callers treat null and empty the same way; a repeated chat id keeps the last entry.
     */
    private static Map<String, User> praseJson(String json) {
        Map<String, User> completeNameMap = new HashMap<>();
        if (json == null || json.equals("TimeOut")) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // compareTo returning 0 means the status string is exactly "0".
            if (jsonObject.getString("status").compareTo("0") == 0) {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);

                    User u = new User();
                    String easeID = o.getString("easemobId");
                    String userName = o.getString("userName");
                    String url = o.getString("headImage");
                    u.setUsername(easeID);
                    u.setNick(userName);

                    u.setAvatar(url);
                    completeNameMap.put(easeID, u);

                }
                Log.d("LIST", array.toString());
                return completeNameMap;
            } else {
                return completeNameMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 显示群头像：先查内存缓存，再查本地缓存，都没有则拉取群成员头像拼合
     */
    public void displayGropupHead(final MySimpleGroup group, final PuzzleView group_PuzzleView, final ImageView defaultHead, final Activity context, @Nullable final GroupHeadListener listener) {

        // 如果内存缓存中包含绘图，则直接返回
        if (mMemoryCache.get(group.getGroupId()) != null) {
            // Memory hit: hide the puzzle view and show the stored bitmap in the plain image view.
            group_PuzzleView.setVisibility(View.INVISIBLE);
            defaultHead.setVisibility(View.VISIBLE);
            defaultHead.setImageBitmap(mMemoryCache.get(group.getGroupId()));

        } else {
            // Second tier is the disk cache. A hit here is not copied into the memory cache, so
            // every such call repeats the disk read.
            Bitmap cachedHead = CacheUtil.getInstance(YFApplication.getInstance().getApplicationContext()).getBitmap(group.getGroupId());

            if (cachedHead != null) {
                group_PuzzleView.setVisibility(View.INVISIBLE);
                defaultHead.setVisibility(View.VISIBLE);
                defaultHead.setImageBitmap(cachedHead);

            } else {

                // Neither cache has the avatar, so it is built off the UI thread: the group fetch,
                // the HTTP post and the image loads all block.
                ExecutorManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String groupId = group.getGroupId();
                        final List<String> members = new ArrayList<String>();
                        ArrayList<Bitmap> mBmps = new ArrayList<Bitmap>();
                        Map<String, User> newGroup = null;


                        // Members are not yet known for this group, so refresh the group from the
                        // server and then read the local copy.
                        if (completeGroupMap.get(groupId) == null) {

                            try {
                                // Server errors are ignored so that a group already stored locally
                                // can still be read by getGroup below.
                                EMGroup groupReturn = EMGroupManager.getInstance().getGroupFromServer(groupId);
                                EMGroupManager.getInstance().createOrUpdateLocalGroup(groupReturn);
                            } catch (Exception e) {
                            }

                            final EMGroup emGroup = EMGroupManager.getInstance().getGroup(groupId);
                            if (emGroup == null) {
                                // With no local group there is nothing to draw, and the listener
                                // is not called.
                                return;
                            }
                            members.addAll(emGroup.getMembers());
                            // List.toString gives "[a, b, c]". Removing spaces here and both
                            // brackets below gives the comma-separated "a,b,c" sent as
                            // easemobIdStr.
                            String ids = members.toString();
                            ids = ids.replace(" ", "");
                            Log.d("USERNAME", ids);

                            final String url = "https://api.example:30555/yfgp/user/selectUsernameByeasemobIdList.do";
                            Map<String, String> param = new HashMap<>();
                            // Cut the trailing bracket first, then the leading one.
                            ids = ids.substring(0, ids.length() - 1);
                            ids = ids.substring(1, ids.length());
                            param.put("easemobIdStr", ids);

                            String json = HttpChatUtil.sendPost(url, param);
                            newGroup = praseJson(json);
                            // Only a non-empty result is remembered, so a failed lookup is retried
                            // on the next call. The cast holds because praseJson builds a HashMap.
                            if (newGroup != null && newGroup.size() != 0) {
                                completeGroupMap.put(groupId, (HashMap<String, User>) newGroup);
                            } else {
                                return;
                            }

                        } else {
                            // Remembered members skip every network call except the avatar
                            // downloads.
                            newGroup = completeGroupMap.get(groupId);
                        }

                        Bitmap bit;
                        for (final User u : newGroup.values()) {
                            // Each avatar is loaded synchronously on this worker; loads that
                            // return null are skipped.
                            bit = ImageLoader.getInstance().loadImageSync(u.getAvatar(), ImageLoaderHelper.getImagesOpts());
                            if (bit != null) {
                                mBmps.add(bit);
                            }
                            // Stops once the list holds nine bitmaps (size > 8), which caps the
                            // puzzle at nine tiles.
                            if (mBmps.size() > 8)
                                break;
                        }


                        // No avatar loaded, so report failure on the UI thread; the success branch
                        // does not call the listener.
                        if (mBmps.size() <= 0 && listener != null) {//默认头像的设置
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail();
                                }
                            });

                        } else if (mBmps.size() > 0) {

                            try {
                                // View work has to run on the UI thread. The tiles are set, the
                                // view is captured as a bitmap, and the bitmap is stored on disk
                                // and in memory so later calls take the fast paths.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        group_PuzzleView.setImageBitmaps(mBmps);
                                        // The view needs a non-zero laid-out size, because
                                        // Bitmap.createBitmap rejects a zero width or height.
                                        Bitmap groupHead = convertViewToBitmap(group_PuzzleView);
                                        CacheUtil.getInstance(group_PuzzleView.getContext()).putBitmap(group.getGroupId(), groupHead);
                                        mMemoryCache.put(group.getGroupId(), groupHead);

                                    }
                                });
                            } catch (Exception e) {
                            }
                        }


                    }

                });
            }
        }

    }

    /**
     * Same three-tier lookup as the MySimpleGroup overload, keyed by a plain group id. It catches
     * only EaseMobException from the server refresh and loads avatars with ImageLoader's default
     * options.
     */
    public void displayGropupHead(final String groupId, final PuzzleView group_PuzzleView, final ImageView defaultHead, final Activity context, final GroupHeadListener listener) {

        if (mMemoryCache.get(groupId) != null) {

            group_PuzzleView.setVisibility(View.INVISIBLE);
            defaultHead.setVisibility(View.VISIBLE);
            defaultHead.setImageBitmap(mMemoryCache.get(groupId));
        } else {
            Bitmap cachedHead = CacheUtil.getInstance(YFApplication.getInstance().getApplicationContext()).getBitmap(groupId);

            if (cachedHead != null) {

                group_PuzzleView.setVisibility(View.INVISIBLE);
                defaultHead.setVisibility(View.VISIBLE);
                defaultHead.setImageBitmap(cachedHead);

            } else {
                ExecutorManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> members = new ArrayList<String>();

                        ArrayList<Bitmap> mBmps = new ArrayList<Bitmap>();

                        Map<String, User> newGroup = null;


                        // Same member resolution as above: refresh from the server, read the local
                        // group, then post the member id list.
                        if (completeGroupMap.get(groupId) == null) {

                            try {
                                EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                                EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            final EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
                            if (group == null) {
                                return;
                            }

                            members.addAll(group.getMembers());
                            String ids = members.toString();
                            ids = ids.replace(" ", "");
                            Log.d("USERNAME", ids);

                            final String url = "https://api.example:30555/yfgp/user/selectUsernameByeasemobIdList.do";
                            Map<String, String> param = new HashMap<>();
                            // "[a,b]" becomes "a,b" after these two cuts.
                            ids = ids.substring(0, ids.length() - 1);
                            ids = ids.substring(1, ids.length());
                            param.put("easemobIdStr", ids);

                            String json = HttpChatUtil.sendPost(url, param);
                            newGroup = praseJson(json);
                            if (newGroup != null && newGroup.size() != 0) {

                                completeGroupMap.put(groupId, (HashMap<String, User>) newGroup);
                            } else {
                                return;
                            }

                        } else {
                            newGroup = completeGroupMap.get(groupId);
                        }

                        for (final User u : newGroup.values()) {
                            Bitmap bit = ImageLoader.getInstance().loadImageSync(u.getAvatar());
                            if (bit != null) {
                                mBmps.add(bit);
                            }
                            // Caps the puzzle at nine tiles, as in the other overload.
                            if (mBmps.size() > 8)
                                break;
                        }


                        if (mBmps.size() <= 0 && listener != null) {//默认头像的设置
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail();
                                }
                            });

                        } else if (mBmps.size() > 0) {

                            try {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The snapshot is cached under the plain group id, the
                                        // same key the first overload derives from MySimpleGroup.
                                        group_PuzzleView.setImageBitmaps(mBmps);
                                        Bitmap resultBitmap = convertViewToBitmap(group_PuzzleView);
                                        CacheUtil.getInstance(group_PuzzleView.getContext()).putBitmap(groupId, resultBitmap);
                                        mMemoryCache.put(groupId, resultBitmap);
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }

                    }
                });
            }
        }

    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size at four bytes per pixel, so a
     * 100x100 view gives a 40,000-byte bitmap.
     */
    public Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Callback for the asynchronous builders; onFail runs on the UI thread when no member avatar
     * could be loaded.
     */
    public interface GroupHeadListener {
        void onFail();

        void onSucc();
    }

    /**
     * Serializes the list with fastjson under a key that includes the current account id, so each
     * account keeps its own list.
     */
    public void putJoinedGroupToDisk(ArrayList<MySimpleGroup> list) {
        String key = "group_key_head_" + AccountUtil.getId();
        String body = com.alibaba.fastjson.JSONArray.toJSONString(list);
        CacheUtil.getInstance(YFApplication.getInstance().getApplicationContext()).put(key, body);
    }

    /**
     * Reads the same per-account key. A missing entry or any parse error gives an empty list,
     * never null.
     */
    public ArrayList<MySimpleGroup> getJoinedGroupsFromDisk() {
        String key = "group_key_head_" + AccountUtil.getId();
        String json = CacheUtil.getInstance(YFApplication.getInstance().getApplicationContext()).getString(key);
        ArrayList<MySimpleGroup> list = new ArrayList<>();
        if (json != null) {
            try {
                // Drops anything before the first '[' so only the JSON array is parsed. Without a
                // '[' indexOf returns -1, substring throws, and the catch leaves the list empty.
                json = json.substring(json.indexOf("["));
                list.addAll(JSON.parseArray(json, MySimpleGroup.class));
            } catch (Exception e) {

            }
        }
        return list;
    }


}
