/*
 * Collects a text message and up to three pictures for a return-goods record and posts them to the
 * server. Pictures come from the camera or a multi-pick gallery intent in onActivityResult.
 * handleImage scales each one into a new file and adds it to mPicList, and loadCommentPicView then
 * rebuilds the thumbnail row and starts one multipart upload for each picture not yet uploaded.
 * The upload callbacks mark each model uploaded or drop it, then rebuild the row again.
 * submitMessage sends only once checkInput sees text and every picture uploaded, joining the
 * server paths into one comma-separated field.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.func.TextWatcherAdapter;
import com.ralsatix.dyd.net.http.HttpMultipartPost;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.BitmapUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressImageView;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.ErrorView.ErrorType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写退货留言
 */
public class ReturnGoodsMessageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ReturnGoodsMessageActivity.class.getSimpleName();

    Intent mIntent;

    private TextView mTvReturn; // 返回按钮

    private TextView mTvTitle; // 标题

    private ErrorView mErrorView;
    private View mContentView;
    private EditText mEtContent; // 退货反馈信息

    private Button mBtnSubmit; // 提交按钮

    private LinearLayout mLlAddPic; // +

    private LinearLayout mLlPicGroup; // 显示已经缩放的图片

    private List<CommentPicModel> mPicList = new ArrayList<>();
    /**
     * Keyed by the model object; an entry is added by the rebuild that starts the upload and
     * removed by the success or failure callback, so a present key means that picture's upload is
     * still running.
     */
    private Map<CommentPicModel, CustomProgressImageView> mUploadingPics = new HashMap<>(); // 上传中的图片及其当前进度视图

    /**
     * Reused across submits; prepareReqData overwrites the same three keys each time before the
     * map is passed through AuthUtil.convertAuth.
     */
    private Map<String, Object> mParams = new HashMap<>();

    /**
     * Return record id read from the launching intent's "thid" extra and sent unchanged with the
     * message.
     */
    private String thid;

    protected Dialog mSubmitDialog;


    // 退货留言提交接口
    private static final String API_MESSAGE_RETURN_GOODS = "/Order/ReturnMessage";
    // 上传图片接口
    private static final String UPLOAD_IMAGE_API = "/Order/UploadEvaluationImage";

    /**
     * Sent as the "type" parameter of every picture upload.
     */
    private static final int TYPE_UPLOAD_RETURN_GOODS = 1;

    /**
     * Holds only the most recently started upload task; each uploadImgs call replaces it.
     */
    private HttpMultipartPost post;

    private InputMethodManager imm;

    // 图片选择
    private static final String DATE_TIME_FORMAT = "yyyyMMdd_HHmmssSSSS";
    private static final String PHOTO_FILE_SUFFIX = ".jpg";
    /**
     * Camera shots and scaled copies are both written directly under the external storage root,
     * named by a timestamp; for example, a shot at 12:00:00.123 gets a name ending in
     * "_1200000123.jpg", because SSSS pads milliseconds to four digits.
     */
    private static final String IMAGE_STORE_PATH = Environment.getExternalStorageDirectory().toString();
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int PICK_PHOTO = 2;
    /**
     * Saved and restored under "photoPath", so the camera result can still find its file after the
     * activity is recreated.
     */
    private File mPhotoPath; // 拍照或选择的图片文件
    /**
     * Paths returned by the multi-pick screen; kept in a field so the posted Runnable can read
     * them.
     */
    private String[] pathArray;
    /**
     * Marker searched for in each server upload path; prepareReqData keeps the path from this
     * marker to its end.
     */
    private static final String PATHSUBSTRINGHEAD = "pictureupload";

    // 图片库配置
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.add_default)
                    .showImageForEmptyUri(R.drawable.add_default).resetViewBeforeLoading(false).cacheInMemory(true)
                    .cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    
    /**
     * 照片选择
     */
    private PopupWindow mPopupWindow;

    // 可添加的最大图片数
    public static final int SHARE_PICTURE_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_return_goods_message);
        // The camera writes to mPhotoPath from another app; if this activity was recreated
        // meanwhile, the saved path is restored here before onActivityResult handles TAKE_PHOTO.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            mPhotoPath = new File(savedInstanceState.getString("photoPath"));
        }
        // 获取键盘管理器
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 获取传递过来的退货信息ID
        thid = getIntent().getStringExtra("thid");

        // 初始化视图
        initView();
        // 初始化Action
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page timing under the title string; onPause ends it with the same key.
        StatisticsUtil.onPageStart(this, R.string.title_activity_return_goods_message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.title_activity_return_goods_message);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoPath != null) {
            outState.putString("photoPath", mPhotoPath.toString());
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initTitleView();
        initErrorView();
        initContentView();
    }

    /**
     * 初始化标题视图
     */
    private void initTitleView() {
        // 标题部分
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.title_activity_return_goods_message));
    }

    /**
     * 初始化错误提示视图
     */
    private void initErrorView() {
        // The error view and the scroll content swap visibility as a pair, through
        // showNetErrorView and showContentView.
        mErrorView = (ErrorView) findViewById(R.id.ev_apply_return_goods_error_view);
        mContentView = findViewById(R.id.sv_apply_return_goods_content);
    }

    /**
     * 初始化内容视图
     */
    private void initContentView() {
        mEtContent = (EditText) findViewById(R.id.et_message_content_return_goods);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_message_return_goods);
        mLlAddPic = (LinearLayout) findViewById(R.id.ll_message_return_goods_choose_pic);
        mLlPicGroup = (LinearLayout) findViewById(R.id.ll_message_return_goods_pic_group);
    }

    /**
     * 初始化Action
     */
    private void initAction() {
        mTvReturn.setOnClickListener(this);
        mLlAddPic.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, so the statistic counts edits rather than distinct
                // messages.
                StatisticsUtil.onEvent(ReturnGoodsMessageActivity.this, R.string.dyd_event_return_left_msg_page_input_content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                // onBackPressed finishes the page, but the method carries on, so the event is
                // still logged afterwards.
                onBackPressed();
                StatisticsUtil.onEvent(ReturnGoodsMessageActivity.this, R.string.dyd_event_return_left_msg_page_return_back);
                break;
            case R.id.ll_message_return_goods_choose_pic:
                // The keyboard is dismissed first so it does not stay over the bottom popup.
                hideKeyBoard();
                showPopupWindow();
                break;
            case R.id.btn_submit_message_return_goods:
                submitMessage();
                break;
        }
    }

    /**
     * 提交留言
     */
    private void submitMessage() {
        // Nothing is sent and no statistic is recorded unless checkInput passes.
        if (checkInput()) {
            // A dialog still showing from an earlier tap is reused rather than stacked.
            if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
                mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
            }
            prepareReqData();
            // The request goes through Volley's shared queue, which delivers both callbacks on the
            // main thread; each callback closes the dialog first.
            DydApplication.getRequestQueue().add(new CustomRequest(API_MESSAGE_RETURN_GOODS, AuthUtil.convertAuth(mParams),
                            new Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    mSubmitDialog.dismiss();
                                    XXLog.d(TAG, "response::" + response);
                                    JsonObject json = JsonUtil.parseStringtoJSON(response);
                                    int code = JsonUtil.getCode(json);
                                    // On success the previous screen gets RESULT_OK; the intent
                                    // carries no extras and only marks the result.
                                    if (JsonUtil.isReqeustSuccess(code)) {
                                        ToastUtil.showMessage(ReturnGoodsMessageActivity.this, getResources().getString(R.string.return_goods_message_success));
                                        Intent intent = new Intent(ReturnGoodsMessageActivity.this, ReturnGoodsDetailActivity.class);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        // Non-success codes go to the inherited onHandleServerCode
                                        // along with this API path.
                                        onHandleServerCode(code, json, API_MESSAGE_RETURN_GOODS);

                                    }
                                }
                            }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mSubmitDialog.dismiss();
                            ToastUtil.showMessage(ReturnGoodsMessageActivity.this, R.string.tip_net_error);
                            // A transport failure swaps the form for the network error view, whose
                            // reload button submits again.
                            showNetErrorView();
                        }
                    }));
            // Logged once per accepted submit, before the response arrives.
            StatisticsUtil.onEvent(ReturnGoodsMessageActivity.this, R.string.dyd_event_return_left_msg_page_submit);
        }
    }


    /**
     * 检查输入合法性，合法返回true
     * @return
     */
    private boolean checkInput() {
        boolean result = false;
        // 内容不能为空
        if (!StringUtil.isNullorBlank(mEtContent.getText().toString())) {
            // 图片已经全部上传，无图片不会进。有图片图片时，只要有一张显示的不是uploadSuccess都不行
            for(CommentPicModel picModel : mPicList) {
                // The failure callback removes failed uploads from mPicList, so only pictures
                // still uploading can stop the submit here.
                if (!picModel.getIsUpload()) {
                    ToastUtil.showMessage(this, "图片正在上传中");
                    return result;
                }
            }
            result = true;
        } else {
            ToastUtil.showMessage(this, "请填写留言内容");
        }
        return result;
    }

    /**
     * 准备请求参数
     */
    private void prepareReqData() {
        // Only these three keys are written, and each overwrites the value from the last attempt,
        // so a retry after a network error sends the current text and pictures.
        mParams.put("thid", thid);
        mParams.put("lynr", mEtContent.getText().toString());

        // 遍历多张图片，以字符串形式返回
        String paths = "";
        for (int i = 0; i < mPicList.size(); i++) {
            String path = mPicList.get(i).getUploadSucessPath();
            // Trims the server path to the part starting at the marker; for example,
            // "/a/pictureupload/x.jpg" becomes "pictureupload/x.jpg".
            String replacePath = path.substring(path.indexOf(PATHSUBSTRINGHEAD), path.length());
            paths += replacePath + ",";
        }

        // With no pictures, paths stays empty and is sent as the lytps value as it is; otherwise
        // the loop's trailing comma is cut, so two pictures give "p1,p2".
        if (StringUtil.isNullorBlank(paths)) {
            mParams.put("lytps", paths);
        } else {
            paths = paths.substring(0, paths.length() - 1);
            mParams.put("lytps", paths);
        }

    }

    /**
     * 弹出照片导入界面
     */
    private void showPopupWindow() {
        // A new popup is inflated on every tap, and mPopupWindow is reassigned to it, so it refers
        // to the latest one.
        View v = LayoutInflater.from(this).inflate(R.layout.pop_edit_cust_info_photo_import, null);
        // Sized to the whole screen and shown at the bottom of the root layout.
        mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Button btnPhotography = (Button) v.findViewById(R.id.btn_edit_cust_info_photography);
        Button btnAlbum = (Button) v.findViewById(R.id.btn_edit_cust_info_album);
        Button btnCancel = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel);

        // 点击区域关闭窗口
        v.findViewById(R.id.v_pop_shop_list_anchor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // Focusable so the content view receives key events for the listener below.
        mPopupWindow.setFocusable(true);
        // PopupWindow需要一个背景才能响应返回键
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置键的监听
        mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 按下任意键时，关闭弹框
                mPopupWindow.dismiss();
                // Every key is consumed, including back, so any key press only closes the popup.
                return true;
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // 拍照
        btnPhotography.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
                String timeStamp = sdf.format(new Date());
                // The file name is chosen before the camera starts; the camera app writes to it,
                // and handleImage later reads it through mPhotoPath.
                mPhotoPath = new File(IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
                startActivityForResult(intent, TAKE_PHOTO);
                StatisticsUtil.onEvent(ReturnGoodsMessageActivity.this, R.string.dyd_event_return_goods_message_take_photos);
            }
        });

        // 从相册导入
        btnAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.dyd.android.ACTION_MULTIPLE_PICK");
                // Tells the picker how many more pictures it may return; for example, with one
                // picture already added it allows 2.
                intent.putExtra("count", SHARE_PICTURE_COUNT - mPicList.size());
                startActivityForResult(intent, PICK_PHOTO);
                StatisticsUtil.onEvent(ReturnGoodsMessageActivity.this, R.string.dyd_event_return_goods_message_take_photos);
            }
        });
        mPopupWindow.update();
        // 显示pop
        mPopupWindow.showAtLocation((View) findViewById(R.id.llt_root_return_goods_message), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示网络错误界面
     */
    private void showNetErrorView() {
        // Hides the form, but the typed text and the picture list stay in memory, so a reload
        // submits them again.
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorType.NETWORK);
        mErrorView.setReloadListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                // Retry shows the form again and runs the whole submit again, including
                // checkInput.
                submitMessage();
            }
        });

    }

    /**
     * 显示内容界面
     */
    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

            case TAKE_PHOTO: // 如果是照相

                // Posted to the picture row's queue so the scaling and the rebuild run on the main
                // thread after this callback returns.
                mLlPicGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        handleImage();
                        loadCommentPicView();
                    }
                });

                break;
            case PICK_PHOTO: // 如果是相册导入
                // "all_path" is the multi-pick screen's result key; a missing or empty array adds
                // nothing.
                pathArray = data.getStringArrayExtra("all_path");
                if (pathArray != null && pathArray.length > 0) {
                    // 遍历得到所有图片地址
                    mLlPicGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each picked path is stored in mPhotoPath as handleImage's input, so
                            // after the loop it holds the last picked path.
                            for (String path : pathArray) {
                                mPhotoPath = new File(path);
                                handleImage();
                            }
                            // One rebuild after all pictures starts their uploads together,
                            // instead of one rebuild per picture.
                            loadCommentPicView();
                        }
                    });

                }

                break;
            }
        }
        // Both request codes are started from the popup, but a page rebuilt meanwhile has none.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 压缩图片并放在mPicList中
     */
    private void handleImage() {
        File file = new File(IMAGE_STORE_PATH);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // 保存压缩后照片的路径
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        String timeStamp = sdf.format(new Date());
        // A fresh timestamp gives the scaled copy its own name, separate from the camera's file.
        String storeImgPath = IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX;
        // 图片尺寸四舍五入取整
        int imageSize = (int)((getResources().getDimension(R.dimen.comment_pic_size) + 0.5f));
        // If the source path is unset or scaling fails, the picture is skipped and the list is
        // left unchanged.
        if(mPhotoPath != null && storeImgPath != null
                // 进行图片压缩处理
                && BitmapUtil.scaleImage(mPhotoPath.toString(), storeImgPath, imageSize, imageSize)) {
            // 创建记录一张图片的对象
            CommentPicModel item = new CommentPicModel();
            item.setBigPicPath(storeImgPath);
            item.setBigPicUri(Uri.fromFile(new File(storeImgPath)).toString());
            // New entries start as not uploaded, which is the state loadCommentPicView uploads.
            item.setIsUpload(false);
            mPicList.add(item);
        }
    }

    /**
     * 显示添加的图片视图
     */
    private void loadCommentPicView() {
        // The row is rebuilt from scratch on every change, so each view's listeners and progress
        // come from mPicList, not from earlier views.
        mLlPicGroup.removeAllViews();
        if (mPicList.size() > 0) {
            for (final CommentPicModel item : mPicList) {
                // 1.将整个布局膨胀
                View view = LayoutInflater.from(this).inflate(R.layout.item_return_goods_pic_list, mLlPicGroup, false);
                // 2.拿到膨胀后的布局里面的两个控件
                final CustomProgressImageView mmIvPicture = (CustomProgressImageView)view.findViewById(R.id.iv_comment_pic);
                final ImageView mmIvDeletePic = (ImageView)view.findViewById(R.id.iv_delete_comment_pic);

                // 图片加载
                ImageLoader.getInstance().displayImage(item.getBigPicUri(), mmIvPicture, options);

                // The add button hides once the limit is reached.
                if (mPicList.size() >= SHARE_PICTURE_COUNT) {
                    mLlAddPic.setVisibility(View.GONE);
                } else {
                    mLlAddPic.setVisibility(View.VISIBLE);
                }
                // 上传
                if (item.getIsUpload()) {
                    // 如果已经上传，显示完成进度和删除按钮
                    mmIvPicture.setProgress(100);
                    mmIvDeletePic.setVisibility(View.VISIBLE);
                } else {
                    // 如果还没上传，隐藏删除按钮并上传 (once: a rebuild while it runs only hands it the new view)
                    mmIvDeletePic.setVisibility(View.GONE);
                    // Restores the progress saved on the model, so a rebuild in the middle of an
                    // upload does not reset the bar to zero.
                    mmIvPicture.setProgress(item.getPrograss());
                    if (mUploadingPics.put(item, mmIvPicture) == null) {
                        uploadImgs(item, mmIvPicture, mmIvDeletePic, mPicList.indexOf(item));
                    }
                }
                // Both listeners hold the model itself, so removing other pictures does not change
                // which picture they act on.
                setOnClick(mmIvPicture, item, false, mPicList.indexOf(item));
                setOnClick(mmIvDeletePic, item, true, mPicList.indexOf(item));
                mLlPicGroup.addView(view);
            }
        }
    }

    /**
     * 封装图片上传
     * @param picModel // 对应的图片对象
     * @param imageView // 进度
     * @param mmIvDeletePic // 是否显示
     * @param index
     */
    private void uploadImgs(final CommentPicModel picModel, final CustomProgressImageView imageView, final ImageView mmIvDeletePic, int index) {

        // 路径字符串集合
        Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
        List<String> listFile = new ArrayList<String>();
        // One file per upload, sent under the "img" form field.
        listFile.add(picModel.getBigPicPath());
        fileMap.put("img", listFile);
        final CommentPicModel copyModel = picModel;
        // 监听上传状态
        HttpMultipartPost.OnUploadListener listener = new HttpMultipartPost.OnUploadListener() {
            @Override
            public void onUploadSuccess(JsonObject jsonObject) {
                // Clearing the in-flight entry first lets a later rebuild treat this model as
                // settled.
                mUploadingPics.remove(copyModel);
                copyModel.setIsUpload(true);
                // The data string is the server path that prepareReqData later trims at the marker
                // and joins into lytps.
                copyModel.setUploadSucessPath(jsonObject.get("data").getAsString());
                // 将上传路径保存在控件中
                imageView.setTag(jsonObject.get("data").getAsString());
                // 上传完成显示角标
                mmIvDeletePic.setVisibility(View.VISIBLE);
                // The rebuild shows the full bar and the delete icon from the model's new state.
                loadCommentPicView();
            }

            @Override
            public void onUploadFailed() {
                mUploadingPics.remove(copyModel);
                ToastUtil.showMessage(ReturnGoodsMessageActivity.this, "图片上传失败");
                // 删掉文件
                File file = new File(copyModel.getBigPicPath());
                if (file.exists()) {
                    // Only the scaled copy is deleted; the camera photo or picked file is kept.
                    file.delete();
                }
                // Removing the model means checkInput no longer waits for this picture.
                mPicList.remove(copyModel);
                loadCommentPicView();
            }

            @Override
            public void onPrograssUpdate(final int progress) {
                // Each progress update arrives on the UI thread and goes to the picture's view on
                // screen now, which a rebuild may have replaced since the upload started.
                copyModel.setPrograss(progress);
                mUploadingPics.get(copyModel).setProgress(progress);
            }
        };
        listener.setPicModel(copyModel);
        // 发起上传的请求
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", TYPE_UPLOAD_RETURN_GOODS);
        AuthUtil.convertAuth(params);
        AuthUtil.signature(params, UPLOAD_IMAGE_API);
        // The host comes from the cached preference, while the submit request passes only the path
        // to CustomRequest.
        post =
                        new HttpMultipartPost(this, PreferenceUtil.getCachedHostAPI() + UPLOAD_IMAGE_API, params,
                                        fileMap, listener);
        // From here on, only the listener callbacks update this picture's model, its map entry and
        // the row.
        post.execute();
    }

    /**
     * 为图片和删除控件注册监听
     * 
     * @param v
     * @param index
     */
    private void setOnClick(View v, final CommentPicModel item, final boolean isDelete, int index) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    if (mPicList.size() == SHARE_PICTURE_COUNT) {
                        mLlPicGroup.setVisibility(View.VISIBLE);
                    }
                    // Only reachable once the picture has uploaded, since the delete icon stays
                    // hidden until then; the scaled local copy is deleted here.
                    File file = new File(item.getBigPicPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    // The server copy of the picture is not touched; it is only left out of lytps
                    // when the message is submitted.
                    mPicList.remove(item); // 移除对应图片对象

                    loadCommentPicView();
                    StatisticsUtil.onEvent(ReturnGoodsMessageActivity.this, R.string.dyd_event_comment_delete_image);
                } else {
                    // 跳转到图片查看页面，传大图片的Uri
                    Intent intent = new Intent(ReturnGoodsMessageActivity.this, ItemViewPagerActivity.class);
                    // The viewer gets every picture's local Uri and starts at this picture's
                    // position; for example, the second thumbnail opens at index 1.
                    intent.putExtra("imageUrls", getAllBigPicUris());
                    intent.putExtra("currentItem", mPicList.indexOf(item));
                    startActivity(intent);
                    StatisticsUtil.onEvent(ReturnGoodsMessageActivity.this, R.string.dyd_event_comment_check_big_image);
                }
            }
        });
    }

    /**
     * 拿到所有大图的uri转换为String集合
     * @return
     */
    private String[] getAllBigPicUris() {
        // Order follows mPicList, matching the index passed as currentItem.
        String[] uriArray = new String[mPicList.size()];
        int index = 0;
        for (CommentPicModel item : mPicList) {
            uriArray[index++] = item.getBigPicUri();
        }
        return uriArray;
    }

    /**
     * 收键盘
     */
    private void hideKeyBoard() {
        // There is nothing to hide when no view has focus or the focused view has no window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
