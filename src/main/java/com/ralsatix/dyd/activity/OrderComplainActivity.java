/*
 * Lets a user file a complaint against an order by choosing a reason from a server list, writing a
 * message and attaching up to three pictures, then submitting. On create it reads the order id,
 * wires the clicks and loads the reasons behind a progress dialog. Pictures come from the camera
 * or a multi-pick and are scaled into new files. Each new picture starts its own multipart upload
 * the next time the picture row is rebuilt. mPicList is the shared state: loadCommentPicView
 * redraws from it, uploads mark items done and store server paths, and prepareReqData turns those
 * paths into submit parameters. Network failures swap in an error view whose reload repeats the
 * failed request.
 */
package com.ralsatix.dyd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.applicationclass.entity.OrderComplainReasonVO;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so initAction registers this one listener for the back
 * label, add-picture row, submit button and reason row, and onClick dispatches on the view id.
 */
public class OrderComplainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ReturnGoodsMessageActivity.class.getSimpleName();

    /**
     * Requested on create and again from the error view's reload; the response's data array
     * replaces mListReason.
     */
    private static final String API_GET_COMPLAIN_REASON = "/Order/GetOrderComplainReasonList";

    /**
     * Multipart upload target, appended to the cached host in uploadImgs; each request carries a
     * single file under the part name img.
     */
    private static final String UPLOAD_IMAGE_API = "/Order/UploadEvaluationImage";

    /**
     * Receives tid, tssm, tspz and tsyyid as assembled by prepareReqData.
     */
    private static final String API_SUBMIT_COMPLAIN = "/Order/OrderComplain";

    /**
     * This code and SUBMIT_COMPLAIN are handed to showNetErrorView, so its reload button knows
     * which of the two requests to repeat.
     */
    private static final int INIT_REASON_DATA = 0X1;

    private static final int SUBMIT_COMPLAIN = 0X2;

    // 相机
    public static final int TAKE_PHOTO = 1;

    // 相册
    public static final int PICK_PHOTO = 2;

    /**
     * Marker inside each server path returned by an upload; prepareReqData keeps the path from
     * this marker to its end.
     */
    private static final String PATHSUBSTRINGHEAD = "pictureupload";

    private static final String PHOTO_FILE_SUFFIX = ".jpg";

    /**
     * Camera shots and scaled copies are both written straight into the root of external storage.
     */
    private static final String IMAGE_STORE_PATH = Environment.getExternalStorageDirectory().toString();

    /**
     * Names files by timestamp down to the millisecond, with SSSS padding the milliseconds to four
     * digits.
     */
    private static final String DATE_TIME_FORMAT = "yyyyMMdd_HHmmssSSSS";

    /**
     * The most pictures one complaint can carry, checked in showPopupWindow, loadCommentPicView
     * and setOnClick.
     */
    public static final int SHARE_PICTURE_COUNT = 3;

    /**
     * Sent as the type field of every upload request.
     */
    private static final int TYPE_UPLOAD_RETURN_GOODS = 1;

    private TextView mTvReturn;

    private EditText mEtContent;

    private LinearLayout mLlAddPic;

    private LinearLayout mLlPicGroup;

    private RelativeLayout mRlComplainReason;

    private TextView mTvComplainReason;

    private TextView mTvTitle;

    private Button mBtnSubmit;

    private ErrorView mErrorView;

    private View mContentView;

    protected Dialog mSubmitDialog;

    /**
     * Empty until initComplainReason succeeds, so the reason dialog opens only after a successful
     * load.
     */
    private List<OrderComplainReasonVO> mListReason = new ArrayList<OrderComplainReasonVO>();

    /**
     * Pictures in display order. Entries are added after scaling in handleImage and removed on
     * delete or on a failed upload. An entry's position here is the page the viewer opens at.
     */
    private List<CommentPicModel> mPicList = new ArrayList<CommentPicModel>();
    private Map<CommentPicModel, CustomProgressImageView> mUploadingPics = new HashMap<CommentPicModel, CustomProgressImageView>(); // 上传中的图片及其当前进度视图

    private String tid;

    /**
     * Reused for every submit; prepareReqData puts its keys into this map before each request.
     */
    private Map<String, Object> mParams = new HashMap<String, Object>();

    /**
     * Shows the add_default drawable while loading or when the uri is empty, and caches thumbnails
     * in memory but not on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.add_default)
            .showImageForEmptyUri(R.drawable.add_default).resetViewBeforeLoading(false).cacheInMemory(true)
            .cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    private PopupWindow mPopupWindow;

    /**
     * Source file for the next scaling: the camera's output target, or each album path in turn.
     * Saved in onSaveInstanceState so a shot taken while this page was destroyed can still be
     * found.
     */
    private File mPhotoPath;

    /**
     * Album paths from the last pick, kept in a field because a posted runnable reads them later.
     */
    private String[] pathArray;

    /**
     * Refers only to the most recently started upload.
     */
    private HttpMultipartPost post;

    private InputMethodManager imm;

    Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_order_complain);
        // Restores the camera target, so a TAKE_PHOTO result that arrives after recreation still
        // points at the shot.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            mPhotoPath = new File(savedInstanceState.getString("photoPath"));
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Order id, sent unchanged as tid when submitting.
        tid = getIntent().getStringExtra("tid");
        initView();
        initAction();
        initComplainReason();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible span of the page is recorded under the
        // same title string.
        StatisticsUtil.onPageStart(this, R.string.title_activity_order_complain);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.title_activity_order_complain);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera target path is written to the saved state.
        if (mPhotoPath != null) {
            outState.putString("photoPath", mPhotoPath.toString());
        }
    }

    private void initView() {
        initTitleView();
        initErrorView();
        initContentView();
    }

    /**
     * 初始化header view
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.title_activity_order_complain));
    }

    /**
     * 初始化error view
     */
    private void initErrorView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_apply_return_goods_error_view);
        mContentView = findViewById(R.id.sv_apply_return_goods_content);
    }

    /**
     * 初始化content view
     */
    private void initContentView() {
        mEtContent = (EditText) findViewById(R.id.et_order_complain_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_order_complain);
        mLlAddPic = (LinearLayout) findViewById(R.id.ll_message_return_goods_choose_pic);
        mLlPicGroup = (LinearLayout) findViewById(R.id.ll_message_return_goods_pic_group);
        mRlComplainReason = (RelativeLayout) findViewById(R.id.rl_order_complain_reason);
        mTvComplainReason = (TextView) findViewById(R.id.tv_apply_complain_reason);
    }

    private void initAction() {
        mTvReturn.setOnClickListener(this);
        mLlAddPic.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mRlComplainReason.setOnClickListener(this);
        // Every text change logs an event, so typing one word logs several.
        mEtContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int befor, int count) {
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_complain_page_input_content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                // The statistics event is sent after onBackPressed has been called.
                this.onBackPressed();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_complain_page_return_back);
                break;
            case R.id.rl_order_complain_reason:
                showReasonDialog();
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_complain_page_reason_select);
                break;
            case R.id.ll_message_return_goods_choose_pic:
                // Closes the soft keyboard before the picture chooser opens over the page.
                hideKeyBoard();
                showPopupWindow();
                break;
            case R.id.btn_submit_order_complain:
                submitComplain();
                break;
        }
    }

    private void showReasonDialog() {
        // Does nothing while the list is empty, which includes the time before the reason request
        // succeeds.
        if (mListReason != null && mListReason.size() > 0) {
            final String[] reasons = new String[mListReason.size()];
            for (int i = 0; i < mListReason.size(); i++) {
                reasons[i] = mListReason.get(i).getReason();
            }
            // The chosen label is the only record of the choice; prepareReqData maps it back to an
            // id by matching the text.
            new AlertDialog.Builder(this).setTitle("退款原因").setItems(reasons, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mTvComplainReason.setText(reasons[which]);
                }
            }).show();
        }
    }

    private void initComplainReason() {
        // Reuses a dialog that is already showing instead of stacking a second spinner.
        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }
        DydApplication.getRequestQueue().add(
                new CustomRequest(API_GET_COMPLAIN_REASON, AuthUtil.convertAuth(null),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Dismisses first, so both success and a parse failure close the
                                // spinner.
                                mSubmitDialog.dismiss();
                                try {
                                    XXLog.i(TAG, "response::" + response);
                                    JsonObject json = JsonUtil.parseStringtoJSON(response);
                                    int code = JsonUtil.getCode(json);
                                    if (JsonUtil.isReqeustSuccess(code)) {
                                        // Replaces the list wholesale; a data field that is
                                        // missing or not an array throws into the catch below,
                                        // which shows the busy tip.
                                        mListReason = new Gson().fromJson(json.getAsJsonArray("data"),
                                                new TypeToken<List<OrderComplainReasonVO>>() {
                                                }.getType());
                                    } else {
                                        // Non-success codes go to the base class handler along
                                        // with this API path.
                                        onHandleServerCode(code, json, API_GET_COMPLAIN_REASON);
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                mBtnSubmit.setClickable(true);
                                mSubmitDialog.dismiss();
                                ToastUtil.showMessage(mContext, R.string.tip_net_error);
                                // The argument tells the reload button which request to repeat.
                                showNetErrorView(INIT_REASON_DATA);
                            }
                        }));
    }

    private void submitComplain() {
        // checkInput shows its own toast, and a failed check stops before any dialog or request.
        if (!checkInput())
            return;

        if (mSubmitDialog == null || !mSubmitDialog.isShowing()) {
            mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }

        // Built only after checkInput, because it reads each picture's server path, and that path
        // is set only when the picture's upload succeeds.
        prepareReqData();
        DydApplication.getRequestQueue().add(
                new CustomRequest(API_SUBMIT_COMPLAIN, AuthUtil.convertAuth(mParams), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mSubmitDialog.dismiss();
                        XXLog.i(TAG, "response::" + response);
                        JsonObject json = JsonUtil.parseStringtoJSON(response);
                        int code = JsonUtil.getCode(json);
                        if (JsonUtil.isReqeustSuccess(code)) {
                            ToastUtil.showMessage(mContext,
                                    getResources().getString(R.string.order_complain_success));
                            // Leaves the page after a successful complaint.
                            onBackPressed();
                        } else {
                            onHandleServerCode(code, json, API_SUBMIT_COMPLAIN);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mSubmitDialog.dismiss();
                        ToastUtil.showMessage(mContext, R.string.tip_net_error);
                        // Reload calls submitComplain again, which reruns checkInput and
                        // prepareReqData with the inputs as they are then.
                        showNetErrorView(SUBMIT_COMPLAIN);
                    }
                }));
        // Logged on every attempt that passes checkInput, whatever the outcome.
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_complain_page_submit);
    }

    private boolean checkInput() {
        // A label still equal to this prompt counts as no reason chosen.
        if ("请选择投诉原因".equals(mTvComplainReason.getText().toString())) {
            ToastUtil.showMessage(this, "请选择投诉原因");
            return false;
        }
        // The message is refused when StringUtil reports it null or blank.
        if (StringUtil.isNullorBlank(mEtContent.getText().toString())) {
            ToastUtil.showMessage(this, "请填写留言内容");
            return false;
        }
        // Any picture not yet marked uploaded blocks the submit. Failed uploads leave the list, so
        // only uploads still running can block it.
        for (CommentPicModel picModel : mPicList) {
            if (!picModel.getIsUpload()) {
                ToastUtil.showMessage(mContext, "图片正在上传中");
                return false;
            }
        }
        return true;
    }

    private void prepareReqData() {
        mParams.put("tid", tid);
        mParams.put("tssm", mEtContent.getText().toString());
        String paths = "";
        for (int i = 0; i < mPicList.size(); i++) {
            String path = mPicList.get(i).getUploadSucessPath();
            String replacePath = path.substring(path.indexOf(PATHSUBSTRINGHEAD), path.length());
            paths += (replacePath + ",");
        }
        // With no pictures tspz is sent as the empty string. Otherwise the trailing comma is cut
        // off, so two pictures give pictureupload/a.jpg,pictureupload/b.jpg.
        if (StringUtil.isNullorBlank(paths)) {
            mParams.put("tspz", paths);
        } else {
            mParams.put("tspz", paths.substring(0, paths.length() - 1));
        }
        // Finds the reason id by comparing labels. If several reasons share a label the last match
        // wins; if none matches, no tsyyid is put this time.
        for (OrderComplainReasonVO returnGoodsReasonVO : mListReason) {
            if (mTvComplainReason.getText().toString().equals(returnGoodsReasonVO.getReason())) {
                mParams.put("tsyyid", returnGoodsReasonVO.getId());
            }
        }
    }

    private void showPopupWindow() {
        View v;

        v = LayoutInflater.from(this).inflate(R.layout.pop_edit_cust_info_photo_import, null);
        // Covers the whole screen; a tap on the anchor view closes it.
        mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Define button
        Button btnPhotography = (Button) v.findViewById(R.id.btn_edit_cust_info_photography);
        Button btnAlbum = (Button) v.findViewById(R.id.btn_edit_cust_info_album);
        Button btnCancel = (Button) v.findViewById(R.id.btn_edit_cust_info_cancel);

        v.findViewById(R.id.v_pop_shop_list_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });

        // Initialize window
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any key press, including back, closes the chooser and is consumed.
        mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                mPopupWindow.dismiss();
                return true;
            }
        });

        // Cancel
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Camera
        btnPhotography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes the full-size shot to mPhotoPath, and onActivityResult
                // reads that field rather than the returned intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
                String timeStamp = sdf.format(new Date());
                mPhotoPath = new File(IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
                startActivityForResult(intent, TAKE_PHOTO);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_complain_page_upload_image);
            }
        });

        // Take from album
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count tells the picker how many slots are free, so with one picture already
                // added it is 3 - 1 = 2. The chosen paths come back as the all_path string array.
                Intent intent = new Intent("com.dyd.android.ACTION_MULTIPLE_PICK");
                intent.putExtra("count", SHARE_PICTURE_COUNT - mPicList.size());
                startActivityForResult(intent, PICK_PHOTO);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_complain_page_upload_image);
            }
        });

        mPopupWindow.update();
        // Shown at the bottom of the page's root layout.
        mPopupWindow.showAtLocation((View) findViewById(R.id.llt_root_return_goods_message), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hides the page content behind the network error view; failedRequest decides which request
     * the reload button reruns.
     */
    private void showNetErrorView(final int failedRequest) {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content comes back before the retry, so the retry's own failure can switch
                // to the error view again.
                showContentView();
                if (failedRequest == SUBMIT_COMPLAIN) {
                    submitComplain();
                }
                if (failedRequest == INIT_REASON_DATA) {
                    initComplainReason();
                }
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks add nothing, but the popup is still dismissed below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // Posting runs the scaling and the rebuild on a later pass of the main thread,
                    // after this callback has returned.
                    mLlPicGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            handleImage();
                            loadCommentPicView();
                        }
                    });
                    break;
                case PICK_PHOTO:
                    pathArray = data.getStringArrayExtra("all_path");
                    if (pathArray != null && pathArray.length > 0) {
                        mLlPicGroup.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each picked path becomes the scaling source in turn, so
                                // mPhotoPath ends up as the last one.
                                for (String path : pathArray) {
                                    mPhotoPath = new File(path);
                                    handleImage();
                                }
                                // One rebuild after all pictures are added starts an upload for
                                // each new item.
                                loadCommentPicView();
                            }
                        });
                    }
                    break;
            }
        }
        // Results come only from requests started by the popup's buttons, but a page rebuilt while
        // the camera or picker was open has no popup.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 缩放选中的图片并加入待上传列表
     */
    private void handleImage() {
        File file = new File(IMAGE_STORE_PATH);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        String timeStamp = sdf.format(new Date());
        String storeImgPath = IMAGE_STORE_PATH + "/" + timeStamp + PHOTO_FILE_SUFFIX;
        // Rounds the dimension to the nearest pixel: 80.4 gives 80 and 80.6 gives 81.
        int imageSize = (int) (getResources().getDimension(R.dimen.comment_pic_size) + 0.5f);

        // Only a successful scale adds a picture, and the scaled copy, not the original, is what
        // gets shown and uploaded. A failed scale adds nothing and shows no message.
        if (mPhotoPath != null && storeImgPath != null
                && BitmapUtil.scaleImage(mPhotoPath.toString(), storeImgPath, imageSize, imageSize)) {
            CommentPicModel item = new CommentPicModel();
            item.setBigPicPath(storeImgPath);
            item.setBigPicUri(Uri.fromFile(new File(storeImgPath)).toString());
            // Starts as not uploaded, so the next loadCommentPicView begins its upload.
            item.setIsUpload(false);
            mPicList.add(item);
        }
    }

    /**
     * 装载评论图片view
     */
    private void loadCommentPicView() {
        // Each call rebuilds every row from mPicList and discards the old views, so per-picture
        // state has to live in the model.
        mLlPicGroup.removeAllViews();
        if (mPicList.size() > 0) {
            for (final CommentPicModel item : mPicList) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_return_goods_pic_list, mLlPicGroup, false);
                final CustomProgressImageView mmIvPicture = (CustomProgressImageView) v
                        .findViewById(R.id.iv_comment_pic);
                final ImageView mmIvDeletePic = (ImageView) v.findViewById(R.id.iv_delete_comment_pic);

                ImageLoader.getInstance().displayImage(item.getBigPicUri(), mmIvPicture, options);

                // Hides the add row once the limit is reached: gone at 3 pictures, shown at 2.
                // With an empty list the loop never runs, and the add row keeps its current
                // visibility.
                if (mPicList.size() >= SHARE_PICTURE_COUNT) {
                    mLlAddPic.setVisibility(View.GONE);
                } else {
                    mLlAddPic.setVisibility(View.VISIBLE);
                }
                // Uploaded pictures show full progress and a delete button; pictures still
                // uploading have no delete button.
                if (item.getIsUpload()) {
                    mmIvPicture.setProgress(100);
                    mmIvDeletePic.setVisibility(View.VISIBLE);
                } else {
                    mmIvDeletePic.setVisibility(View.GONE);
                    // An item still marked not uploaded starts one upload; a rebuild while it runs
                    // only hands it the new view.
                    mmIvPicture.setProgress(item.getPrograss());
                    if (mUploadingPics.put(item, mmIvPicture) == null) {
                        uploadImgs(item, mmIvPicture, mmIvDeletePic, mPicList.indexOf(item));
                    }
                }
                // Both listeners capture the model rather than the row, so they still act on the
                // right picture after rebuilds.
                setOnClick(mmIvPicture, item, false, mPicList.indexOf(item));
                setOnClick(mmIvDeletePic, item, true, mPicList.indexOf(item));
                mLlPicGroup.addView(v);
            }
        }
    }

    private void uploadImgs(final CommentPicModel picModel, final CustomProgressImageView imageView,
            final ImageView mmIvDeletePic, int index) {
        // Each request carries exactly one file, listed under the img part.
        Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
        List<String> listFile = new ArrayList<String>();
        listFile.add(picModel.getBigPicPath());
        fileMap.put("img", listFile);

        final CommentPicModel copyModel = picModel;
        HttpMultipartPost.OnUploadListener listener = new HttpMultipartPost.OnUploadListener() {
            @Override
            public void onUploadSuccess(JsonObject jsonObject) {
                // Clears the running mark, then stores the server path that prepareReqData later
                // trims.
                mUploadingPics.remove(copyModel);
                copyModel.setIsUpload(true);
                copyModel.setUploadSucessPath(jsonObject.get("data").getAsString());
                imageView.setTag(jsonObject.get("data").getAsString());
                mmIvDeletePic.setVisibility(View.VISIBLE);
                // The rebuild draws this item as uploaded, at full progress and with its delete
                // button.
                loadCommentPicView();
            }

            @Override
            public void onUploadFailed() {
                // A failed picture is removed from disk and from the list, so the user has to add
                // it again.
                mUploadingPics.remove(copyModel);
                ToastUtil.showMessage(mContext, "图片上传失败");
                File file = new File(copyModel.getBigPicPath());
                if (file.exists()) {
                    file.delete();
                }
                mPicList.remove(copyModel);
                loadCommentPicView();
            }

            @Override
            public void onPrograssUpdate(final int progress) {
                // Progress arrives on the UI thread and goes to the picture's view on screen now,
                // which a rebuild may have replaced since the upload started.
                copyModel.setPrograss(progress);
                mUploadingPics.get(copyModel).setProgress(progress);
            }
        };
        listener.setPicModel(copyModel);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", TYPE_UPLOAD_RETURN_GOODS);
        // Adds authorization first, then the signature for the upload path.
        AuthUtil.convertAuth(params);
        AuthUtil.signature(params, UPLOAD_IMAGE_API);

        // Posts to the cached host plus the upload path; execute starts the upload, which reports
        // back through the listener.
        post = new HttpMultipartPost(mContext, PreferenceUtil.getCachedHostAPI() + UPLOAD_IMAGE_API, params, fileMap,
                listener);
        post.execute();
    }

    /**
     * 设置图片点击事件
     */
    private void setOnClick(View v, final CommentPicModel item, final boolean isDelete, final int index) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the local scaled copy and the list entry. If pictures remain, the
                // rebuild shows the add row again once fewer than the limit are left.
                if (isDelete) {
                    if (mPicList.size() == SHARE_PICTURE_COUNT) {
                        mLlPicGroup.setVisibility(View.VISIBLE);
                    }
                    File file = new File(item.getBigPicPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    mPicList.remove(item);
                    loadCommentPicView();
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_comment_delete_image);
                } else {
                    // Opens the viewer with every picture's local uri, at this picture's current
                    // position in the list.
                    Intent intent = new Intent(mContext, ItemViewPagerActivity.class);
                    intent.putExtra("imageUrls", getAllBigPicUris());
                    intent.putExtra("currentItem", mPicList.indexOf(item));
                    startActivity(intent);
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_comment_check_big_image);
                }

            }
        });
    }

    /**
     * 获取大图uri
     */
    private String[] getAllBigPicUris() {
        // Same order as mPicList, so the viewer's currentItem indexes straight into this array.
        String[] uriArray = new String[mPicList.size()];
        int index = 0;
        for (CommentPicModel item : mPicList) {
            uriArray[index++] = item.getBigPicUri();
        }
        return uriArray;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Acts only when some view has focus and is attached to a window.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
