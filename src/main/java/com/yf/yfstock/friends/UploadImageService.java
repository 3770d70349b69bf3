/*
 * Started service that posts a moment: text, user id and a list of image files arrive as intent
 * extras, and the upload runs on ExecutorManager's pool through run while a progress notification
 * shows. run sends a multipart POST with compressed images and parameters, reads the JSON status,
 * posts an ImagesExceptionEvent on EventBus and signals UploadHandler, which swaps notifications
 * on the main thread. The failure notification carries a broadcast that ClickReceive turns into a
 * retry using the same stored fields, and success stops the service.
 */
package com.yf.yfstock.friends;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.R;
import com.yf.yfstock.event.ImagesExceptionEvent;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求（用于上传发送图片、文字）
 */
@SuppressLint("NewApi")
public class UploadImageService extends Service implements Runnable {
    /**
     * Extra keys used to start the service; KEY_FILES must hold a string ArrayList, since
     * getStringArrayListExtra reads it.
     */
    public static final String KEY_WRITE_CONTENT = "write_content";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_FILES = "files";
    /**
     * Broadcast action fired by tapping the failure notification; the receiver registered in
     * onCreate listens for it.
     */
    public static final String ACTION_CLICK_RECEIVE = "com.yf.yfstock.friends.click.receive";

    private static final int MSG_ERROR_NOTIFI = 1;
    private static final int MSG_COMPLETE_NOTIFI = 2;

    /**
     * Ids 1 progress, 2 success, 3 failure; clearNotification cancels only 1 and 2, so a failure
     * notice stays until tapped or swiped.
     */
    private static final int NOTIFICATION_ID_1 = 1;
    private static final int NOTIFICATION_ID_2 = 2;
    private static final int NOTIFICATION_ID_3 = 3;

