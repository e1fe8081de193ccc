/*
 * Shows a delivery address on an order confirmation screen, either as an editable form or as
 * read-only text with an icon, inflated into this RelativeLayout. setUserRcAddrType must run
 * first; setReceiveAddress then inflates the layout, binds its views and listeners, and fills
 * them, and before that no child views exist. In the form, text watchers copy every edit into the
 * held ReceiveAddress, the area dialog writes province, city and district into it, and typing in
 * the address field drives a nearby-place popup whose picked result fills the field.
 * checkAddressInput validates and toasts the first failure; getReceiveAddress hands back the held
 * object.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.func.ProvinceCityAreaChangeListener;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.dialog.ProvinceCityAreaDialog;
import com.ralsatix.dyd.views.popupwindow.LocationTipPopWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;

public class OrderConfirmAddressView extends RelativeLayout implements PopItemOnClickListener {
    /**
     * Keywords of 1 to 4 characters start a keyword search; a fifth character, as in "abcde",
     * closes the popup instead.
     */
    private static final int SEARCH_MAX_LEN = 4;

    /**
     * NEW_USER binds the editable form layout; OLD_USER and the fallback branches bind the
     * read-only layout.
     */
    public static enum EUserRecAddrType {
        NEW_USER, //新用户，获取自定义地址
        OLD_USER  //老用户，获取收货地址
    }

    private Context mContext;
    /**
     * Null until setUserRcAddrType runs; each switch on it throws a NullPointerException while it
     * is null.
     */
    private EUserRecAddrType mUserAddrType;

    private LocationTipPopWindow mNearbyPop;

    /**
     * Held and edited in place; stays null until setReceiveAddress receives a non-null address,
     * and the watchers and area dialog dereference it without a check.
     */
    private ReceiveAddress mReceiveAddress;

    // 老用户收货地址数据
    private TextView mTvOlderUserRecName;
    private TextView mTvOlderUserRecPhone;
    private TextView mTvOlderUserRecAddress;

    // 新用户自定义收货地址数据
    private EditText mEdtNewUserRecName;
    private EditText mEdtNewUserRecPhone;
    private TextView mTvNewUserSelectArea;
    private CustomEditText mEdtNewUserRecAddress;

    private ProvinceCityAreaDialog mAreaDialog;

    public OrderConfirmAddressView(Context context) {
        this(context, null);
    }

    public OrderConfirmAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates nothing; the view stays empty until setReceiveAddress.
     */
    public OrderConfirmAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    /**
     * Order matters: findViewById needs the inflated layout, and the listeners need the found
     * views.
     */
    private void init() {
        initLayout();
        initViews();
        initListener();
    }

    private void initLayout() {
        switch (mUserAddrType) {
            case NEW_USER:
                View.inflate(mContext, R.layout.layout_new_user_order_confrim_address, this);
                break;
            case OLD_USER:
                View.inflate(mContext, R.layout.layout_old_user_order_confrim_address, this);
                break;
            default:
                View.inflate(mContext, R.layout.layout_old_user_order_confrim_address, this);
                break;
        }
    }

    private void initViews() {
        switch (mUserAddrType) {
            case NEW_USER:
                initNewUserViews();
                break;
            case OLD_USER:
                initOldUserViews();
                break;
            default:
                initOldUserViews();
                break;
        }
    }

    // 初始化新用户控件
    private void initNewUserViews() {
        mEdtNewUserRecName = (EditText) findViewById(R.id.edt_order_confirm_receive_name);
        mEdtNewUserRecPhone = (EditText) findViewById(R.id.edt_order_confirm_phone);
        mTvNewUserSelectArea = (TextView) findViewById(R.id.tv_order_confirm_receive_select_area);
        mEdtNewUserRecAddress = (CustomEditText) findViewById(R.id.edt_order_confirm_receive_address);
    }

    // 初始化老用户控件
    private void initOldUserViews() {
        mTvOlderUserRecName = (TextView) findViewById(R.id.tv_order_confirm_receive_name);
        mTvOlderUserRecPhone = (TextView) findViewById(R.id.tv_order_confirm_receive_phone);
        mTvOlderUserRecAddress = (TextView) findViewById(R.id.tv_order_confirm_receive_address);
    }

    /**
     * The read-only layout gets no handlers, as initOldUserListener is empty.
     */
    private void initListener() {
        switch (mUserAddrType) {
            case NEW_USER:
                initNewUserListener();
                break;
            case OLD_USER:
                initOldUserListener();
                break;
            default:
                break;
        }
    }

    private void initNewUserListener() {
        mTvNewUserSelectArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectAreaDialog();
            }
        });

        mEdtNewUserRecName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change copies the whole field, so the held name follows the form text after
                // every edit.
                mReceiveAddress.setReceiveName(editable.toString());
            }
        });

        mEdtNewUserRecPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mReceiveAddress.setReceivePhone(editable.toString());
            }
        });

        mEdtNewUserRecAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null) {
                    // Searching only while focused keeps setText calls made without focus, as when
                    // the form is filled, from opening the popup.
                    if (mEdtNewUserRecAddress.isFocused()) {
                        searchNearby(charSequence.toString());
                        mEdtNewUserRecAddress.setRightDrawableVisible(charSequence.length() > 0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mReceiveAddress.setAddress(editable.toString());
            }
        });
    }

    private void initOldUserListener() {

    }

    public void setUserRcAddrType(EUserRecAddrType addrType) {
        mUserAddrType = EUserRecAddrType.OLD_USER;
    }

    /**
     * Returns the held object itself, so later edits show through it. For NEW_USER it first
     * overwrites latitude and longitude with the app location when that is known; OLD_USER returns
     * it unchanged.
     */
    public ReceiveAddress getReceiveAddress() {
		if (mReceiveAddress == null)
			return null;
		
        switch (mUserAddrType) {
            case NEW_USER:
                if(DydApplication.sAppLogicLocation != null) {
                    mReceiveAddress.setLatitude(DydApplication.sAppLogicLocation.getLatitude());
                    mReceiveAddress.setLongitude(DydApplication.sAppLogicLocation.getLongitude());
                }
                break;
        }
        return mReceiveAddress;
    }

    /**
     * Uses the passed type rather than the stored one; the NEW_USER check reads the form views, so
     * setReceiveAddress must have bound them.
     */
    public boolean checkAddressInput(EUserRecAddrType addrType) {
        boolean isCorrected = true;

        switch (addrType) {
            case NEW_USER:
                isCorrected = checkNewUserAddress();
                break;
            case OLD_USER:
                isCorrected = checkOldUserAddress();
                break;
            default:
                isCorrected = true;
        }

        return isCorrected;
    }

    /**
     * Stops at the first failure in the order name, phone, address, toasting and focusing that
     * field, and returns true only if all pass. A phone must be a global phone number of at least
     * 8 characters, so "1234567" fails. An address equal to the current app location's address
     * text is also rejected.
     */
    private boolean checkNewUserAddress() {
        boolean isCorrected = false;

        String receiveName = mEdtNewUserRecName.getText().toString().trim();
        if (StringUtil.isNullorBlank(receiveName)) {
            ToastUtil.showMessage(mContext, R.string.receive_name_can_not_empty);
            mEdtNewUserRecName.requestFocus();
        } else {
            String phoneNumber = mEdtNewUserRecPhone.getText().toString().trim();
            if (StringUtil.isNullorBlank(phoneNumber)) {
                ToastUtil.showMessage(mContext, R.string.phone_number_is_empty);
                mEdtNewUserRecPhone.requestFocus();
            } else if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) || phoneNumber.length() < 8) {
                ToastUtil.showMessage(mContext, R.string.phone_number_is_wrong);
                mEdtNewUserRecPhone.requestFocus();
            } else {
                String receiveAddress = mEdtNewUserRecAddress.getText().toString().trim();
                if (StringUtil.isNullorBlank(receiveAddress)) {
                    ToastUtil.showMessage(mContext, R.string.address_can_not_empty);
                    mEdtNewUserRecAddress.requestFocus();
                } else if (DydApplication.sAppLogicLocation != null
                        && receiveAddress.equals(DydApplication.sAppLogicLocation.getAddress())) {
                    ToastUtil.showMessage(mContext, R.string.input_received_address);
                    mEdtNewUserRecAddress.requestFocus();
                } else {
                    isCorrected = true;
                }
            }

        }

        return isCorrected;
    }

    /**
     * Checks the held object rather than any view: name, phone and address must be non-blank and
     * the phone a global number, with no minimum length here.
     */
    private boolean checkOldUserAddress() {
        boolean isCorrected = false;

        if (mReceiveAddress == null) {
            ToastUtil.showMessage(mContext, R.string.receive_info_can_not_empty);
        } else if (StringUtil.isNullorBlank(mReceiveAddress.getReceiveName()) ||
                StringUtil.isNullorBlank(mReceiveAddress.getReceivePhone()) ||
                !PhoneNumberUtils.isGlobalPhoneNumber(mReceiveAddress.getReceivePhone()) ||
                StringUtil.isNullorBlank(mReceiveAddress.getAddress())) {
            ToastUtil.showMessage(mContext, "您填写的地址不完整");
        } else {
            isCorrected = true;
        }

        return isCorrected;
    }

    /**
     * A null address leaves a NEW_USER view unchanged and swaps the OLD_USER layout for the
     * no-address view. A non-null one clears and rebuilds the views on each call, so repeated
     * calls do not stack layouts.
     */
    public void setReceiveAddress(ReceiveAddress address) {
        if(address == null) {
            switch (mUserAddrType) {
                case NEW_USER:
                    break;
                case OLD_USER:
                    showNoAddressView();
                    break;
                default:
                    showNoAddressView();
                    break;
            }
        } else {
            removeAllViews();
            init();

            // Assigned before the data is filled in because the setText calls there fire the
            // new-user watchers, which write into this object.
            mReceiveAddress = address;
            switch (mUserAddrType) {
                case NEW_USER:
                    setNewUserRecAddrData(address);
                    break;
                case OLD_USER:
                    setOldUserRecAddrData(address);
                    break;
                default:
                    setOldUserRecAddrData(address);
                    break;
            }
        }
    }

    /**
     * 设置新用户的收地址信息
     */
    private void setNewUserRecAddrData(ReceiveAddress address) {
        if (address != null) {
            if (StringUtil.isNullorBlank(address.getReceiveName())) {
                mEdtNewUserRecName.setText("");
            } else {
                mEdtNewUserRecName.setText(address.getReceiveName());
            }

            if (StringUtil.isNullorBlank(address.getReceivePhone())) {
                mEdtNewUserRecPhone.setText("");
            } else {
                mEdtNewUserRecPhone.setText(address.getReceivePhone());
            }

            if (DydApplication.sAppLogicLocation != null) {
                mTvNewUserSelectArea.setText(DydApplication.sAppLogicLocation.getDistrict());
                //保存自己的省市县
                mReceiveAddress.setProvince(DydApplication.sAppLogicLocation.getProvince());
                mReceiveAddress.setCity(DydApplication.sAppLogicLocation.getCity());
                mReceiveAddress.setDistrict(DydApplication.sAppLogicLocation.getDistrict());
            } else {
                mTvNewUserSelectArea.setText("点击选择区域");
            }

            if (StringUtil.isNullorBlank(address.getAddress())) {
                mEdtNewUserRecAddress.setText("");
            } else {
                mEdtNewUserRecAddress.setText(address.getAddress());
            }
        }
    }

    // 设置老用户收货地址
    private void setOldUserRecAddrData(ReceiveAddress address) {
        if (address != null) {
            if (StringUtil.isNullorBlank(address.getAddress())) {
                showNoAddressView();
            } else {
                if (StringUtil.isNullorBlank(address.getReceiveName())) {
                    mTvOlderUserRecName.setText("");
                } else {
                    mTvOlderUserRecName.setText(address.getReceiveName());
                }

                if (StringUtil.isNullorBlank(address.getReceivePhone())) {
                    mTvOlderUserRecPhone.setText("");
                } else {
                    mTvOlderUserRecPhone.setText(address.getReceivePhone());
                }

                if (StringUtil.isNullorBlank(address.getAddress())) {
                    mTvOlderUserRecAddress.setText("");
                } else {
                    switch (address.getAddrType()) {
                        case 1:
                            mTvOlderUserRecAddress.setText(getAddressSpanned(address.getDetailAddress(), R.drawable.ic_addr_company));
                            break;
                        case 2:
                            mTvOlderUserRecAddress.setText(getAddressSpanned(address.getDetailAddress(), R.drawable.ic_addr_home));
                            break;
                        default:
                            mTvOlderUserRecAddress.setText(address.getDetailAddress());
                            break;
                    }
                }
            }
        }
    }

    //显示没有收货地址的布局
    private void showNoAddressView() {
        // The views held in the fields stay referenced but are detached from this layout.
        removeAllViews();
        View.inflate(mContext, R.layout.layout_order_confrim_no_address, this);
    }

    // 显示省市区的dialog
    private void showSelectAreaDialog() {
        // Built once and reused, so the same listener handles every later selection. Tag 0 sets
        // the province and clears city and district, tag 1 sets the city and clears the district,
        // and tag 2 sets the district. The label joins the non-blank parts with no separator:
        // province "A", city "B" and an empty district give "AB".
        if (mAreaDialog == null) {
            mAreaDialog = new ProvinceCityAreaDialog(mContext, "请选择省市区", new ProvinceCityAreaChangeListener() {
                @Override
                public void onProvinceCityAreaChange(int areaTag, String newData) {
                    switch (areaTag) {
                        case 0:
                            mReceiveAddress.setProvince(newData);
                            mReceiveAddress.setCity("");
                            mReceiveAddress.setDistrict("");
                            break;
                        case 1:
                            mReceiveAddress.setCity(newData);
                            mReceiveAddress.setDistrict("");
                            break;
                        case 2:
                            mReceiveAddress.setDistrict(newData);
                            break;
                    }

                    StringBuilder sb = new StringBuilder();
                    if(!StringUtil.isNullorBlank(mReceiveAddress.getProvince())) {
                        sb.append(mReceiveAddress.getProvince());
                    }
                    if(!StringUtil.isNullorBlank(mReceiveAddress.getCity())) {
                        sb.append(mReceiveAddress.getCity());
                    }
                    if(!StringUtil.isNullorBlank(mReceiveAddress.getDistrict())) {
                        sb.append(mReceiveAddress.getDistrict());
                    }
                    mTvNewUserSelectArea.setText(sb.toString());
                }
            });
        }

        mAreaDialog.show();
    }

    /**
     * 搜索附近地址
     */
    private void searchNearby(String keyWord) {
        // Created on first use, anchored as a drop-down under the order_confirm_address_down_line
        // view, and reused after that.
        if (mNearbyPop == null) {
            mNearbyPop = new LocationTipPopWindow(mContext);
            mNearbyPop.setIsFilter(false, "");
            mNearbyPop.setPopItemOnClickListener(this);
            mNearbyPop.setShowAsDropDownView(findViewById(R.id.order_confirm_address_down_line));
        }

        // An empty or blank keyword runs the non-keyword search with 1000, but only when the app
        // has a location; setPageNum(0) restarts paging before each new search.
        if (StringUtil.isNullorBlank(keyWord)) {
            if (DydApplication.sAppLogicLocation != null) {
                mNearbyPop.setPageNum(0);
                mNearbyPop.searchNearby(1000);
            }
        } else if (keyWord.length() <= SEARCH_MAX_LEN) {
            mNearbyPop.setPageNum(0);
            mNearbyPop.searchNearby(keyWord);
        } else {
            dismissPopuWindow();
        }

    }

    /**
     * 关闭popuwindow
     */
    private void dismissPopuWindow() {
        if (mNearbyPop != null) {
            mNearbyPop.dismiss();
        }
    }

    @Override
    public void onPopItemOnClick(XXLocation aLocation) {
        // Setting the text fires the address watcher, which stores it and, while the field has
        // focus, runs another search. The event is logged even when no location is passed.
        if (aLocation != null) {
            mEdtNewUserRecAddress.setText(aLocation.getAddress());
            setMousePosition(mEdtNewUserRecAddress);
        }
        StatisticsUtil.onEvent(mContext, R.string.dyd_event_new_user_create_order_select_address_search_result);
    }

    /**
     * 设置光标位置（移到文字末尾）
     */
    protected void setMousePosition(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 获取 收货地址的描述，包含图片
     */
    private Spanned getAddressSpanned(String address, final int drawableId) {
        return Html.fromHtml(address + "　<img src=''/>", new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                drawable = mContext.getResources().getDrawable(drawableId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null);
    }
}
