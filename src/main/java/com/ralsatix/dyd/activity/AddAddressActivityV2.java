/*
 * Screen for entering a delivery address in one of three modes, chosen from the launching intent:
 * editing a saved address, editing an order's address, or adding a new one. onCreate reads the
 * extras, binds the views and fills them from mRecAddress, which also holds the region returned
 * later by onActivityResult. Clicks drive setSex and setAddrType, which keep mSex and mAddType in
 * step with the selected images. Saving runs checkInput and then submitAddress. submitAddress
 * builds a RecAddressReq for the mode, sends it through HttpLoader and closes the screen on
 * success.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.handler.EditRecAddrHandler;
import com.ralsatix.dyd.net.http.HttpLoader;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.request.RecAddressReq;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressDialog;

/**
 * 添加收货地址
 *
 */
public class AddAddressActivityV2 extends BaseActivity implements View.OnClickListener {
	private final String TAG  = AddAddressActivityV2.class.getSimpleName();
	/**
	 * The first two modes are set only when a receive address arrives in the intent. The mode
	 * picks the title, the page statistics, the request action and the success message.
	 */
	private final int UPDATE_USER_ADDRESS = 0;
	private final int UPDATE_ORDER_ADDRESS = 1;
	private final int ADD_USER_ADDRESS = 2;
	/**
	 * Derived in setAddrType from the selection state of the two images rather than from its
	 * argument, and sent with every request.
	 */
	private int mAddType = 0;
	private int mActionType = ADD_USER_ADDRESS;
	private ReceiveAddress mRecAddress;
	private String mOrderNo;
	/**
	 * Its address is sent as the dw address in every request. It is set in getIntentData and not
	 * changed anywhere else in this class.
	 */
	private XXLocation mLocation;
	/**
	 * Recomputed by setSex from which image is selected, so it always matches what the screen
	 * shows.
	 */
	private int mSex;
	private CustomProgressDialog progressDialog;
	private TextView mTvTitle;
	private EditText mEdtName;
	private ImageView mIvMan;
	private ImageView mIvWoman;
	private EditText mEdtPhone;
	private TextView mTvSelectAddr;
	private EditText mEdtAddrDetail;
	private ImageView mIvCompany;
	private ImageView mIvHome;
	/***************************override function************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView picks the title from the mode set by getIntentData, and
		// initData needs the views bound by initView.
		setContentView(R.layout.a_add_address_v2);
		getIntentData();
		initView();
		initListener();
		initData();
	}

	private void getIntentData() {
		if(getIntent() != null){
			mRecAddress = (ReceiveAddress) getIntent().getSerializableExtra("key_receive_address");
			mOrderNo = getIntent().getStringExtra("key_order_no");
			mLocation = new XXLocation();
			// A blank order number means a saved address is being edited, and any order number
			// means the order's address is, e.g. an empty string gives UPDATE_USER_ADDRESS.
			if(mRecAddress != null){
				//修改收货地址或者修改订单地址
				mActionType = StringUtil.isNullorBlank(mOrderNo) ? UPDATE_USER_ADDRESS : UPDATE_ORDER_ADDRESS;
				// Builds a fresh location from the edited address's coordinates and region so the
				// request keeps its stored position.
				mLocation.setLongitude(mRecAddress.getLongitude());
				mLocation.setLatitude(mRecAddress.getLatitude());
				mLocation.setProvince(mRecAddress.getProvince());
				mLocation.setCity(mRecAddress.getCity());
				mLocation.setDistrict(mRecAddress.getDistrict());
				mLocation.setAddress(mRecAddress.getDwdz());
			} else {//新增收货地址
				mActionType = ADD_USER_ADDRESS;
				if(DydApplication.sAppLogicLocation != null){
					// This keeps a reference to the shared application location, not a copy. Only
					// then is the new address prefilled with the stored member's name and phone.
					// With no application location it starts empty and the region is picked.
					mLocation = DydApplication.sAppLogicLocation;
					mRecAddress = new ReceiveAddress();
					Member member = PreferenceUtil.getMemberInfo();
					if(member != null){
						mRecAddress.setReceiveName(member.getUsername());
						mRecAddress.setReceivePhone(member.getPhoneNumber());
					}
				} else {
					mRecAddress = new ReceiveAddress();
				}
			}
		}
	}
	
	private void initView() {
		mTvTitle = findView(R.id.tv_common_title_title);
		
		mEdtName = findView(R.id.edt_receive_name);
		mIvMan = findView(R.id.iv_receive_sex_man);
		mIvWoman = findView(R.id.iv_receive_sex_woman);
		
		mEdtPhone = findView(R.id.edt_receive_phone);
		mTvSelectAddr = findView(R.id.tv_receive_select_address);
		mEdtAddrDetail = findView(R.id.edt_receive_addr_detail);

		mIvCompany = findView(R.id.iv_receive_company);
		mIvHome = findView(R.id.iv_receive_home);
		//标题
		switch (mActionType) {
		case UPDATE_USER_ADDRESS:
			mTvTitle.setText(getResources().getString(R.string.rd_update_address_title));;
			break;
		case UPDATE_ORDER_ADDRESS:
			mTvTitle.setText("修改订单地址");
			break;
		default:
			mTvTitle.setText(getResources().getString(R.string.rd_add_address_title));
			break;
		}
	}

	private void initListener() {
		findView(R.id.tv_common_title_back).setOnClickListener(this);
		findView(R.id.btn_receive_address_save).setOnClickListener(this);
		findView(R.id.ll_select_addr_root).setOnClickListener(this);
		findViewById(R.id.ll_receive_sex_man).setOnClickListener(this);
		findViewById(R.id.ll_receive_sex_woman).setOnClickListener(this);
		findViewById(R.id.ll_receive_company).setOnClickListener(this);
		findViewById(R.id.ll_receive_home).setOnClickListener(this);
	}
	/*填充默认数据*/
	private void initData() {
		// Blank fields keep the layout's defaults. The region label needs all three parts, or it
		// shows the prompt to pick one. The stored address type goes through the toggle in
		// setAddrType, so it ends up selected only if its image starts unselected.
		if(mRecAddress != null){
			//填充签收人姓名
			if(!StringUtil.isNullorBlank(mRecAddress.getReceiveName())){
				mEdtName.setText(mRecAddress.getReceiveName());
			}
			//填充签收人性别
			setSex(mRecAddress.getSex());
			//填充签收人手机号
			if(!StringUtil.isNullorBlank(mRecAddress.getReceivePhone())){
				mEdtPhone.setText(mRecAddress.getReceivePhone());
			}
			//填充所在地区
			if(StringUtil.isNullorBlank(mRecAddress.getProvince()) 
					|| StringUtil.isNullorBlank(mRecAddress.getCity())
					|| StringUtil.isNullorBlank(mRecAddress.getDistrict())){
				mTvSelectAddr.setText("点击选择");
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(mRecAddress.getProvince())
				  .append(mRecAddress.getCity())
				  .append(mRecAddress.getDistrict());
				mTvSelectAddr.setText(sb.toString());
			}
			//填充详细地址
			if(!StringUtil.isNullorBlank(mRecAddress.getDetailAddress())){
				mEdtAddrDetail.setText(mRecAddress.getAddress());
			}
			//设置地址类型
			setAddrType(mRecAddress.getAddrType());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only a new address puts focus on the name field; edits open without moving focus.
		switch (mActionType) {
			case ADD_USER_ADDRESS:
				mEdtName.requestFocus();
				break;
		}
		// Each mode starts a page under its own string, and onPause ends the same one, so the two
		// switches must stay in step.
		switch (mActionType) {
		case UPDATE_USER_ADDRESS:
			StatisticsUtil.onPageStart(this,R.string.page_title_update_address);
			break;
		case UPDATE_ORDER_ADDRESS:
			StatisticsUtil.onPageStart(this,R.string.dyd_event_add_address_update);
			break;
		case ADD_USER_ADDRESS:
			StatisticsUtil.onPageStart(this,R.string.page_title_create_address);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		switch (mActionType) {
		case UPDATE_USER_ADDRESS:
			StatisticsUtil.onPageEnd(this,R.string.page_title_update_address);
			break;
		case UPDATE_ORDER_ADDRESS:
			StatisticsUtil.onPageEnd(this,R.string.dyd_event_add_address_update);
			break;
		case ADD_USER_ADDRESS:
			StatisticsUtil.onPageEnd(this,R.string.page_title_create_address);
			break;
		}
	}

	/*检查签收人信息输入*/
	private boolean checkInput(){
		// Checks run in a fixed order and stop at the first failure, which shows its message and,
		// except for the region, focuses the field at fault.
		String name = mEdtName.getText().toString();
		String phone = mEdtPhone.getText().toString();
		String address = mEdtAddrDetail.getText().toString();
		if(StringUtil.isNullorBlank(name)){
			//检查姓名输入
			ToastUtil.showMessage(AddAddressActivityV2.this,getString(R.string.receive_name_can_not_empty));
			mEdtName.requestFocus();
			return false;
		} else if(StringUtil.isNullorBlank(phone)){//检查手机号输入
			ToastUtil.showMessage(AddAddressActivityV2.this,getString(R.string.phone_number_is_empty));
			mEdtPhone.requestFocus();
			return false;
		} else if(!StringUtil.isNullorBlank(phone) && phone.matches("^[0-9]*$" ) == false){
			// Reached when the phone holds any non-digit, so "138 0000 0000" or a leading "+"
			// fails here before the length check.
			ToastUtil.showMessage(mContext, getString(R.string.tip_phone_type_not_correct));
			mEdtPhone.requestFocus();
			setMousePosition(mEdtPhone);
			return false;
		}
		phone = phone.trim();
		// Needs at least 8 characters that the platform's global number check accepts; "1234567"
		// has 7 digits and fails here.
		if(!PhoneNumberUtils.isGlobalPhoneNumber(phone) || phone.length() < 8){//检查手机号的合法性
			ToastUtil.showMessage(AddAddressActivityV2.this,getString(R.string.phone_number_is_wrong));
			mEdtPhone.requestFocus();
			setMousePosition(mEdtPhone);
			return false;
		} else if(StringUtil.isNullorBlank(mRecAddress.getProvince())
				|| StringUtil.isNullorBlank(mRecAddress.getCity())
				|| StringUtil.isNullorBlank(mRecAddress.getDistrict())){//检查地区输入
			// The region is checked on mRecAddress, filled from the intent or by onActivityResult,
			// not from the label text.
			ToastUtil.showMessage(AddAddressActivityV2.this,getString(R.string.area_can_not_empty));
			return false;
		} else if(StringUtil.isNullorBlank(address)){//检查详细地址输入
			ToastUtil.showMessage(AddAddressActivityV2.this,getString(R.string.address_can_not_empty));
			mEdtAddrDetail.requestFocus();
			setMousePosition(mEdtAddrDetail);
			return false;
		}
		return true;
	}
	//设置签收人性别：1 男，2 女，0 未选择
	private void setSex(int sex) {
		// Any value other than 1 or 2, including 0 from an address with no sex set, clears both
		// images.
		switch (sex) {
		case 1:
			mIvMan.setSelected(true);
			mIvWoman.setSelected(false);
			break;
		case 2:
			mIvWoman.setSelected(true);
			mIvMan.setSelected(false);
			break;
		default:
			mIvMan.setSelected(false);
			mIvWoman.setSelected(false);
			break;
		}
		// Because mSex is read back from the images, a call such as setSex(5) leaves it 0.
		if(mIvMan.isSelected()){
			mSex = 1;
		} else if(mIvWoman.isSelected()){
			mSex = 2;
		} else {
			mSex = 0;
		}
	}
	//设置地址类型：1 公司，2 家庭，0 普通
	private void setAddrType(int type){
		// The chosen type toggles its image and the other is cleared, so a second click on the
		// same type unselects it: with company selected, setAddrType(1) leaves both off and
		// mAddType 0.
		switch (type) {
		case 1:
			mIvCompany.setSelected(!mIvCompany.isSelected());
			mIvHome.setSelected(false);
			break;
		case 2:
			mIvHome.setSelected(!mIvHome.isSelected());
			mIvCompany.setSelected(false);
			break;
		default:
			mIvCompany.setSelected(false);
			mIvHome.setSelected(false);
			break;
		}
		if(mIvCompany.isSelected()){
			mAddType = 1;
		} else if(mIvHome.isSelected()){
			mAddType = 2;
		} else {
			mAddType = 0;
		}
	}
	
	private void submitAddress(){
		RecAddressReq request = null;
		// 请求动作：1 更新，2 更新订单地址，0 新增
		switch (mActionType) {
		case UPDATE_USER_ADDRESS:
			request = new RecAddressReq(1);
			break;
		case UPDATE_ORDER_ADDRESS:
			request = new RecAddressReq(2);
			break;
		default:
			request = new RecAddressReq(0);
			break;
		}
		
		// UPDATE_USER_ADDRESS has no break: it sets the edited address's index and falls into
		// default, which fills the same fields as a new address.
		switch (mActionType) {
		case UPDATE_USER_ADDRESS:
			request.setIndex(mRecAddress.getIndex());
		default://收货地址添加或者更改
			request.setName(mEdtName.getText().toString().trim());
			request.setPhone(mEdtPhone.getText().toString().trim());
			request.setProvince(mRecAddress.getProvince());
			request.setCity(mRecAddress.getCity());
			request.setDistrict(mRecAddress.getDistrict());
			request.setDetailAddr(mEdtAddrDetail.getText().toString().trim());
			break;
		// Reached only for order edits even though it follows default, because a switch jumps to
		// the matching label; the order fields get the same trimmed input.
		case UPDATE_ORDER_ADDRESS://更新订单中的收货地址
			request.setOrderNo(mOrderNo);
			request.setOrderRecName(mEdtName.getText().toString().trim());
			request.setOrderRecPhone(mEdtPhone.getText().toString().trim());
			request.setOrderRecProvince(mRecAddress.getProvince());
			request.setOrderRecCity(mRecAddress.getCity());
			request.setOrderRecDistrict(mRecAddress.getDistrict());
			request.setOrderRecAddress(mEdtAddrDetail.getText().toString().trim());
			break;
		}
		// These three fields are set for every mode, after the mode-specific ones.
		request.setSex(mSex);
		request.setAddrType(mAddType);
		request.setDwAddr(mLocation.getAddress());
		
		// The listener gets a start code first, then success or failure; tag 0 is passed with the
		// handler.
		HttpLoader.getInstance().addRecAddress(new EditRecAddrHandler(request,new HttpResponseListener() {
			
			@Override
			public void onResponse(int code, Object jsonObject, int tag) {
				// 0 开始，1 成功，2 失败
				switch(code){
				case HttpResponseListener.RESPONSE_START:
					// Shows the single dialog that is reused across submits.
					showProgressDialog();
					break;
				case HttpResponseListener.RESPONSE_SUCCESS:
					switch (mActionType) {
					case UPDATE_USER_ADDRESS:
						ToastUtil.showMessage(mContext,"更新地址成功");
						StatisticsUtil.onEvent(mContext,R.string.dyd_event_add_address_update);
						break;
					case UPDATE_ORDER_ADDRESS:
						ToastUtil.showMessage(mContext,"修改订单地址成功");
						break;
					case ADD_USER_ADDRESS:
						ToastUtil.showMessage(mContext,"新增地址成功");
						StatisticsUtil.onEvent(mContext,R.string.dyd_event_add_address_submit);
						break;
					}

					// Closes the dialog before finishing, so the screen closes only after a
					// successful response.
					dismissProgressDialog();
					finish();		
					break;
				case HttpResponseListener.RESPONSE_FAIL:
					dismissProgressDialog();
					// The same failure text is used in all three modes; the response object's text
					// follows a colon when it is not null.
					ToastUtil.showMessage(mContext, "新增地址失败"
							+ (ObjectUtil.isNull(jsonObject)? "" : (":" + jsonObject.toString())));
					break;
				// Any other code only closes the dialog.
				default:
					dismissProgressDialog();
					break;
				}
			}
		}, 0));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_receive_sex_man://男性
			setSex(1);
			break;
		case R.id.ll_receive_sex_woman://女性
			setSex(2);
			break;
		case R.id.ll_select_addr_root://进入选择地址页面
			// The picked region comes back through onActivityResult.
			IntentManager.getInstance().goAddressSelectActivity(this);
			break;
		case R.id.ll_receive_company://公司地址
			setAddrType(1);
			break;
		case R.id.ll_receive_home://家庭地址
			setAddrType(2);
			break;
		case R.id.btn_receive_address_save://保存地址
			// Nothing is sent unless every check passes; checkInput has already shown the reason
			// otherwise.
			if(checkInput()){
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. Only RESULT_OK with data updates the region, read from the
		// extras provinceName, cityName and districtName.
		if(resultCode == RESULT_OK ){
			if(data == null){
				XXLog.e(TAG, "on activity result data is null");
			} else {
				mRecAddress.setProvince(data.getStringExtra("provinceName"));
				mRecAddress.setCity(data.getStringExtra("cityName"));
				mRecAddress.setDistrict(data.getStringExtra("districtName"));
				// Joins the three names with no separator, as initData does. Only mRecAddress and
				// the label change here; mLocation keeps the value set in getIntentData.
				StringBuilder sb = new StringBuilder();
				sb.append(mRecAddress.getProvince())
				  .append(mRecAddress.getCity())
				  .append(mRecAddress.getDistrict());
				mTvSelectAddr.setText(sb.toString());
				XXLog.d(TAG, "select location:" + sb.toString());
			}
		}
	}
	//======================================private function==================================//
	@SuppressWarnings("unchecked")
	private <T extends View> T findView (int id){
		// The target type is inferred from the assignment, so binding an id to the wrong view type
		// throws ClassCastException where the result is assigned.
		return (T) findViewById(id);
	}
	
	private void setMousePosition(EditText view){
		Editable editable = view.getText();  
		// Moves the cursor to the end of the text so the user can keep typing after a failed
		// check. It does nothing if the text is not spannable.
		if(editable instanceof Spannable){  
		    Spannable text = (Spannable)editable;  
		    Selection.setSelection(text, editable.length());   
		}  
	}
	
	private void showProgressDialog() {
		// Created on the first submit and reused for later ones.
		if (progressDialog == null) {
			progressDialog = ProgressUtil.showProgressDialog(this, R.string.is_submitting);
		}
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		// Does nothing before the first dialog exists, e.g. on a failure code with no start code
		// before it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish runs after the default back handling.
		super.onBackPressed();
		finish();
	}
}