    /**
     * Last server response, written on the worker thread in run.
     */
    private String result = null;
    private NotificationManager notificationManager;
    private Notification notification;
    private ClickReceive clickReceive = new ClickReceive();
    private String mWriteContent;
    private String mUserId;
    /**
     * These fields outlive the upload, so a retry from the notification reuses the same content,
     * user and files.
     */
    private List<String> mFiles;
    private UploadHandler uploadHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread without a Looper argument, so it binds to the
        // main looper and notification changes run there.
        uploadHandler = new UploadHandler(this);
        registerReceiver(clickReceive, new IntentFilter(ACTION_CLICK_RECEIVE));
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    }

    /**
     * 点击通知栏Receiver
     */
    public class ClickReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            commitTast();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(clickReceive);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts the service; with nothing to upload it
        // stops at once and asks not to be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mWriteContent = intent.getStringExtra(KEY_WRITE_CONTENT);
        mUserId = intent.getStringExtra(KEY_USER_ID);
        mFiles = intent.getStringArrayListExtra(KEY_FILES);
        commitTast();
        return super.onStartCommand(intent, flags, startId);
    }

    private void commitTast() {
        // Queues run() on the executor, then shows the progress notification; a retry tap also
        // goes through here.
        ExecutorManager.getInstance().execute(this);
        createNotification();
    }

    /**
     * 创建提示信息
     */
    private void createNotification() {
        notification = new Notification.Builder(this).setTicker("正在上传...")
                .setSmallIcon(R.drawable.upload_notification_icon).setContentTitle("发送动态")
                .setContentText("正在上传图片及内容...").setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID_1, notification);
    }

    /**
     * 创建Notification（提示发送成功）
     */
    private void createNotificationComplete() {
        notification = new Notification.Builder(this).setTicker("发送成功")
                .setSmallIcon(R.drawable.upload_notification_icon).setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID_2, notification);
    }

    /**
     * 创建Notification（上传失败）
     */
    private void createNotificationError() {
        Intent resultIntent = new Intent(ACTION_CLICK_RECEIVE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every failure
        // notice.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification.Builder(this).setTicker("发送失败")
                .setSmallIcon(R.drawable.upload_notification_icon).setContentTitle("发送动态")
                .setContentText("图片及内容上传失败，点击重试").setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID_3, notification);
    }

    /**
     * 上传多张图片及参数
     */
    public String multiUploadFile(String path, Map<String, String> params) {
        HttpClient httpClient = new DefaultHttpClient();
        // Both timeouts are 30 * 1000 = 30000 ms.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);// 连接超时
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);// 请求超时
        HttpPost httpPost = new HttpPost(path);
        MultipartEntity entity = new MultipartEntity();
        if (params != null && !params.isEmpty()) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Entries with null or blank values are skipped; for example, a whitespace-only
                // token is never sent.
                if (entry.getValue() != null && ((String) entry.getValue()).trim().length() > 0) {
                    try {
                        entity.addPart((String) entry.getKey(),
                                new StringBody((String) entry.getValue(), Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (mFiles != null && mFiles.size() != 0) {
            int len = mFiles.size();
            for (int i = 0; i < len; i++) {
                // If any image fails to compress, the whole upload returns null before a request
                // is made, so no partial post goes out.
                ByteArrayOutputStream photoBao = ImageCompression.getImage(mFiles.get(i));
                if (photoBao == null) {
                    return null;
                }
                ByteArrayBody photoBin = new ByteArrayBody(photoBao.toByteArray(), "android.png");
                // Every image is added under the same part name file with the filename
                // android.png.
                entity.addPart("file", photoBin);
                if (photoBao != null) {
                    try {
                        photoBao.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            httpPost.setEntity(entity);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // A non-200 response falls through to null, which run treats as failure.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    return EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A transport exception posts event 2 and returns null; run then also posts event
                // 4 and the failure notification.
                EventBus.getDefault().post(new ImagesExceptionEvent(2));
            } finally {
                // The client is created per call, so its connections are shut down whatever the
                // outcome.
                httpClient.getConnectionManager().shutdown();
            }
        } else {
            // With no files nothing is sent and null is returned, so a text-only post ends as a
            // failure.
            return null;
        }
        return null;
    }

    @Override
    public void run() {
        // Runs on the executor thread; UI changes are handed to uploadHandler rather than made
        // here.
        result = multiUploadFile("https://api.example:30555/yfgp/dyncontent/addDynContent.do", getParam());
        if (TextUtils.isEmpty(result)) {
            EventBus.getDefault().post(new ImagesExceptionEvent(4));
            uploadHandler.sendEmptyMessage(MSG_ERROR_NOTIFI);
        } else {
            parseWords(result);
        }
    }

    private void parseWords(String str) {
        JSONObject mJsonObject;
        try {
            mJsonObject = JSON.parseObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ImagesExceptionEvent(4));
            uploadHandler.sendEmptyMessage(MSG_ERROR_NOTIFI);
            return;
        }
        // getIntValue yields 0 when status is missing, which counts as success. Status 0 posts
        // event 1 and the success notice, and 4 or 7 post event 4 and the failure notice. Any
        // other status posts nothing and leaves the progress notification showing.
        int status = mJsonObject.getIntValue("status");
        if (status == 0) {
            EventBus.getDefault().post(new ImagesExceptionEvent(1));
            uploadHandler.sendEmptyMessage(MSG_COMPLETE_NOTIFI);
        } else if (status == 4) {
            EventBus.getDefault().post(new ImagesExceptionEvent(4));
            uploadHandler.sendEmptyMessage(MSG_ERROR_NOTIFI);
        } else if (status == 7) {
            EventBus.getDefault().post(new ImagesExceptionEvent(4));
            uploadHandler.sendEmptyMessage(MSG_ERROR_NOTIFI);
        }
    }

    static class UploadHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the service in memory.
         */
        WeakReference<Service> weakReference;

        public UploadHandler(UploadImageService service) {
            weakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadImageService ser = (UploadImageService) weakReference.get();
            switch (msg.what) {
                // Posts the failure notice, then clears; id 3 is not cancelled, so the failure
                // notice survives.
                case MSG_ERROR_NOTIFI:
                    ser.createNotificationError();
                    ser.clearNotification();
                    break;
                case MSG_COMPLETE_NOTIFI:
                    // Clears first, then posts the success notice, since clearing cancels id 2 and
                    // the reverse order would remove it; then the service stops.
                    ser.clearNotification();
                    ser.createNotificationComplete();
                    ser.stopSelf();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 清除状态栏 提示
     */
    private void clearNotification() {
        notificationManager.cancel(NOTIFICATION_ID_1);
        notificationManager.cancel(NOTIFICATION_ID_2);
    }

    /**
     * 添加特殊参数
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    private Map<String, String> getParam() {
        // conWord and userId are added only when non-empty; conType and token are always put, and
        // multiUploadFile later drops blank values.
        Map<String, String> param = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mWriteContent)) {
            param.put("conWord", mWriteContent);
        }
        if (!TextUtils.isEmpty(mUserId)) {
            param.put("userId", mUserId);
        }
        param.put("conType", "6");
        param.put("token", PublicMethod.getCurrentToken(getApplicationContext()));
        return param;
    }
}
