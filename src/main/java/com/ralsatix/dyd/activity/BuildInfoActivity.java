/*
 * Shows a debug screen that lists the app's channel and base URL, plus every line of the bundled
 * asset info.txt, and lets the user change the cached server host. onCreate wires the views and an
 * adapter over mInfoList, and onResume rebuilds that list each time the screen comes back. A host
 * typed into the edit box must pass prefix and suffix checks before it reaches saveServerAddress.
 * A long-press on the select button offers a fixed list of hosts that goes to saveServerAddress
 * directly. saveServerAddress parses the string as a URL and writes it into the cached HostItem.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.BuildInfoAdapter;
import com.ralsatix.dyd.config.API;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.util.loadblance.HostItem;
import com.ralsatix.dyd.util.push.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用编译信息Activity
 */
public class BuildInfoActivity extends BaseActivity {

    private static final String TAG = BuildInfoActivity.class.getSimpleName();
    private ListView mLvBuildInfo;
    /**
     * Backing list shared with mBuildInfoAdapter; it is changed in place so that
     * notifyDataSetChanged picks up the new rows.
     */
    private List<String> mInfoList = new ArrayList<>();
    private BuildInfoAdapter mBuildInfoAdapter;
    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvEmptyView;
    private EditText mEtServerAddress;
    private Button mBtnSaveServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_info);
        initView();
        // The adapter is built after initView and over mInfoList itself, so onResume can refill
        // the same list object.
        mBuildInfoAdapter = new BuildInfoAdapter(this, mInfoList);
        mLvBuildInfo.setAdapter(mBuildInfoAdapter);
        initActions();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getString(R.string.title_build_info));
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mLvBuildInfo = (ListView) findViewById(R.id.lv_build_info);
        mTvEmptyView = (TextView) findViewById(R.id.tv_build_info_list_empty);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mEtServerAddress = (EditText) findViewById(R.id.et_server_address);
        mBtnSaveServer = (Button) findViewById(R.id.btn_save_server);
        // Prefills the box with the host currently in use, so it can be edited rather than
        // retyped.
        mEtServerAddress.setText(PreferenceUtil.getCachedHostAPI());
        findViewById(R.id.btn_select_server_address).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectServerAddress();
                return true;
            }
        });

        TextView mTvAction = (TextView) findViewById(R.id.tv_common_title_action);
        mTvAction.setText("Test Mapping");
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtil.throwNullException();
            }
        });
    }

    private void initActions() {
        mBtnSaveServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ip = mEtServerAddress.getText().toString();
                if (TextUtils.isEmpty(ip)) {
                    mEtServerAddress.setError(getString(R.string.tip_error_host_empty));
                } else {
                    if (ip.endsWith("/")) {
                        mEtServerAddress.setError(getString(R.string.tip_error_host_suffix));
                    } else if (!ip.startsWith("http://") && !ip.startsWith("https://")) {
                        mEtServerAddress.setError(getString(R.string.tip_error_host_prefix));
                    } else {
                        saveServerAddress(ip);
                    }
                }
            }
        });
    }

    private void saveServerAddress(String ip) {
        try {
            // The URL is built only to validate the string: a malformed one throws, lands in the
            // catch, shows the not-a-URL error and leaves the cached host unchanged.
            URL url = new URL(ip);
            HostItem host = PreferenceUtil.getCachedHost();
            // The new address is written only when a HostItem is already cached; when none is
            // cached, nothing is stored.
            if (host != null) {
                host.host = ip;
                PreferenceUtil.saveCachedHost(host);
            }
            ToastUtil.showMessage(mContext, getString(R.string.tip_error_host_save_ok));
        } catch (Exception e) {
            mEtServerAddress.setError(getString(R.string.tip_error_host_not_url));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from piling up, since onResume runs every time the screen
        // returns.
        mInfoList.clear();
        addAppRunInfo();
        if (readFile() != null) {
            mInfoList.addAll(readFile());
            mTvEmptyView.setVisibility(View.GONE);
            mBuildInfoAdapter.notifyDataSetChanged();
        } else {
            mTvEmptyView.setVisibility(View.VISIBLE);
            mLvBuildInfo.setEmptyView(mTvEmptyView);
        }
    }

    /**
     * 读取assets目录下文本文件
     *
     * @return 文本内容
     */
    private List<String> readFile() {
        List<String> infoList = null;
        // try-with-resources closes both the reader and the stream even when reading fails.
        try (InputStream inputStream = getAssets().open("info.txt");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            infoList = new ArrayList<>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                infoList.add(line);
            }
        } catch (IOException e) {
            XXLog.w(TAG,e.getMessage());
            // Null, not an empty list, signals failure; an empty asset yields an empty list, which
            // onResume treats as success.
            infoList = null;
        }
        return infoList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 添加应用运行时信息
     */
    private void addAppRunInfo() {
        //渠道号
        String channel = Utils.getMetaValue(this,"UMENG_CHANNEL");
        mInfoList.add(String.format("channel = %s",channel));
        mInfoList.add(String.format("url = " + Configuration.APPURL));
    }

    private void selectServerAddress() {
        AlertDialog.Builder iPBuilder = new AlertDialog.Builder(this).setTitle(
                "running:" + PreferenceUtil.getCachedHostAPI()).setItems(
                API.Server.IP_ARRAY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // A picked entry skips the slash and scheme checks in initActions and goes
                        // straight to URL parsing and saving.
                        saveServerAddress(API.Server.IP_ARRAY[position]);
                    }
                });
        iPBuilder.show();
    }
}
