/*
 * Shows a dialog whose image is a QR code built from the nickname given to the constructor, sized
 * to 80% of the screen width and 60% of its height, and closed by a tap anywhere on its content.
 * The bitmap and the nickname it encodes live in static fields, so a later dialog for the same
 * nickname reuses the bitmap instead of generating it again.
 */
package com.easemob.chatuidemo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.yf.yfstock.R;
import com.zxing.QRFactory;

public class QRDialog extends Dialog{
    private Context mContext;
    private ImageView mQRImageView;
    private TextView mQRProfileTextView;
    private ImageView mQRProfileImageView;
    private QRDialogOnClickListener mQRDialogOnclickListener;
    /**
     * Shared by every instance; paired with qrNickname so the cache is valid only for the nickname
     * that produced it.
     */
    private static Bitmap qrBitMap;
    private static String qrNickname;

    public interface QRDialogOnClickListener{
        void dismiss();
        void show();
    }
    private String mNickname;
    private String mImageUrl;

    public QRDialog(Context context,String nick, String imageUrl) {
        super(context, R.style.common_dialog);
        mContext = context;
        mNickname = nick;
        // mNickname must be assigned before this call, because initView reads it to decide whether
        // to reuse or rebuild the QR bitmap.
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qr_dialog_layout, null);
        mQRImageView = (ImageView) view.findViewById(R.id.id_qr_dialog_imageview);
        // Rebuilds when nothing is cached or the cached nickname differs; opening the dialog twice
        // for "alice" encodes once, then "bob" forces a new bitmap.
        if(qrBitMap == null || qrNickname == null || !qrNickname.equals(mNickname)) {
            // Cleared first so a WriterException leaves a null bitmap rather than the previous
            // nickname's code under the new name.
            qrBitMap = null;
            qrNickname = mNickname;
            try {
                qrBitMap = QRFactory.createQRCode(mNickname, 1200);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        mQRImageView.setImageBitmap(qrBitMap);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Window size is applied after setContentView, scaled from the display metrics of the
        // dialog's context.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8); // 宽度
        lp.height = (int) (d.heightPixels * 0.6); // 高度
        dialogWindow.setAttributes(lp);
    }

    public void setListener(QRDialogOnClickListener qrDialogOnClickListener) {
        mQRDialogOnclickListener = qrDialogOnClickListener;
    }
}
