/*
 * Shows a dialog in which the user picks how the local optional-stock list in OptionalDB and the
 * server copy are reconciled, then runs that choice. selectSyncStockMode builds the dialog, and
 * onClick records the picked row in mSelectType and moves the check icon. The confirm button calls
 * submitresult, which shows a progress dialog and then either downloads the server list
 * (syncOptionalStock, then parseResult, then saveAllStocks) or uploads the local list as a
 * replacement or a merge (updataOptionalStock, flagged by mIsMerge). The download and upload paths
 * and the cancel button all end in finishActivity; in dialog mode 1 it stores the user id and
 * closes the activity, and otherwise it posts a refresh event. setDialogMode must be called before
 * selectSyncStockMode, because the layout reads mDialogMode while it is being built.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.event.RefreshOptionalStock;
import com.yf.yfstock.optional.dto.OptionalStock;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.OptionalDB;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 同步自选股
 */
public class OptionalStockSync implements View.OnClickListener {
    /**
     *自选股同步操作类型 ModeType</br>
     */
    // 模式1,覆盖云端自选股
    private static final int MODE1 = 1;
    // 模式2,获取云端的自选股
    private static final int MODE2 = 2;
    // 模式3,合并更新
    private static final int MODE3 = 3;
    // 模式4,取消
    private static final int MODE4 = 4;
    /**
     * Created only in showProgressBar, so it stays null when the dialog is cancelled;
     * finishActivity checks for null before dismissing it.
     */
    private CustomProgressDialog mProgressBar;
    private Dialog mDialog;
    // 选择按钮1
    private ImageView mMode1;
    // 选择按钮2
    private ImageView mMode2;
    // 选择按钮3
    private ImageView mMode3;
    /**
     * Check icon for the cancel row; resetSelectImageView clears it even when that row is hidden
     * in dialog mode 2.
     */
    private ImageView mMode4;
    /** 默认选择模式 **/
    private int mSelectType = MODE2;
    private OptionalDB mOptionalDB;
    private Activity mActivity;
    /**
     * Set only by the cancel button, and never cleared; in dialog mode 2 it stops finishActivity
     * from posting the refresh event.
     */
    private boolean mIsCancle;
    /**
     * Set by submitresult before an upload and read again in the upload callbacks, so the request
     * type and the result toast match the chosen option.
     */
    private boolean mIsMerge;
    /** 对话框显示模式【1】登录之后进行同步,覆盖,取消  【2】自选股页面进行获取,覆盖,合并   **/
    private int mDialogMode = 1;

