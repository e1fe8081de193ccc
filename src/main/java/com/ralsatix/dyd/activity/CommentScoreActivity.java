/*
 * Shows three score bars (speed, quality and service) for an order comment. The bars are prefilled
 * from a Comment passed as the "comment" extra when there is one, and an optional "message" extra
 * is shown as a toast. On submit, when all three scores are non-blank, the incoming intent is
 * reused and retargeted to CommentActivity with the scores and the model, then started for a
 * result. Any result from that screen makes this one back out as well, so the two close together.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.Comment;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.CustomSeekBarGroup;

/**
 * 评价打分
 * 
 */
public class CommentScoreActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CommentScoreActivity.class.getSimpleName();

    /** 标题 */
    private TextView mTvTitle;

    /** 返回 */
    private TextView mTvReturn;

    /** 提交评分 */
    private Button mBtnSubmit;

    /** 打分部分 */
    private CustomSeekBarGroup mSeekBarGroup;

    /** 评论分送积分 */
    private TextView mTvCommentScore;

    /** 评论 Model */
    private Comment mCommentModel;

    /** 提示信息 */
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.a_comment_score);
        // Both extras may be absent; the model is then null and the bars keep their defaults, and
        // an empty message shows nothing.
        mCommentModel = (Comment) getIntent().getSerializableExtra("comment");
        msg = getIntent().getStringExtra("message");
        initView();
        if (null != mCommentModel) {
            initScoreValues();
        }
        showConfirmOrderSuccessToast();
    }

    // ====================================== private ==========================
    /**
     * 弹出确认订单成功提示框
     */
    private void showConfirmOrderSuccessToast() {
        if (!TextUtils.isEmpty(msg)) {

            ToastUtil.showMessage(this, msg);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initTitleView();
        initSeekBar();
        initSubmitView();
        initTipView();
    }

    /**
     * 初始化提示文案
     */
    private void initTipView() {
        mTvCommentScore = (TextView) findViewById(R.id.tv_comment_score);
        // The reward text comes from a value held by the application, not from this screen's
        // intent.
        mTvCommentScore.setText(DydApplication.getCommentScore());
    }

    /**
     * 初始化标题View
     */
    private void initTitleView() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.pj_ping_jia_score_title));
    }

    /**
     * 初始化 seekbar 分值
     */
    private void initScoreValues() {
        // getDdsdpf feeds the speed bar, getDdzlpf the quality bar and getDdfwpf the service bar;
        // called only when the model is not null.
        mSeekBarGroup.setSpeedSeekBarScore(mCommentModel.getDdsdpf());
        mSeekBarGroup.setQualitySeekBarScore(mCommentModel.getDdzlpf());
        mSeekBarGroup.setServiceSeekBarScore(mCommentModel.getDdfwpf());

    }

    /**
     * 初始化打分部分
     */
    private void initSeekBar() {
        mSeekBarGroup = (CustomSeekBarGroup) findViewById(R.id.sb_ping_jia_score);
    }

    /**
     * 初始化 提交打分按钮
     */
    private void initSubmitView() {
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_ping_jia_score);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit_ping_jia_score:
            if (checkScore()) {
                // Reusing getIntent means every incoming extra, such as "message", travels on to
                // CommentActivity along with the three scores.
                Intent intent = getIntent();
                intent.setClass(this, CommentActivity.class);
                intent.putExtra("speedScore", mSeekBarGroup.getSpeedScore());
                intent.putExtra("qualityScore", mSeekBarGroup.getQualityScore());
                intent.putExtra("serviceScore", mSeekBarGroup.getServiceScore());
                intent.putExtra("comment", mCommentModel);
                // Request code 0 is not checked in onActivityResult; any result triggers the back
                // step.
                startActivityForResult(intent, 0);
            }

            // stats
            StatisticsUtil.onEvent(this, R.string.dyd_event_comment_submit_score);
            break;
        case R.id.tv_common_title_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    /**
     * <p>
     * checkScore:(检验 3个评分是否全部评完).
     * </p>
     * 
     * @return 3个评分是否全部评完
     */
    private boolean checkScore() {
        // Scores are strings from the bar group; a null or blank one counts as not yet rated, and
        // all three must be set.
        return !StringUtil.isNullorBlank(mSeekBarGroup.getSpeedScore())
                && !StringUtil.isNullorBlank(mSeekBarGroup.getQualityScore())
                && !StringUtil.isNullorBlank(mSeekBarGroup.getServiceScore());
    }

    // =================================== override ==========================

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the result code, including a cancel from CommentActivity, this screen then
        // backs out too.
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult 得到 CommentActivity 的结果，之后返回去调用 onBackPressed
        onBackPressed();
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
