/*
 * Lets the user write a short text, attach up to four pictures and pick a shop, then sends all of
 * it to the server in one post. On start it fetches the shop list through a Volley queue and keeps
 * it in shopList, which is handed to the shop picker screen. The chosen shop id comes back through
 * onActivityResult into selectedShopId. Pictures from the camera or a multi-pick screen are scaled
 * into new timestamped files, recorded in mPicList and redrawn as thumbnails whenever the list
 * changes. Submitting checks the input into params, posts it on a background thread and reports
 * back through mHandler on the main thread.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.applicationclass.ShopInfoResponse;
import com.ralsatix.dyd.applicationclass.ShopListResponse;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.BitmapUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.HttpClientUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressImageView;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.error.ErrCode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 晒单
 */
public class ShareOrderActivity extends Activity {
    private static final String TAG                    = ShareOrderActivity.class.getSimpleName();

    /**
     * Used with DATE_TIME_FORMAT to name both the camera output file and each scaled copy.
     */
    private static final String PHOTO_FILE_SUFFIX      = ".jpg";

    /**
     * 图片存储目录，应该存放到外部存储器上
     */
    private static final String IMAGE_STORE_PATH       = Environment.getExternalStorageDirectory().toString();

    /**
     * The four S letters give the milliseconds padded to four digits, so two files made in the
     * same second still get different names.
     */
    private static final String DATE_TIME_FORMAT       = "yyyyMMdd_HHmmssSSSS";
    /**
     * Request code for the camera intent; its result is routed to handleImage through mPhotoPath.
     */
    public static final int REQ_TAKE_PHOTO             = 1;
    /**
     * Request code for the multi-pick screen, whose result carries an "all_path" string array.
     */
    public static final int REQ_PICK_PHOTO             = 2;
    /**
     * Request code for SelectShopActivity, whose result carries "shopId" and "shopName" extras.
     */
    private static final int REQ_SELECTED_SHOP         = 3;

    /**
     * 不能连接网络
     */
    private static final int CAN_NOT_CONNEC_NETWORK    = 1;
    /**
     * Milliseconds to wait after the success toast before the screen is closed through
     * onBackPressed.
     */
    private static final int DIALOG_DISPLAY_TIME       = 1 * 1000;
    /**
     * Upper limit on attached pictures: the add button is hidden when mPicList reaches it, and the
     * picker is asked for only the remaining slots.
     */
    private static final int SHARE_PICTURE_COUNT       = 4;

    /**
     * 服务器接口
     */
    private static final String SHOP_LIST_API          = "/User/ListOrderShowShopList";
    /**
     * Appended to Configuration.APPURL for the upload post, and also passed to AuthUtil.signature.
     */
    private static final String SUBMIT_SHARE_ORDER_API = "/User/UploadOrderShow";

    /**
     * The three codes below, together with CAN_NOT_CONNEC_NETWORK, are the what values the upload
     * thread sends to mHandler.
     */
    private static final int UPLOAD_FILE_OK            = 11;
    private static final int FAILED_UPLOAD_FILE        = 12;

    /**
     * json转换异常
     */
    private static final int PARSE_JSON_EXCEPTON       = 13;

    /**
     * 用来生成“拍摄的照片”
     */
    private File                                mPhotoPath;
    /**
     * 标题栏取消按钮
     */
    private TextView                            mTvCancel;
    /**
     * 标题栏确认按钮
     */
    private TextView                            mTvConfirm;
    /**
     * NetWorkErrorView
     */
    private ErrorView                           mErrorView;
    /**
     * 晒单内容视图
     */
    private View                                mContentView;
    /**
     * 显示新增评论图片的容器
     */
    private LinearLayout                        mLltCommentPicGroups;
    /**
     * 新增图片按钮
     */
    private ImageView                           mIvAddPicture;
    /**
     * 分享内容
     */
    private TextView                            mTvShareContent;
    /**
     * 选择商店
     */
    private LinearLayout                        mLltSelectShop;
    /**
     * 店名
     */
    private TextView                            mTvShopName;
    /**
     * PopupWindow信息弹窗
     */
    private PopupWindow                         mPopupWindow;