    /**
     * 自选股同步
     */
    public OptionalStockSync(Activity activity) {
        this.mActivity = activity;
        this.mOptionalDB = new OptionalDB(activity);
    }
    /**
     * 设置对话框的显示模式
     * @param dialogMode 【1】登录之后进行同步,覆盖,取消  【2】自选股页面进行获取,覆盖,合并   
     * @return OptionalStockSync
     */
    public OptionalStockSync setDialogMode(int dialogMode) {
        // Returns this so calls can be chained, e.g. new
        // OptionalStockSync(activity).setDialogMode(2).selectSyncStockMode().
        this.mDialogMode = dialogMode;
        return this;
    }
    /**
     * 自选股同步，修改，合并，取消
     */
    public void selectSyncStockMode() {
        View view = View.inflate(mActivity, R.layout.dialog_select_sync_stock_mode, null);
        // Views are wired before the dialog is created, so the hidden cancel row and the default
        // check icon are already set when it appears.
        findDialogViewIds(view);
        mDialog = DialogUtils.customMultiselectDialog(mActivity, view, false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP runs finishActivity once per Back press instead of on
                // both key down and key up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    finishActivity();
                }
                // Returning false leaves the dialog's normal Back handling in place after
                // finishActivity runs.
                return false;
            }
        });
    }

    private void findDialogViewIds(View view) {
        // Each option row and both buttons send clicks to this class's onClick, which branches on
        // the view id.
        view.findViewById(R.id.rlayout_mode1).setOnClickListener(this);
        view.findViewById(R.id.rlayout_mode2).setOnClickListener(this);
        view.findViewById(R.id.rlayout_mode3).setOnClickListener(this);
        LinearLayout rlayoutMode4 = (LinearLayout) view.findViewById(R.id.rlayout_mode4);
        rlayoutMode4.setOnClickListener(this);
        view.findViewById(R.id.tv_determine).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);

        // 模式1,同步，覆盖，取消(登录成功后进行 同步(syncStock),覆盖(updataStock),取消(MODE4)三个选项)
        // 模式2,同步，覆盖，添加自选股(自选股页面点击同步按钮显示的对话框 (获取自选股(MODE2),覆盖(MODE1),合并(MODE3)))
        if (mDialogMode != 1) {
            // Dialog mode 2 offers only download, overwrite and merge, so the fourth (cancel)
            // option row is removed from the layout.
            rlayoutMode4.setVisibility(View.GONE);
        }

        mMode1 = (ImageView) view.findViewById(R.id.img1);
        mMode2 = (ImageView) view.findViewById(R.id.img2);
        mMode3 = (ImageView) view.findViewById(R.id.img3);
        mMode4 = (ImageView) view.findViewById(R.id.img4);

        // Marks the download row as selected to match the default MODE2 value of mSelectType.
        mMode2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_sel));
      

    }

    /**
     * Clears all four icons so that, after onClick marks one, exactly one option shows as
     * selected.
     */
    private void resetSelectImageView() {
        mMode1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_nor2));
        mMode2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_nor2));
        mMode3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_nor2));
        mMode4.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_nor2));
    }

    /**
     * 获取云端自选股
     */
    private void syncOptionalStock() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountUtil.getId());

        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/future/getstock.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String content = new String(responseBody);
                parseResult(content);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // 同步自选股失败
                ToastUtils.showToast(mActivity.getString(R.string.sync_optional_stock_failure));
                finishActivity();
            }

        });
    }

    /**
     * A status of 0 means success, and data.stockList holds comma-separated "code&&name" entries.
     * For example, "600000&&A,000001&&B" becomes two stocks with index "0" and "1", which keeps
     * the server order.
     */
    private void parseResult(String content) {
        JSONObject jsonObject = JSON.parseObject(content);
        int status = jsonObject.getIntValue("status");
        if (status == 0) {
            JSONObject data = jsonObject.getJSONObject("data");
            String stockList = data.getString("stockList");
            if (!TextUtils.isEmpty(stockList)) {
                String[] optionalStockList = stockList.split(",");

                List<OptionalStock> optionalList = new ArrayList<OptionalStock>();
                for (int i = 0; i < optionalStockList.length; i++) {
                    OptionalStock optionalStock = new OptionalStock();
                    String[] selectStock = optionalStockList[i].split("&&");
                    optionalStock.setStockCode(selectStock[0]);
                    optionalStock.setStockName(selectStock[1]);
                    optionalStock.setIndex(i + "");
                    optionalList.add(optionalStock);
                }

                // The parsed list is handed to OptionalDB in one call, replacing the local list
                // with the server order.
                mOptionalDB.saveAllStocks(optionalList);
                ToastUtils.showToast(mActivity.getString(R.string.sync_optional_stock_sucess));
            } else {
                // A successful response with an empty stockList only shows a toast, and nothing is
                // written to the database.
                ToastUtils.showToast(mActivity.getString(R.string.not_optional_stock_in_cloud));
            }
            finishActivity();
        } else {
            ToastUtils.showToast(mActivity.getString(R.string.sync_optional_stock_failure));
            finishActivity();
        }
    }

    /**
     * 上传自选股到云端
     */
    private void updataOptionalStock() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountUtil.getId());
        // codeStr is built from the current local database contents, in the format that
        // parseResult reads back.
        params.put("codeStr", formatStockCode());
        // type(0为替换原有股票,1为合并)
        if (mIsMerge) {
            // The server treats type 1 as a merge with its stored list and type 0 as a
            // replacement.
            params.put("type", String.valueOf(1));
        } else {
            params.put("type", String.valueOf(0));
        }

        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/future/insertstock.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                // An empty body or a non-zero status shows no toast, but finishActivity still runs
                // so the progress dialog is closed.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object1 = JSON.parseObject(result);
                    int status1 = object1.getIntValue("status");
                    if (status1 == 0) {
                        // 自选股上传到云端成功
                        if (mIsMerge) {
                            ToastUtils.showToast(mActivity.getString(R.string.merge_optional_stock_sucess));
                        } else {
                            ToastUtils.showToast(mActivity.getString(R.string.cover_optional_stock_sucess));
                        }
                    }
                }
                finishActivity();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (mIsMerge) {
                    ToastUtils.showToast(mActivity.getString(R.string.merge_optional_stock_failure));
                } else {
                    ToastUtils.showToast(mActivity.getString(R.string.cover_optional_stock_failure));
                }
                finishActivity();
            }
        });
    }

    /**
     * 同步结束:模式1退出Activity,否则刷新自选股
     */
    private void finishActivity() {
        // The progress dialog exists only if a request was started, so it is skipped after a
        // cancel.
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
        if (mDialogMode == 1) {
            // In dialog mode 1, the current account id is stored in shared preferences before the
            // activity closes.
            AppSharedPreference.getInstance().saveUserId(Integer.parseInt(AccountUtil.getId()));
            mActivity.finish();
        } else {
            if(!mIsCancle) {
                // RefreshOptionalStock(0) is published on the default EventBus so that subscribers
                // reload the optional-stock list.
                EventBus.getDefault().post(new RefreshOptionalStock(0));
            }
        }

    }
    /**
     * 格式化自选股为特定格式
     * @return
     *  String
     */
    private String formatStockCode() {
        StringBuilder stockCode = new StringBuilder();

        List<OptionalStock> optionalStocksList = mOptionalDB.getStocksList();
        for (OptionalStock optionalStock : optionalStocksList) {
            // Each stock adds "code&&name," to the string, which is the inverse of the split in
            // parseResult.
            stockCode.append(optionalStock.getStockCode() + "&&" + optionalStock.getStockName() + ",");
        }
        // Drops the trailing comma; an empty database yields "", which is sent as codeStr. For
        // example, two stocks give "600000&&A,000001&&B".
        return stockCode.length() == 0 ? "" : stockCode.substring(0, stockCode.length() - 1);
    }

    private void showProgressBar(String message) {
        // Replaces mProgressBar on each call, so finishActivity dismisses only the latest progress
        // dialog.
        mProgressBar = CustomProgressDialog.ctor(mActivity, message, true);
        mProgressBar.show();
    }
    /**
     * 根据选择模式处理点击事件
     * void
     */
    private void submitresult() {
        // Runs on confirm, after mDialog has been dismissed; mSelectType holds the last row the
        // user tapped, or MODE2 if none was tapped.
        switch (mSelectType) {
        case MODE1:
            showProgressBar(mActivity.getString(R.string.updata_optional_stock));
            mIsMerge = false;
            updataOptionalStock();
            break;
        case MODE2:
            showProgressBar(mActivity.getString(R.string.get_optional_stock));
            mIsMerge = false;
            syncOptionalStock();
            break;
        case MODE3:
            showProgressBar(mActivity.getString(R.string.updata_optional_stock));
            mIsMerge = true;
            updataOptionalStock();
            break;
        case MODE4:
            // The cancel option closes the activity directly and skips finishActivity, so no user
            // id is saved and no refresh event is posted.
            mActivity.finish();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlayout_mode1:
            resetSelectImageView();
            mSelectType = MODE1;
            mMode1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_sel));
            break;
        case R.id.rlayout_mode2:
            resetSelectImageView();
            mSelectType = MODE2;
            mMode2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_sel));
            break;
        case R.id.rlayout_mode3:
            resetSelectImageView();
            mSelectType = MODE3;
            mMode3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_sel));
            break;
        case R.id.rlayout_mode4:
            resetSelectImageView();
            mSelectType = MODE4;
            mMode4.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_media_item_sel));
            break;
        case R.id.tv_determine:
            // The choice dialog is dismissed first so the progress dialog shown by submitresult is
            // not hidden behind it.
            mDialog.dismiss();
            submitresult();
            break;
        case R.id.tv_cancle:
            mDialog.dismiss();
            // The flag must be set before finishActivity runs, because that method reads it to
            // skip the refresh event.
            mIsCancle = true;
            finishActivity();
            break;
        }

    }

}
