/*
 * Shows one list of picks, chosen by a type integer that newInstance stores in the fragment
 * arguments. onCreateView reads the type, creates an empty adapter and calls initData. initData
 * downloads the matching XML feed on an executor thread and runs parseXML on it, which refills the
 * shared list. parseXML then messages mHandler, which sets the update time from the first record
 * and passes the list to the adapter.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.yfstock.adapter.TaticMiddleAdapter;
import com.yf.yfstock.bean.TaticPickBean;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.PublicMethod;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TaticListFragment extends Fragment {
    /**
     * These values select both the feed URL in initData and the character encoding in parseXML.
     */
    public static final int TYPE_LONGTOU = 0;
    public static final int TYPE_ZHONGXIAN = 1;
    public static final int TYPE_DUANXIAN = 2;
    static final String TATIC_TYPE = "tatic_type";
    private int currentType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments the type defaults to TYPE_DUANXIAN. A bundle that lacks the key gives
        // getInt's default of 0, which is TYPE_LONGTOU.
        if (bundle == null) {
            currentType = TYPE_DUANXIAN;
        } else {
            currentType = bundle.getInt(TATIC_TYPE);
        }
        View v = inflater.inflate(R.layout.fragment_taticlist, null);
        initViewByType(v);
        initData();
        return v;
    }

    TextView update_time;

    ListView listView;

    private void initViewByType(View v) {
        update_time = (TextView) v.findViewById(R.id.update_time);
        listView = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The adapter starts empty; it is only filled when mHandler receives UPDATE_LIST.
        mAdapter = new TaticMiddleAdapter(getActivity());
        listView.setAdapter(mAdapter);
    }

    public static final String LONG_URL = "http://fund.example/xml/hylt.xml";
    public static final String ZHONG_URL = "http://203.0.113.10/qszs.xml";
    public static final String DUAN_URL = "http://fund.example/xml/zpsd.xml";

    /**
     * The download runs on the executor because Android rejects network I/O on the main thread.
     */
    private void initData() {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = DUAN_URL;
                // Starts from the short-term URL, so TYPE_DUANXIAN and any unknown type value both
                // fetch DUAN_URL.
                switch (currentType) {
                    case TYPE_LONGTOU:
                        path = LONG_URL;
                        break;
                    case TYPE_ZHONGXIAN:
                        path = ZHONG_URL;
                        break;
                    case TYPE_DUANXIAN:
                        break;
                }
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // 5000 ms limits for connecting and reading. A timeout or any other exception
                    // is printed and nothing is posted, so the list stays as it was.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Only a 200 response is parsed; other status codes end silently with no
                    // update.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        try {
                            parseXML(is);
                        } finally {
                            is.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Written on the executor thread by parseXML and read on the main thread by mHandler, and the
     * adapter receives this same instance.
     */
    List<TaticPickBean> list = new ArrayList<>();

    private void parseXML(InputStream is) {
        list.clear();
        XmlPullParser xp = Xml.newPullParser();
        TaticPickBean bean = null;
        try {
            // The TYPE_ZHONGXIAN feed is read as UTF-8 and the other two as GB2312.
            if (currentType == TYPE_ZHONGXIAN)
                xp.setInput(is, "utf-8");
            else
                xp.setInput(is, "gb2312");

            int type = xp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Each "record" start tag begins a new bean. A field tag seen before any
                        // record would hit a null bean; the outer catch ends the parse and no
                        // update is sent.
                        if ("record".equals(xp.getName())) {
                            bean = new TaticPickBean();
                        } else if ("Zqjc".equals(xp.getName())) {
                            bean.Zqjc = xp.nextText();
                        } else if ("Zqdm".equals(xp.getName())) {
                            bean.Zqdm = xp.nextText();
                        } else if ("BS_Day_Date".equals(xp.getName())) {
                            bean.BS_Day_Date = xp.nextText();
                        } else if ("XgDateTime".equals(xp.getName())) {
                            bean.XgDateTime = xp.nextText();
                        } else if ("Day_Cjj".equals(xp.getName())) {
                            // parseFloat throws on empty or non-numeric text. The outer catch then
                            // stops the whole parse, so later records are dropped and no
                            // UPDATE_LIST is sent.
                            bean.Day_Cjj = Float.parseFloat(xp.nextText());
                        } else if ("Mrj".equals(xp.getName())) {
                            bean.Mrj = Float.parseFloat(xp.nextText());
                        } else if ("DayZhangFu".equals(xp.getName())) {
                            bean.Day_ZhangFu = Float.parseFloat(xp.nextText());
                        } else if ("ZhangFu".equals(xp.getName())) {
                            bean.ZhangFu = Float.parseFloat(xp.nextText());
                        } else if ("Wrxld".equals(xp.getName())) {
                            bean.Wrxld = Float.parseFloat(xp.nextText());
                        } else if ("Qsxs".equals(xp.getName())) {
                            bean.Qsxs = Float.parseFloat(xp.nextText());
                        } else if ("Info".equals(xp.getName())) {
                            bean.Info = xp.nextText();
                        } else if ("Section_Name".equals(xp.getName())) {
                            bean.Section_Name = xp.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A bean is added only at its closing record tag, so fields outside a
                        // record never become an entry.
                        if ("record".equals(xp.getName())) {
                            list.add(bean);
                        }
                        break;
                }
                type = xp.next();
            }
            // Reached only when the whole document parsed; it hands the result to the main thread.
            mHandler.sendEmptyMessage(UPDATE_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final int UPDATE_LIST = 1;
    TaticMiddleAdapter mAdapter;
    /**
     * Bound to the looper of the thread that creates the fragment; the handler touches views, so
     * that must be the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (list.size() > 0) {
                // Prefers the first record's XgDateTime and falls back to its BS_Day_Date. With an
                // empty list the time label is left unchanged, but the adapter is still updated.
                if (!TextUtils.isEmpty(list.get(0).XgDateTime)) {
                    update_time.setText(PublicMethod.convertToSimpleForm(list.get(0).XgDateTime));
                } else {
                    update_time.setText(PublicMethod.convertSimpleToSimpleForm(list.get(0).BS_Day_Date));
                }
            }
            mAdapter.updateList(list);
        }
    };

    /**
     * The type is stored in the arguments, not a field, so it is read back in onCreateView even
     * after the fragment is recreated.
     */
    public static TaticListFragment newInstance(int tatic_type) {
        TaticListFragment fragment = new TaticListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TATIC_TYPE, tatic_type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