    /**
     * 上传数据保存容器
     */
    private Map<String, Object>                 params                 = new HashMap<String, Object>();

    /**
     * 存放拍摄和选择的图片
     */
    private List<CommentPicModel>               mPicList               = new ArrayList<CommentPicModel>();
    /**
     * Filled from the shop list response and passed whole to SelectShopActivity as a parcelable
     * list extra.
     */
    private ArrayList<ShopInfoResponse>         shopList               = new ArrayList<ShopInfoResponse>();
    /**
     * Shared by the shop query and the upload; each call replaces the reference, and the handler,
     * the query callbacks and onPause dismiss whichever dialog it holds.
     */
    private Dialog                              progressDialog;

    /**
     * 设置已选择店的店编号，来设定店铺选中状态
     */
    private String                              selectedShopId;

    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private RequestQueue                        mQueue;

    /**
     * Built as a field while the activity is constructed on the main thread, so its messages run
     * there, which lets the upload thread hand results back to the UI.
     */
    private Handler                             mHandler               = new Handler() {
                                                                           public void handleMessage(Message msg) {
                                                                               super.handleMessage(msg);
                                                                               switch (msg.what) {

                                                                                   // Success shows a toast and closes the screen after
                                                                                   // DIALOG_DISPLAY_TIME.
                                                                                   case UPLOAD_FILE_OK:
                                                                                       showHintDialog();
                                                                                       break;
                                                                                   case FAILED_UPLOAD_FILE:
                                                                                       // msg.obj holds the server's "msg" text for a
                                                                                       // non-success code.
                                                                                       ToastUtil.showMessage(ShareOrderActivity.this, msg.obj.toString());
                                                                                       break;
                                                                                   case CAN_NOT_CONNEC_NETWORK:
                                                                                       ToastUtil.showMessage(ShareOrderActivity.this, R.string.tip_net_error);
                                                                                       break;
                                                                               }
                                                                               // Runs for every message, including codes not
                                                                               // matched above, so the dialog is dismissed and the
                                                                               // buttons disabled by submitShareOrder become
                                                                               // clickable again on every outcome.
                                                                               if (progressDialog != null) {
                                                                                   progressDialog.dismiss();
                                                                               }

                                                                               mTvConfirm.setClickable(true);
                                                                               mTvCancel.setClickable(true);
                                                                           };
                                                                       };

    private ImageLoaderConfiguration            config;
    private ImageLoader                         imageLoader;
    private InputMethodManager                  imm;

