/*
 * Lets the user edit the receiver name, phone and address of an order and send them to the order
 * receiver update endpoint. The starting values and order number come from the launching intent's
 * extras. The address field drives a nearby-place popup: its focus and text listeners call
 * searchNearby only after isResume is set in onAttachedToWindow. A pick from the popup writes back
 * into the field, which fires the text listener again. On submit, checkInputText validates the
 * fields and fills the shared params map that the request sends. On network failure, the error
 * view's reload button resubmits, and onStop cancels all pending requests.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomEditText;
import com.ralsatix.dyd.views.ErrorView;
import com.ralsatix.dyd.views.popupwindow.NearbyPopWindow;
import com.ralsatix.dyd.views.popupwindow.listener.PopItemOnClickListener;
import com.ralsatix.dyd.error.ErrCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyOrderAddressActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ModifyOrderAddressActivity.class.getSimpleName();
    /**
     * Passed to CustomRequest on its own, with no base URL added here.
     */
    private static final String UPDATE_ORDER_ADDRESS_API = "/Order/UpdateOrderReceiver";
    
	/**
	 * Keywords longer than this close the popup instead of searching.
	 */
	private static final int SEARCH_MAX_LEN = 4;
	
	private View mContentView;
	private Button mBtnSubmit;
	private EditText mEdtName;
	private EditText mEdtPhone;
	private CustomEditText mTvAddress;
	private TextView mTvReturn;
	private TextView mTvTitle;
	private NearbyPopWindow mNearbyPop;
	
	private InputMethodManager imm;
	private Dialog progressDialog;
	private ErrorView mErrorView;
	
	private RequestQueue mQueue;
	
	/**
	 * Written only by checkInputText when every check passes, and reused across submissions with
	 * its four keys overwritten each time.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	
    private String receiveName;
    private String receivePhone;
    private String receiveAddress;
    private String orderNo;
    
    /**
     * Stays false until the window is attached, so the text set by initData and any focus changes
     * during setup never start a search.
     */
    private boolean isResume=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_add_address);
        
        // Expects the launching intent to carry extras with the four keys read below.
        retrieveData();
        
        initView();
        // Runs after initView because it fills the views that initView looks up.
        initData();
        
        mQueue = Volley.newRequestQueue(this);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    private void retrieveData(){
 	   	Intent intent = getIntent();
 	   	Bundle bundle = intent.getExtras();
 	   
 	   	receiveName = bundle.getString("receiveName");
 	   	receivePhone = bundle.getString("receivePhone");
 	   	receiveAddress = bundle.getString("receiveAddress");
 	   	orderNo = bundle.getString("orderNo");
    }
    
    private void initView() {
    	initTitleView();
    	initEditView();
    	initSubmitView();
    	initNetworkFailedView();
    	initLocationPop();
    }

	private void initTitleView(){
		mTvReturn = (TextView)findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView)findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.title_edit_address));
	}

    private void initEditView(){
        mEdtName = (EditText)findViewById(R.id.edt_receive_name);
        mEdtPhone = (EditText)findViewById(R.id.edt_receive_phone);
        mTvAddress = (CustomEditText)findViewById(R.id.edt_address);
        
        mTvAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String inputWord = mTvAddress.getText().toString().trim();
				// Searches only while the field is focused and attached; losing focus hides the
				// clear icon and the popup. For example, gaining focus with "abc" searches "abc"
				// and shows the icon.
				if(hasFocus&&isResume){
					searchNearby(inputWord);
					mTvAddress.setRightDrawableVisible(inputWord.length()>0?true:false);
				}else {
					mTvAddress.setRightDrawableVisible(false);
					dismissPopuWindow();
				}
			}
		});
        
        mTvAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Receives the whole current text, so each edit searches again or closes the
				// popup, as searchNearby decides.
				if(s!=null&&isResume){
					searchNearby(s.toString());
					mTvAddress.setRightDrawableVisible(s.length()>0);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
    
    private void initSubmitView(){
        mBtnSubmit = (Button)findViewById(R.id.bt_save_address);
        mBtnSubmit.setOnClickListener(this);
    }
    
    private void initNetworkFailedView(){
        mErrorView = (ErrorView)findViewById(R.id.ev_add_address_error_view);
        mContentView = findViewById(R.id.sv_add_address);
    }
    
    private void initLocationPop(){
    	mNearbyPop = new NearbyPopWindow(this);
    	// Anchors the dropdown below the address field's underline view.
    	mNearbyPop.setShowAsDropDownView(findViewById(R.id.edt_address_bottom_line));        
    	mNearbyPop.setPopItemOnClickListener(new PopItemOnClickListener() {
			@Override
			public void onPopItemOnClick(XXLocation xxlocation) {
				if(xxlocation!=null){
					// Setting the text fires the text watcher, so an address of four characters or
					// fewer searches again, and a longer one closes the popup.
					mTvAddress.setText(xxlocation.getAddress());
					setMousePosition(mTvAddress);
				}
			}
		});
    }
    
    private void initData() {
    	mEdtName.setText(receiveName);
    	// Puts the caret after the prefilled text in each field.
    	setMousePosition(mEdtName);
    	mEdtPhone.setText(receivePhone);
    	setMousePosition(mEdtPhone);
    	mTvAddress.setText(receiveAddress);
    	setMousePosition(mTvAddress);
    }

    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings the form back and resubmits, which runs validation again on the current
                // field values.
                showContentView();
                submitAddress();
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

	@Override
	public void onClick(View v) {
		// Hides the keyboard before any click is handled, including the back click.
		hideKeyboard();
		switch (v.getId()) {
		case R.id.bt_save_address:
			submitAddress();
			break;
		case R.id.tv_common_title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void hideKeyboard(){
		if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		}  
	}
	
	private void submitAddress(){
        if (checkInputText()) {
        	// Kept unclickable until the response or error listener re-enables it, which blocks
        	// duplicate submits.
        	mBtnSubmit.setClickable(false);
        	progressDialog =  ProgressUtil.showProgressDialog(this, R.string.is_submitting);
        	mQueue.add(new CustomRequest(UPDATE_ORDER_ADDRESS_API, AuthUtil.convertAuth(params),
	    		new Response.Listener<String>() {
	    	        @Override
	    	        public void onResponse(String response) {
	    	        	try{
	    	        		XXLog.d(TAG, response);
	    	        		JSONObject json = new JSONObject(response);
	    	        		// On success, records the event, shows a toast and leaves the screen;
	    	        		// any other code shows the server's msg and stays.
	    	        		if(json.getInt("code")==ErrCode.ERR_SERVER_SUCCESS){
		    	        		StatisticsUtil.onEvent(ModifyOrderAddressActivity.this,
		    							R.string.dyd_event_update_order_address);
	    	        			ToastUtil.showMessage(ModifyOrderAddressActivity.this,getString(R.string.add_data_success));
	    	        			onBackPressed();
	    	        		}else{
	    	        			ToastUtil.showMessage(ModifyOrderAddressActivity.this,json.getString("msg"));
	    	        		}
	    	        	}catch (Exception e) {
	    	        		// Only parse failures land here; finally still dismisses the dialog
	    	        		// and re-enables the button.
	    	        		XXLog.e(TAG, e.getMessage());
						}finally{
							progressDialog.dismiss();
							mBtnSubmit.setClickable(true);
						}
	    	        }
	    	    }, new Response.ErrorListener() {
	    	        @Override
	    	        public void onErrorResponse(VolleyError error) {
	    	        	mBtnSubmit.setClickable(true);
	    	        	progressDialog.dismiss();
	    	        	ToastUtil.showMessage(ModifyOrderAddressActivity.this,R.string.tip_net_error);
	    	        	// Swaps the form for the network error view, whose reload button calls
	    	        	// submitAddress.
	    	        	showNetErrorView();
	    	        }
	    	}));
        }
	}
	
	/**
	 * 对输入的内容做校验
	 */
	private boolean checkInputText(){
		// Checks run in order: blank name, blank phone, phone format, blank address. The first
		// failure shows a toast, focuses that field and returns false.
		boolean isValid = false;
		
		String name = mEdtName.getText().toString();
		String phone = mEdtPhone.getText().toString();
		String address = mTvAddress.getText().toString();
		
		if(StringUtil.isNullorBlank(name)){
        	ToastUtil.showMessage(this,getString(R.string.receive_name_can_not_empty));
        	mEdtName.requestFocus();
        	
        }else if(StringUtil.isNullorBlank(phone)){
        	ToastUtil.showMessage(this,getString(R.string.phone_number_is_empty));
        	mEdtPhone.requestFocus();
        	
        }else if(!(PhoneNumberUtils.isGlobalPhoneNumber(phone.trim()) && phone.trim().length()>=8)){
        	ToastUtil.showMessage(this,getString(R.string.phone_number_is_wrong));
        	mEdtPhone.requestFocus();
        	
        }else if(StringUtil.isNullorBlank(address)){
        	ToastUtil.showMessage(this,getString(R.string.address_can_not_empty));
        	mTvAddress.requestFocus();
        	
        }else{
        	// Only the phone is sent trimmed; the name and address go as typed.
        	params.put("tid", orderNo);
        	params.put("shrxm", name);
        	params.put("shrsj", phone.trim());
        	params.put("shrdz", address);
        	
        	isValid = true;
        }
		return isValid;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mQueue!=null){
		// A filter that always returns true cancels every pending request, so their listeners
		// won't run. The button is re-enabled here because its listener no longer will.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
		mBtnSubmit.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if onCreate stopped before creating the queue.
		if(mQueue!=null){
			mQueue.stop();
		}
		// Closes the popup so its window does not outlive the activity.
		dismissPopuWindow();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	StatisticsUtil.onPageStart(this,R.string.modify_order_address);
    }
    
    private void setMousePosition(EditText _editText) {
		CharSequence text = _editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
    
    @Override
   	public void onPause() {
       	super.onPause();
       	// Closes the submit spinner whenever the screen is paused.
       	if(progressDialog!=null){
       		progressDialog.dismiss();
       	}
       StatisticsUtil.onPageEnd(this,R.string.modify_order_address);
   	}
    
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Enables searching first, so the requestFocus that follows fires the focus listener and
    	// searches with the current address.
    	isResume=true;
    	mTvAddress.requestFocus();
    }
    
	/**
	 * 存在3种情况：
	 * 1，keyWord为空(无输入) ——有定位时使用经纬度进行检索
     * 2，keyWord.length()<=4 ——根据关键字查询附近
     * 3，keyWord.length()>4 ——关闭弹窗
	 * @param keyWord
	 */
	private void searchNearby(String keyWord){
    	// A blank keyword searches around the stored location only if one exists; with no
    	// location, nothing changes.
    	if(StringUtil.isNullorBlank(keyWord)){
    		if(DydApplication.sAppLogicLocation!=null){
    			mNearbyPop.setPageNum(0);
    			mNearbyPop.searchNearby(200);//根据经纬度查询
    		}
    	}else{
    		// For example, "abcd" (4 characters) searches from page 0, while "abcde" closes the
    		// popup.
    		if (keyWord.length()<= SEARCH_MAX_LEN){
    			mNearbyPop.setPageNum(0);
        		mNearbyPop.searchNearby(keyWord);//根据关键字查询
			}else{
				dismissPopuWindow();
			}
    	}
	}
	
	/**
	 * Null-checked because it can run from onDestroy or the focus listener.
	 */
	private void dismissPopuWindow(){
		if(mNearbyPop!=null){
			mNearbyPop.dismiss();
		}
	}

}
