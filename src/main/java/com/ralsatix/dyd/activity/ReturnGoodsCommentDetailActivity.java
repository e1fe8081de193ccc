/*
 * Loads and shows the evaluation of one return order, identified by the "thid" extra. The request
 * goes to the application-wide Volley queue. On a success code, the nested data.returnMessageInfo
 * object is mapped to a CommentReturnGoodsVO, whose grade, date and content fill three text views.
 * Non-success codes go to the inherited onHandleServerCode, and parse failures and network errors
 * show toasts.
 */
package com.ralsatix.dyd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.entity.CommentReturnGoodsVO;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.HashMap;

public class ReturnGoodsCommentDetailActivity extends BaseActivity {
	private final static String TAG = "ReturnGoodsCommentDetailActivity";
	private static final String API_GET_COMMENT_DETAIL = "/Order/ReturnOrderEvaluationInfo";
	
	private TextView mTvReturn, mTvTitle;
	protected Dialog mSubmitDialog;
	private String thid;
	private TextView mTvCommentResul;
	private TextView mTvDate;
	private TextView mTvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initComment, which sends it as the only request parameter.
		thid = getIntent().getStringExtra("thid");
		setContentView(R.layout.a_return_goods_comment_detail);
		initView();
		initComment();
	}
	
	private void initView() {
		mTvCommentResul = (TextView)findViewById(R.id.tv_comment_result_value);
		mTvDate = (TextView)findViewById(R.id.tv_comment_date);
		mTvContent = (TextView)findViewById(R.id.tv_comment_content);
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(
				R.string.title_comment_detail_return_goods));
	}

	private void initComment() {

        // A new progress dialog is created only if none exists or the previous one is no longer
        // showing, so repeated calls do not stack dialogs.
        if(mSubmitDialog == null || mSubmitDialog.isShowing() == false)
        {
        	mSubmitDialog = ProgressUtil.showProgressDialog(this, 0);
        }
        
        HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("thid", thid);
        
        DydApplication.getRequestQueue().add(new CustomRequest(API_GET_COMMENT_DETAIL, AuthUtil.convertAuth(params),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    	// Dismissed before parsing, so the dialog closes whatever the outcome
                    	// below.
                    	mSubmitDialog.dismiss();
                        try {
                            XXLog.d(TAG, "response::" + response);
                            JsonObject data = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(data);
                            if (JsonUtil.isReqeustSuccess(code)) {
                            	// A missing "data" or "returnMessageInfo" object throws, and the
                            	// catch shows the server-busy toast.
                            	JsonObject jsonData = data.get("data").getAsJsonObject();
                            	JsonObject jsonMsg = jsonData.get("returnMessageInfo").getAsJsonObject();
                            	CommentReturnGoodsVO vo = JsonUtil.parseJson2Model(jsonMsg, CommentReturnGoodsVO.class);
                            	// If mapping yields null, the views keep their layout text.
                            	if(vo != null)
                            	{
                            		initData(vo);
                            	}
                            } else {
                                onHandleServerCode(code, data, API_GET_COMMENT_DETAIL);
                            }
                        } catch (Exception e) {
                        	ToastUtil.showMessage(mContext, R.string.tip_server_on_busy);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	mSubmitDialog.dismiss();
                    	ToastUtil.showMessage(mContext, R.string.tip_net_error);
                    }
                }));
	}
	
	private void initData(CommentReturnGoodsVO vo)
	{
		// Grades 1, 2 and 3 map to negative, neutral and positive labels; any other grade leaves
		// the label as it was.
		if(vo.getGrade() == 1)
		{
			mTvCommentResul.setText("差评");
		}
		if(vo.getGrade() == 2)
		{
			mTvCommentResul.setText("中评");
		}
		if(vo.getGrade() == 3)
		{
			mTvCommentResul.setText("好评");
		}
		
		// The comment date is formatted relative to the last time reported by the server, not the
		// device clock.
		mTvDate.setText(DateUtil.formatOrderDate(mContext, DydApplication.getsLastServerTime(), vo.getDate()));
		
		String content = String.format(getString(R.string.format_comment_content_return_goods), vo.getContent());
		SpannableStringBuilder style = new SpannableStringBuilder(content);
        // Only characters from index 5 to the end get the colour span; the first five characters
        // of the formatted string keep the default colour. For example, a 12-character string has
        // characters 5 through 11 coloured.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(com.cytetor.lib.base.R.color.font_black_f5)),
                5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvContent.setText(style);
	}
}
