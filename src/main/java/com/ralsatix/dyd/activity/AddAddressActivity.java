/*
 * Screen for entering a receiver's name, phone and address, used both to add an address and, when
 * the launching intent carries a ReceiveAddress under "location", to edit one. Typing in the
 * address field drives a NearbyPopWindow dropdown, and the chosen XXLocation supplies province,
 * city, district and coordinates. On save, checkInputText validates the fields and fills the
 * shared params map, and submitAddress or updateAddress then posts it through a Volley queue to
 * the add or edit path. A network error swaps the form for an ErrorView whose reload button
 * retries the same call. onResume fills the form once, and onStop cancels pending requests.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.popupwindow.NearbyPopWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity  extends BaseActivity implements View.OnClickListener  {
    private final static String TAG = AddAddressActivity.class.getSimpleName();

    /**
     * Keywords up to this length (4) run a dropdown search; longer text closes the dropdown
     * instead.
     */
    private final static int SEARCH_MAX_LEN = 4;

    /**
     * Relative paths given to CustomRequest: the add call posts the form fields only, while the
     * edit call also sends the "index" of the address being changed.
     */
    private final static String ADD_ADDRESS_API = "/User/ReceiverAdd";

    private final static String UPDATE_ADDRESS_API = "/User/ReceiverEdit";

    //返回button
    private TextView mTvReturn;

    //父布局对象
    private View mContentView;

    //页头
    private TextView mTvTitle;

    //收货人姓名
    private EditText mEdtName;
    //收货人手机
    private EditText mEdtPhone;

    //新增收货地址
    private CustomEditText mTvAddress;

    //自动搜索地址弹窗
    private NearbyPopWindow mNearbyPop;

    /**
     * Source of the province, city, district and coordinates sent on save. It is set from a
     * dropdown pick, from the address being edited or from the app-wide location, and then
     * replaced by the dropdown's own location when save is clicked.
     */
    private XXLocation mLocation;

    //提交地址
    private Button mBtnSubmit;

    /**
     * Created in onCreate, emptied of requests in onStop and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    /**
     * Request body shared by both calls. checkInputText clears and refills it on each successful
     * validation, so anything added must come after that call.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    private InputMethodManager imm;

    //网络访问失败提醒
    private ErrorView mErrorView;

    /**
     * Keeps the focus and text listeners from searching until onAttachedToWindow has run, so text
     * filled in before that does not open the dropdown.
     */
    private boolean isResume = false;

    /**
     * Dismissed in each response's finally block, in the error listener and in onPause.
     */
    private Dialog progressDialog;

    //表单是否已填充
    private boolean isFormFilled;

    //是否是编辑地址行为 true:编辑
    private boolean isEditAddressAction;

    /**
     * Taken from the edited ReceiveAddress and sent as "index" by updateAddress; it plays no part
     * when adding.
     */
    private int index;

    //原始收货人名
    private String oldReceiveName;
    //原始收货人手机号
    private String oldReceivePhone;
    //原始收货地址
    private String oldProvince;
    private String oldCity;
    private String oldDistrict;
    private String oldAddress;
    private double oldLongitude;
    private double oldLatitude;

    /**
     * initView needs the layout set first to find its views; the queue and input manager exist
     * before any click can reach them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_add_address);
        initView();
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * initLocationPop runs last, after the address field's listeners are registered. Those
     * listeners reach mNearbyPop only once isResume is true, and by then it has been created.
     */
    private void initView() {
        initTitleView();
        initEditView();
        initSubmitView();

        initNetworkFailedView();
        initLocationPop();
    }

    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.rd_add_address_title));
    }

    private void initEditView() {
        mEdtName = (EditText) findViewById(R.id.edt_receive_name);
        mEdtPhone = (EditText) findViewById(R.id.edt_receive_phone);
        mTvAddress = (CustomEditText) findViewById(R.id.edt_address);
        // On gaining focus after attach, searches with the trimmed text (blank text searches
        // around the app location) and shows the right-hand drawable only when there is text;
        // losing focus hides both the drawable and the dropdown.
        mTvAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String address =  mTvAddress.getText().toString().trim();
                if(hasFocus && isResume){
                    searchNearby(address);
                    mTvAddress.setRightDrawableVisible(address.length() > 0);
                }else{
                    mTvAddress.setRightDrawableVisible(false);
                    dismissPopuWindow();
                }
            }
        });
        /**
         * 监听检索地址变量
         */
        mTvAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(s == null) return;
                // Once attached, every change reruns the search, including setText from a dropdown
                // pick; picking an address longer than 4 characters therefore closes the dropdown
                // through searchNearby.
                if(isResume){
                    searchNearby(s.toString());
                    mTvAddress.setRightDrawableVisible(s.length() > 0);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    /**
     * Picks one of three outcomes by keyword. Null or blank text resets paging and calls
     * searchNearby(200), but only if an app-wide location exists. Text of 1 to 4 characters resets
     * paging and searches by keyword, so "Park" searches while "Parks" closes the dropdown.
     */
    private void searchNearby(String keyWords){
        if(StringUtil.isNullorBlank(keyWords)){
            if(null !=  DydApplication.sAppLogicLocation){
                //进页面时，检索附近范围信息
                mNearbyPop.setPageNum(0);
                mNearbyPop.searchNearby(200);
            }
            return;
        }
        // Length counts raw characters; from the text watcher the text is untrimmed, so leading or
        // trailing spaces count toward the limit of 4.
        if(keyWords.length() <= SEARCH_MAX_LEN){
            mNearbyPop.setPageNum(0);
            mNearbyPop.searchNearby(keyWords);
            return;
        }
        dismissPopuWindow();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before requesting focus so that, when focus moves to the address field,
        // the focus listener already sees isResume true and opens the first dropdown; in the other
        // order that first search would be skipped.
        isResume = true;
        //触发弹窗搜索地址附近范围
        mTvAddress.requestFocus();
    }
    private void initLocationPop(){
        mNearbyPop = new NearbyPopWindow(this);
        mNearbyPop.setShowAsDropDownView(findViewById(R.id.edt_address_bottom_line));
        mNearbyPop.setPopItemOnClickListener(new PopItemOnClickListener(){
            @Override
            public void onPopItemOnClick(XXLocation location) {
                // A pick replaces mLocation, copies its address into the field and moves the
                // cursor to the end.
                mLocation = location;
                mTvAddress.setText(mLocation.getAddress());
                setMousePosition(mTvAddress);
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_add_address_select_search);
            }

        });
    }

    private void initSubmitView() {
        mBtnSubmit = (Button) findViewById(R.id.bt_save_address);
        mBtnSubmit.setOnClickListener(this);
    }

    private void initNetworkFailedView() {
        mErrorView = (ErrorView) findViewById(R.id.ev_add_address_error_view);
        mContentView = findViewById(R.id.sv_add_address);
    }

    /**
     * Hides the form and shows a network error. Reload restores the form and retries the call for
     * the current mode, which validates again and so refills params. It keeps the current
     * mLocation, unlike the save button, which re-reads it from the dropdown.
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                if(isEditAddressAction){
                    updateAddress();
                } else {
                    submitAddress();
                }
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for both buttons before their action runs.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.bt_save_address:
                // Save replaces mLocation with the dropdown's current location before validation,
                // and validation then copies that location's region and coordinates into params.
                mLocation = mNearbyPop.getLocation();
                if(isEditAddressAction){
                    updateAddress();
                } else {
                    submitAddress();
                }
                break;
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    private void hideKeyboard() {
        // Needs a focused view with a window token; with none, the keyboard is left as it is.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 提交收货地址
     */
    private void submitAddress() {
        // Posts only when validation passed and params has been filled. The button stays
        // unclickable until a response or error arrives, so repeated taps do not queue another
        // post.
        if (checkInputText()) {
            mBtnSubmit.setClickable(false);
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_submitting);
            mQueue.add(new CustomRequest(ADD_ADDRESS_API, AuthUtil.convertAuth(params),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                XXLog.d(TAG, response);
                                JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                                int code = JsonUtil.getCode(jsonObject);
                                // On success it shows a toast and leaves via onBackPressed, but
                                // every parsed code, success or not, is still passed to
                                // onHandleServerCode.
                                if (JsonUtil.isReqeustSuccess(code)) {
                                    StatisticsUtil.onEvent(AddAddressActivity.this, R.string.dyd_event_add_address_submit);
                                    ToastUtil.showMessage(AddAddressActivity.this,
                                            getString(R.string.add_data_success));
                                    onBackPressed();
                                }
                                onHandleServerCode(code, jsonObject, ADD_ADDRESS_API);
                            } catch (Exception e) {
                                // A parse failure is only logged; the finally block still
                                // dismisses the dialog and re-enables the button.
                                XXLog.e(TAG, e.getMessage());
                            } finally {
                                progressDialog.dismiss();
                                mBtnSubmit.setClickable(true);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On a Volley error the form is replaced by the error view, whose reload
                    // retries this call.
                    mBtnSubmit.setClickable(true);
                    progressDialog.dismiss();
                    ToastUtil.showMessage(AddAddressActivity.this, R.string.tip_net_error);
                    showNetErrorView();
                }
            }));
        }
    }

    /**
     * 更新收货地址
     */
    private void updateAddress() {
        if (checkInputText()) {
            mBtnSubmit.setClickable(false);
            progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_submitting);
            // Added after checkInputText has cleared and refilled params, so the clear does not
            // remove it.
            params.put("index", index);
            mQueue.add(new CustomRequest(UPDATE_ADDRESS_API, AuthUtil.convertAuth(params),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Same flow as submitAddress, except that it logs under the edit
                                // path and records the update event.
                                XXLog.d(UPDATE_ADDRESS_API, response);
                                JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                                int code = JsonUtil.getCode(jsonObject);
                                if (JsonUtil.isReqeustSuccess(code)) {
                                    StatisticsUtil.onEvent(AddAddressActivity.this, R.string.dyd_event_add_address_update);
                                    ToastUtil.showMessage(AddAddressActivity.this,
                                            getString(R.string.update_data_success));
                                    onBackPressed();
                                }
                                onHandleServerCode(code, jsonObject, UPDATE_ADDRESS_API);
                            } catch (Exception e) {
                                XXLog.e(TAG, e.getMessage());
                            } finally {
                                progressDialog.dismiss();
                                mBtnSubmit.setClickable(true);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    mBtnSubmit.setClickable(true);
                    progressDialog.dismiss();
                    ToastUtil.showMessage(AddAddressActivity.this, R.string.tip_net_error);
                    showNetErrorView();
                }
            }));
        }
    }

    /**
     * Checks the fields in the order name, phone, address and stops at the first problem, showing
     * a toast, focusing the bad field and returning false. Only when every check passes does it
     * clear params and fill it from the form and mLocation.
     */
    private boolean checkInputText() {
        boolean isValidate = false;
        boolean isError = false;
        String receiveName = mEdtName.getText().toString();
        String receivePhone = mEdtPhone.getText().toString();
        String receiveAddress = mTvAddress.getText().toString();
        if (StringUtil.isNullorBlank(receiveName)) {
            isError = true;
            isValidate = false;
            ToastUtil.showMessage(this, getString(R.string.receive_name_can_not_empty));
            mEdtName.requestFocus();
        }else{
            // 验证用户输入的手机号码是否合法
            if (StringUtil.isNullorBlank(receivePhone)) {
                isValidate = false;
                isError = true;
                ToastUtil.showMessage(this, getString(R.string.phone_number_is_empty));
                mEdtPhone.requestFocus();
            } else if (!StringUtil.isNullorBlank(receivePhone) && !receivePhone.matches("^[0-9]*$")) {
                isError = true;
                isValidate = false;
                ToastUtil.showMessage(mContext, getString(R.string.tip_phone_type_not_correct));
                mEdtPhone.requestFocus();
            }else{
                receivePhone = receivePhone.trim();
                // Both conditions must hold: the platform's global-number check and a length of at
                // least 8, so a 7-digit number is refused even if the platform accepts it.
                if(!PhoneNumberUtils.isGlobalPhoneNumber(receivePhone) || receivePhone.length() < 8){
                    isValidate = false;
                    isError = true;
                    ToastUtil.showMessage(this, getString(R.string.phone_number_is_wrong));
                    mEdtPhone.requestFocus();
                }
            }
        }

        if(!isError){
            if(StringUtil.isNullorBlank(receiveAddress)){
                isValidate = false;
                isError = true;
                ToastUtil.showMessage(this, getString(R.string.address_can_not_empty));
                mTvAddress.requestFocus();
            } else {
                // An edit whose name, phone and address all equal the originals is refused as
                // unchanged. Name and address are compared as typed and the phone after trimming,
                // so an added space in the name counts as a change, and a new location with the
                // same address text does not.
                if (isEditAddressAction){
                    if(receiveName.equals(oldReceiveName)){
                        if (receivePhone.equals(oldReceivePhone)){
                            if (receiveAddress.equals(oldAddress)){
                                isValidate = false;
                                isError = true;
                                ToastUtil.showMessage(mContext, getString(R.string.receive_info_not_change));
                                mTvAddress.requestFocus();
                                return isValidate;
                            }
                        }
                    }
                }else{
                    // When adding, address text identical to mLocation's address is refused as not
                    // detailed enough. For example, if mLocation's address is "X Road", saving "X
                    // Road" is refused while "X Road 5" passes.
                    if (TextUtils.isEmpty(receiveAddress)||(mLocation != null && receiveAddress.equals(mLocation.getAddress()))) {
                        isValidate = false;
                        isError = true;
                        ToastUtil.showMessage(this, R.string.input_received_address);
                        mTvAddress.requestFocus();
                        return isValidate;
                    }
                }

            }
        }
        // params is filled only after every check. rmobile is the trimmed phone and raddress the
        // trimmed address, while the region and coordinates come from mLocation, not from the
        // typed text.
        if(!isError){
            isValidate = true;
            params.clear();
            params.put("rname", receiveName.trim());
            params.put("rmobile",receivePhone);
            params.put("raddress", receiveAddress == null ? "" : receiveAddress.trim());
            params.put("rstate", mLocation.getProvince());
            params.put("rcity", mLocation.getCity());
            params.put("rdistrict", mLocation.getDistrict());
            params.put("longitude", mLocation.getLongitude());
            params.put("latitude", mLocation.getLatitude());
        }
        return isValidate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mQueue) {
            // The filter accepts every request, so all pending calls are cancelled and their
            // callbacks do not run. The button is therefore re-enabled here, since no response
            // will do it.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> arg0) {
                    return true;
                }
            });

            mBtnSubmit.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mQueue) {
            // Stops the queue's dispatch threads once the screen is gone.
            mQueue.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start statistics are recorded on every resume, but the form is filled only on the
        // first resume, so text the user typed survives later resumes.
        StatisticsUtil.onPageStart(this, R.string.page_title_create_address);
        if (isFormFilled) {
            return;
        }
        isFormFilled = true;

        // A ReceiveAddress here switches to edit mode. mLocation is rebuilt from it with getDtwd()
        // as latitude and getDtjd() as longitude and handed to the dropdown, and the original
        // name, phone and address are kept for the no-change check.
        ReceiveAddress receiveAddress = (ReceiveAddress) getIntent().getSerializableExtra("location");
        if (receiveAddress!=null){
            isEditAddressAction = true;
            mLocation = new XXLocation();
            mLocation.setProvince(receiveAddress.getProvince());
            mLocation.setCity(receiveAddress.getCity());
            mLocation.setDistrict(receiveAddress.getDistrict());
            mLocation.setAddress(receiveAddress.getAddress());
            mLocation.setLatitude(receiveAddress.getDtwd());
            mLocation.setLongitude(receiveAddress.getDtjd());
            mNearbyPop.setLocation(mLocation);

            oldReceiveName = receiveAddress.getReceiveName();
            oldReceivePhone = receiveAddress.getReceivePhone();
            oldAddress = receiveAddress.getAddress();

            index = receiveAddress.getIndex();
            mTvTitle.setText(getString(R.string.title_edit_address));
            mEdtName.setText(oldReceiveName);
            setMousePosition(mEdtName);
            mEdtPhone.setText(oldReceivePhone);
            setMousePosition(mEdtPhone);
            mTvAddress.setText(oldAddress);
            setMousePosition(mTvAddress);
        } else {
            // When adding, the address is prefilled only if the app-wide location has a non-blank
            // address, and name and phone come from the stored member info when present.
            if (null != DydApplication.sAppLogicLocation
                    && !StringUtil.isNullorBlank(DydApplication.sAppLogicLocation.getAddress())) {
                mLocation = DydApplication.sAppLogicLocation;
                mTvAddress.setText(DydApplication.sAppLogicLocation.getAddress());
                setMousePosition(mTvAddress);
            }
            Member member = PreferenceUtil.getMemberInfo();
            if(null != member){
                mEdtName.setText(member.getUsername());
                setMousePosition(mEdtName);
                mEdtPhone.setText(member.getPhoneNumber());
                setMousePosition(mEdtPhone);
            }
        }

    }

    /**
     * 置游标到文字最后
     */
    private void setMousePosition(EditText editText) {
        // EditText returns Editable, which is Spannable, so the cursor normally moves to the end;
        // after setText("Li") it sits at position 2.
        CharSequence charSequence = editText.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog and dropdown so that neither stays open over a paused screen; the
        // page-end event pairs with onPageStart in onResume.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        dismissPopuWindow();
        StatisticsUtil.onPageEnd(this, R.string.page_title_create_address);
    }

    private void dismissPopuWindow(){
        // Does nothing while mNearbyPop is still null, for calls made before initLocationPop has
        // created it.
        if (null != mNearbyPop) {
            mNearbyPop.dismiss();
        }
    }
}