    /** 配置图片显示的参数 */
    private final DisplayImageOptions           options                = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_share_order);
        // Restores the camera target path saved in onSaveInstanceState, because the activity can
        // be recreated while the camera app is in front and handleImage still needs that path.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            mPhotoPath = new File(savedInstanceState.getString("photoPath"));
        }
        // Views must be found before initAction attaches listeners to them.
        initView();
        initAction();
        /** 异步加载图片 */
        config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(2).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The queue must exist before queryShopList adds to it on the next line.
        mQueue = Volley.newRequestQueue(this);
        queryShopList();
    }

    private void initView() {
        initTitleView();
        initShareContentView();
        initAddPictureView();
        initNetworkFailedView();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        mTvCancel = (TextView) findViewById(R.id.tv_common_title_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_common_title_confirm);
    }

    /**
     * 初始化分享内容
     */
    private void initShareContentView() {
        mTvShareContent = (TextView) findViewById(R.id.et_share_content);
        mLltSelectShop = (LinearLayout) findViewById(R.id.llt_select_shop);
        mTvShopName = (TextView) findViewById(R.id.tv_share_order_shop_name);
        mTvShareContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the text field only records an analytics event; text entry itself is
                // left to the field.
                StatisticsUtil.onEvent(ShareOrderActivity.this, R.string.dyd_event_share_order_describe_content);
            }
        });
    }

    /**
     * 初始化上传图片
     */
    private void initAddPictureView() {
        mLltCommentPicGroups = (LinearLayout) findViewById(R.id.llt_comment_pic_centent);
        mIvAddPicture = (ImageView) findViewById(R.id.Iv_add_comment_pic);
    }

    /** 初始化网络失败界面 */
    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_share_error_view);
        mContentView = findViewById(R.id.sv_share_content_view);
    }

    /** 显示网络失败界面 */
    private void showNetErrorView() {
        // Swaps the form for the error view and installs a reload action that swaps back and runs
        // the shop query again.
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showContentView();
                queryShopList();
            }
        });
    }

    /** 显示晒单界面 */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * 初始化控件点击事件监听
     */
    private void initAction() {
        initCancelAction();
        initConfirmAction();
        initAddPictureAction();
        initSelectShopAction();
    }

    private void initCancelAction() {
        mTvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so cancelling also records the cancel
                // event.
                onBackPressed();
            }

        });
    }

    private void initConfirmAction() {
        mTvConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitShareOrder();
            }

        });
    }

    private void initAddPictureAction() {
        mIvAddPicture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * 调用隐藏输入法方法
                 */
                hideKeyBoard();
                // The keyboard is hidden first so it does not cover the popup, which is shown at
                // the bottom of the screen.
                showPopupWindow();
            }

        });
    }

    private void initSelectShopAction() {
        mLltSelectShop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareOrderActivity.this, SelectShopActivity.class);
                // The current selection is sent along, so the picker can mark the chosen shop; it
                // is null until a shop has been picked.
                intent.putExtra("shopId", selectedShopId);
                intent.putParcelableArrayListExtra("shopList", shopList);
                startActivityForResult(intent, REQ_SELECTED_SHOP);
                StatisticsUtil.onEvent(ShareOrderActivity.this, R.string.dyd_event_share_order_select_shop);
            }
        });
    }

    private void submitShareOrder() {
        /**
         * 调用隐藏输入法方法
         */
        hideKeyBoard();
        // Nothing is sent unless checkShareContent passes; on success it has already put the text
        // and shop id into params.
        if (checkShareContent()) {
            // Both title buttons stay disabled until mHandler handles the upload result, which
            // blocks double submits and leaving mid-upload.
            mTvConfirm.setClickable(false);
            mTvCancel.setClickable(false);
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_submitting);
            // File paths are collected on the main thread before the task starts, so the worker
            // does not read mPicList.
            final Map<String, List<String>> fileMap = collectFilesInfo();
            // A fresh single-thread executor per submit; shutdown right after execute lets the
            // queued task finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    XXLog.d(TAG, fileMap.toString());
                    // Copies params so that the auth and signature steps add their entries to this
                    // request's map only and leave params untouched for a later submit.
                    Map<String, Object> data = new HashMap<String, Object>(params);
                    AuthUtil.convertAuth(data);
                    // Signature is given the map after convertAuth has already run on it.
                    AuthUtil.signature(data, SUBMIT_SHARE_ORDER_API);
                    String respValue = HttpClientUtil.post(Configuration.APPURL + SUBMIT_SHARE_ORDER_API, data, fileMap);
                    XXLog.d(TAG, respValue);
                    // A null or blank body and the literal "-1" are both handled as a network
                    // failure.
                    if (!StringUtil.isNullorBlank(respValue) && !respValue.equals("-1")) {
                        try {
                            JSONObject json = new JSONObject(respValue);
                            if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                                mHandler.obtainMessage(UPLOAD_FILE_OK, json.getString("msg")).sendToTarget();
                                // Sent from the worker thread; it runs after the success message
                                // has been queued to the main thread.
                                StatisticsUtil.onEvent(ShareOrderActivity.this, R.string.dyd_event_share_order_cancel_share);
                            } else {
                                mHandler.obtainMessage(FAILED_UPLOAD_FILE, json.getString("msg")).sendToTarget();
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, "SUBMIT_SHARE_ORDER_API", e);
                            // Reaches the handler with a code it does not match, so only the
                            // dialog is dismissed and the buttons re-enabled, with no toast.
                            mHandler.obtainMessage(PARSE_JSON_EXCEPTON).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(CAN_NOT_CONNEC_NETWORK).sendToTarget();
                    }
                }
            });
            executor.shutdown();
        }
    }

    private void queryShopList() {
        progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_loading);
        // Sent through CustomRequest with the shop list path and the map AuthUtil.convertAuth
        // builds from null; both callbacks run on the main thread.
        mQueue.add(new CustomRequest(SHOP_LIST_API, AuthUtil.convertAuth(null),
                           new Listener<String>() {

                               @Override
                               public void onResponse(String response) {
                                   try {
                                       XXLog.i(TAG, response);
                                       JSONObject json = new JSONObject(response);
                                       // The code is read from the raw JSON first; only a success
                                       // code makes Gson map the whole body onto ShopListResponse.
                                       if (json.getInt("code") == ErrCode.ERR_SERVER_SUCCESS) {
                                           Gson gson = new Gson();
                                           ShopListResponse shopResponse = gson.fromJson(response, ShopListResponse.class);
                                           showShopInfo(shopResponse.getData());
                                       } else {
                                           ToastUtil.showMessage(ShareOrderActivity.this, json.getString("msg"));
                                       }
                                   } catch (Exception e) {
                                       // Parse errors are only logged, leaving shopList unchanged
                                       // and the form shown.
                                       XXLog.e(TAG, e.getMessage());
                                   } finally {
                                       // In finally, so the loading dialog closes whether the body
                                       // parsed, reported an error or threw.
                                       progressDialog.dismiss();
                                   }
                               }
                           },
                           new ErrorListener() {

                               @Override
                               public void onErrorResponse(VolleyError error) {
                                   progressDialog.dismiss();
                                   ToastUtil.showMessage(ShareOrderActivity.this, R.string.tip_net_error);
                                   // Replaces the form with the error view, whose reload action
                                   // calls this method again.
                                   showNetErrorView();
                               }
                           }));
    }

    private void showShopInfo(List<ShopInfoResponse> data) {
        // Appends without clearing, so a null or empty list leaves shopList as it was.
        if (data != null && data.size() > 0) {
            shopList.addAll(data);
        }
    }

    /**
     * Builds the file map for the upload: one "files" key holding the scaled copy path of each
     * picture, in display order; with no pictures the list is empty.
     */
    private Map<String, List<String>> collectFilesInfo() {
        List<String> fileList = new ArrayList<String>();
        if (mPicList.size() > 0) {
            for (CommentPicModel item : mPicList) {
                fileList.add(item.getBigPicPath());
            }
        }

        Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
        fileMap.put("files", fileList);

        return fileMap;
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: text blank, text over 100
     * characters, no pictures, no shop.
     */
    private boolean checkShareContent() {
        boolean isValid = false;
        String shareContent = mTvShareContent.getText().toString();

        if (StringUtil.isNullorBlank(shareContent)) {
            ToastUtil.showMessage(this, R.string.share_order_content_can_not_empty);
        } else if (shareContent.length() > 100) {
            // The message reports how many characters to remove; a text of 130 characters gives
            // 130 - 100 = 30.
            ToastUtil.showMessage(this, getString(R.string.share_order_content_can_not_more_than_100, shareContent.length() - 100));
        } else if (mPicList.isEmpty()) {
            ToastUtil.showMessage(this, R.string.must_upload_share_picture);
        } else if (TextUtils.isEmpty(selectedShopId)) {
            ToastUtil.showMessage(this, R.string.must_select_a_shop);
        } else {
            // Keys go into the shared params map only once every check has passed, overwriting
            // values from an earlier attempt.
            params.put("sdnr", shareContent);
            params.put("shzh", selectedShopId);
            isValid = true;
        }
        return isValid;
    }

    private void showHintDialog() {
        ToastUtil.showMessage(this, R.string.share_order_success);
        // A new Handler made here on the main thread posts the close after DIALOG_DISPLAY_TIME, so
        // the toast is seen before the screen leaves.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ShareOrderActivity.this.onBackPressed();
            }
        }, DIALOG_DISPLAY_TIME);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // 隐藏输入法键盘
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            // Skipped when nothing has focus or the focused view has no window token, since
            // hideSoftInputFromWindow needs that token.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recorded after the default back handling, for the back key, the cancel button and the
        // timed close after success alike.
        StatisticsUtil.onEvent(this, R.string.dyd_event_share_order_cancel_share);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoPath != null) {
            // Only set once the camera option has been used or pictures were picked; see onCreate
            // for the restore.
            outState.putString("photoPath", mPhotoPath.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, R.string.want_to_share_order);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog still showing when the activity leaves the foreground is dismissed here; the
        // upload handler also checks for null before dismissing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        StatisticsUtil.onPageEnd(this, R.string.want_to_share_order);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops queue processing when the activity is destroyed.
        mQueue.stop();
    }

    /**
     * 显示用户点击“添加照片”中的操作提示信息Popup Window
     */
    private void showPopupWindow() {
        StatisticsUtil.onEvent(this, R.string.dyd_event_share_order_describe_picture);
        // A new popup is built on every tap, and mPopupWindow is replaced so that later dismiss
        // calls reach the newest one.
        View v = LayoutInflater.from(this).inflate(R.layout.pop_edit_cust_info_photo_import, null);
        mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                               LayoutParams.MATCH_PARENT);
        Button mBtnPhotographBtn = (Button) v.findViewById(R.id.btn_edit_cust_info_photography);
        Button mBtnAlbumBtn = (Button) v.findViewById(R.id.btn_edit_cust_info_album);
        Button mBtnCancelBtn = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel);

        View anchor = v.findViewById(R.id.v_pop_shop_list_anchor);
        // The anchor view fills the space outside the buttons, so a tap there closes the popup.
        anchor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }

        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any key event, not only back, closes the popup and is consumed.
        mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                mPopupWindow.dismiss();
                return true;
            }
        });

        mBtnCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mBtnPhotographBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定照片存储位置
                String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
                mPhotoPath = new File(IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX);
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning a small thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
                startActivityForResult(intent, REQ_TAKE_PHOTO);
            }
        });

        mBtnAlbumBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.dyd.android.ACTION_MULTIPLE_PICK");
                // Asks only for the free slots; with one picture already attached, 4 - 1 = 3 are
                // requested.
                intent.putExtra("count", SHARE_PICTURE_COUNT - mPicList.size());
                startActivityForResult(intent, REQ_PICK_PHOTO);
            }
        });

        mPopupWindow.update();
        // Shown full screen at the bottom of the window that holds the comment content view.
        mPopupWindow.showAtLocation((View) findViewById(R.id.llt_comment_content), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored in every case, and the popup stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_TAKE_PHOTO:
                    // handleImage is deferred through the add button's message queue, so it runs
                    // on the main thread after this callback returns.
                    mIvAddPicture.post(new Runnable() {

                        @Override
                        public void run() {
                            handleImage();
                        }

                    });
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case REQ_PICK_PHOTO:
                    // Read only for RESULT_OK, where data is expected to hold the picked paths.
                    final String[] pathArray = data.getStringArrayExtra("all_path");
                    if (pathArray != null && pathArray.length > 0) {
                        mIvAddPicture.post(new Runnable() {

                            @Override
                            public void run() {
                                // Each picked path is set into mPhotoPath in turn before
                                // handleImage runs, so afterwards mPhotoPath holds the last path
                                // picked.
                                for (String path : pathArray) {
                                    mPhotoPath = new File(path);
                                    handleImage();
                                }
                            }

                        });
                    }
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case REQ_SELECTED_SHOP:
                    // Stored for the upload check and sent back to the picker the next time it
                    // opens.
                    selectedShopId = data.getStringExtra("shopId");
                    mTvShopName.setText(data.getStringExtra("shopName"));
                    break;
            }
        }
    }

    /**
     * 处理选取的图片
     */
    private void handleImage() {
        // Creates the parent directory of the storage root if it is missing, before the scaled
        // file is written under that root.
        File file = new File(IMAGE_STORE_PATH);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        String timeStamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
        String storeImgPath = IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX;

        // Converts the dimension to whole pixels by rounding to nearest, so 75.6 px becomes 76.
        int imageSize = (int) (getResources().getDimension(R.dimen.comment_pic_size) + 0.5f);

        // Writes a scaled copy of the source at mPhotoPath to a new timestamped file; the picture
        // is added only if scaling succeeds, and otherwise nothing changes.
        if (BitmapUtil.scaleImage(mPhotoPath.toString(), storeImgPath, imageSize, imageSize)) {
            CommentPicModel item = new CommentPicModel();
            item.setBigPicPath(storeImgPath);
            // The file Uri is what ImageLoader shows and what the preview screen receives.
            item.setBigPicUri(Uri.fromFile(new File(storeImgPath)).toString());
            XXLog.d(TAG, "image size: " + new File(storeImgPath).length());
            mPicList.add(item);

            // Hides the add button once the limit is reached; the delete handler shows it again.
            if (mPicList.size() >= SHARE_PICTURE_COUNT) {
                mIvAddPicture.setVisibility(View.GONE);
            }

            loadCommentPicView();
        }
    }

    private void loadCommentPicView() {
        // Rebuilds every thumbnail from mPicList, so the row always matches the list after an add
        // or a delete.
        mLltCommentPicGroups.removeAllViews();
        for (final CommentPicModel item : mPicList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_comment_pic_list, mLltCommentPicGroups, false);
            CustomProgressImageView ivPicture = (CustomProgressImageView) view.findViewById(R.id.iv_comment_pic);
            ImageView ivDeletePic = (ImageView) view.findViewById(R.id.iv_delete_comment_pic);
            ivDeletePic.setVisibility(View.VISIBLE);

            imageLoader.displayImage(item.getBigPicUri(), ivPicture, options);
            // Progress is set to full at once, since the images are local files.
            ivPicture.setProgress(100);

            setOnClick(ivPicture, item, false);
            setOnClick(ivDeletePic, item, true);
            mLltCommentPicGroups.addView(view);
        }
    }

    /**
     * 设置布局中对应控件的监听事件。
     *
     * @param v
     * 要设置监听的控件
     *
     * @param item
     * 控件对应的图片
     *
     * @param isDelete
     * 为true时点击删除图片，否则打开图片预览
     */
    private void setOnClick(View v, final CommentPicModel item, final boolean isDelete) {
        // The listener closes over item, so deleting or previewing acts on that picture even after
        // the list is rebuilt.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    // Checked before removal: the add button was hidden only when the list reached
                    // the limit, so it is shown again only when dropping from exactly four.
                    if (mPicList.size() == SHARE_PICTURE_COUNT) {
                        mIvAddPicture.setVisibility(View.VISIBLE);
                    }
                    // Removes the scaled copy written by handleImage; the camera or album source
                    // file is left in place.
                    File file = new File(item.getBigPicPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    mPicList.remove(item);
                    loadCommentPicView();
                } else {
                    Intent intent = new Intent(ShareOrderActivity.this, ItemViewPagerActivity.class);
                    intent.putExtra("imageUrls", getAllBigPicUris());
                    // Opens the preview at the tapped picture's position in the same order as the
                    // Uri array.
                    intent.putExtra("currentItem", mPicList.indexOf(item));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the Uri array in mPicList order, matching the index passed as "currentItem".
     */
    private String[] getAllBigPicUris() {
        String[] uriArray = new String[mPicList.size()];
        int index = 0;
        for (CommentPicModel item : mPicList) {
            uriArray[index++] = item.getBigPicUri();
        }
        return uriArray;
    }

}
