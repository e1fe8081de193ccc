/*
 * Lets the user set speed, quality and service scores for an order comment on a three-bar seek
 * group and forwards them to PingjiaActivity. onCreate reads an optional serialized Comment from
 * the "comment" extra, binds the views, and fills the bars from the Comment's three stored scores
 * when it is present. Submitting goes ahead only when all three scores are non-blank. The screen's
 * own Intent is then reused, so the extras it arrived with travel along with the new score extras.
 * Page start and end statistics are paired in onResume and onPause.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Comment;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.views.CustomSeekBarGroup;

/**
 * 给晒单以及评价打分的页面
 * 
 */
public class PingjiaScoreActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = PingjiaScoreActivity.class.getSimpleName();

	private CustomSeekBarGroup mSeekBarGroup;
	private TextView mTvReturn;
	private TextView mTvTitle;
	private Button mBtnSubmit;
	private Comment mCommentModel;
	private TextView mTvCommentScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ping_jia_score);
		mCommentModel = (Comment) getIntent().getSerializableExtra("comment");
		// This must run before initScoreValues, because initSeekBar is what assigns mSeekBarGroup;
		// reversing the order would leave it null.
		initView();
    if(mCommentModel != null){
      initScoreValues();
    }
	}

	/**
	 * 初始化各种控件
	 */
	private void initView() {
		initTitleView();
		initSeekBar();
		initSubmitView();
		initTipView();
	}

	/**
	 * 初始化打分顶部提示
	 */
  private void initTipView() {
    mTvCommentScore = (TextView) findViewById(R.id.tv_comment_score);
    mTvCommentScore.setText(DydApplication.getCommentScore());
  }

  private void initTitleView() {
		mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
		mTvReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
		mTvTitle.setText(getResources().getString(R.string.pj_ping_jia_score_title));
	}

	private void initScoreValues() {
	  mSeekBarGroup.setSpeedSeekBarScore(mCommentModel.getDdsdpf());
	  mSeekBarGroup.setQualitySeekBarScore(mCommentModel.getDdzlpf());
	  mSeekBarGroup.setServiceSeekBarScore(mCommentModel.getDdfwpf());
	}

	private void initSeekBar() {
		mSeekBarGroup = (CustomSeekBarGroup) findViewById(R.id.sb_ping_jia_score);
	}

	private void initSubmitView() {
		mBtnSubmit = (Button) findViewById(R.id.btn_submit_ping_jia_score);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_title_back:
			this.onBackPressed();
			break;
		case R.id.btn_submit_ping_jia_score:
			if (checkScore()) {
				// Reusing getIntent() instead of building a new Intent carries every extra this
				// screen received on to PingjiaActivity; setClass only changes the target.
				Intent intent = getIntent();
				intent.setClass(this, PingjiaActivity.class);
				intent.putExtra("speedScore", mSeekBarGroup.getSpeedScore());
				intent.putExtra("qualityScore", mSeekBarGroup.getQualityScore());
				intent.putExtra("serviceScore", mSeekBarGroup.getServiceScore());
				intent.putExtra("comment", mCommentModel);
				startActivity(intent);
			}
			// This is logged on every press of submit, including presses where checkScore fails
			// and nothing is started.
			StatisticsUtil.onEvent(this, R.string.dyd_event_comment_submit_score);
			break;
		default:
			break;
		}
	}

	/**
	 * 检测值是否都正常
	 */
	private boolean checkScore() {
		// A single blank score fails the whole check, so the user stays on this screen until all
		// three bars have a value.
		if (StringUtil.isNullorBlank(mSeekBarGroup.getSpeedScore())
				|| StringUtil.isNullorBlank(mSeekBarGroup.getQualityScore())
				|| StringUtil.isNullorBlank(mSeekBarGroup.getServiceScore())) {
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calling finish after super.onBackPressed makes both the title back arrow and the system
		// back key end this screen.
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(this, R.string.pj_ping_jia_score_title);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(this, R.string.pj_ping_jia_score_title);
	}
}
