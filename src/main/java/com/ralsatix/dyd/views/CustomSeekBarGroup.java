/*
 * Builds a panel of three CustomCommentSeekBar rating bars from one inflated layout, giving each
 * bar its own face images and tip strings plus a shared set of score strings. Each bar gets an
 * internal change listener that relays to one group listener, so callers register once through
 * setOnSeekBarGroupListener instead of once per bar. Callers read each bar's score as a string and
 * set scores as floats. Those getters and setters rely on the bar fields assigned by initView
 * during construction.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytetor.personal.R;

public class CustomSeekBarGroup extends RelativeLayout {

	/**
	 * Can be called at any time, even after the bars have been used, because the relay reads
	 * mListener only when a change arrives; passing null silences the relay.
	 */
	public void setOnSeekBarGroupListener(OnSeekBarGroupListener listener) {
		mListener = listener;
	}

	public CustomSeekBarGroup(Context context) {
		super(context);
		initView(context);
	}

	public CustomSeekBarGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomSeekBarGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private static final String TAG = "CustomSeekBarGroup";

	CustomCommentSeekBar mSpeedSeekBar;
	CustomCommentSeekBar mQualitySeekBar;
	CustomCommentSeekBar mServiceSeekBar;

	private String[] mSpeedArr;
	private String[] mQualityArr;
	private String[] mServiceArr;
	private String[] mScoreArr;

	private TypedArray mSpeedFaceArr;
	private TypedArray mQualityFaceArr;
	private TypedArray mServiceFaceArr;

	/**
	 * The layout must be inflated into this view before the findViewById lookups, otherwise the
	 * three bars would be null and every setup call below would throw.
	 */
	private void initView(Context context) {
		View.inflate(context, R.layout.layout_comment_seekbar_group, this);
		mSpeedSeekBar = (CustomCommentSeekBar) findViewById(R.id.cus_speed_seekbar);
		mQualitySeekBar = (CustomCommentSeekBar) findViewById(R.id.cus_quality_seekbar);
		mServiceSeekBar = (CustomCommentSeekBar) findViewById(R.id.cus_service_seekbar);

		mSpeedArr = getResources().getStringArray(R.array.comment_speed_text);
		mQualityArr = getResources().getStringArray(R.array.comment_quality_text);
		mServiceArr = getResources().getStringArray(R.array.comment_service_text);
		// One score array is shared by all three bars, while the tip strings and face images
		// differ per bar.
		mScoreArr = getResources().getStringArray(R.array.comment_score_text);

		/**
		 * 将三种image的资源文件信息抽取出来作为参数
		 */
		mSpeedFaceArr = getResources().obtainTypedArray(R.array.comment_speed_face);
		mQualityFaceArr = getResources().obtainTypedArray(R.array.comment_quality_face);
		mServiceFaceArr = getResources().obtainTypedArray(R.array.comment_service_face);

		/**
		 * 速度Seekbar
		 */
		mSpeedSeekBar.setFaceArr(mSpeedFaceArr);
		mSpeedSeekBar.setTipsArr(mSpeedArr);
		mSpeedSeekBar.setScoreArr(mScoreArr);
		mSpeedSeekBar.setTip("速度");
		mSpeedSeekBar.setCenterText("请评价速度>");
		mSpeedSeekBar.setLeftImage(R.drawable.dyd_cm_speed_face1);
		mSpeedSeekBar.setRightImage(R.drawable.dyd_cm_speed_face5);
		mSpeedSeekBar.setCenterImage(R.drawable.dyd_cm_no_speed_bg);
		// Starts the bar at the last entry of the score array parsed as a float, e.g. an array
		// ending in "5" gives 5.0; a non-numeric entry throws NumberFormatException and an empty
		// array throws ArrayIndexOutOfBoundsException.
		mSpeedSeekBar.setSeekBarScore(Float.valueOf(mScoreArr[mScoreArr.length - 1]));
		setOnSeekBarChangeListener(mSpeedSeekBar);
		mSpeedSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.comment_seekbar_speed_bg));

		mQualitySeekBar.setFaceArr(mQualityFaceArr);
		mQualitySeekBar.setTipsArr(mQualityArr);
		mQualitySeekBar.setScoreArr(mScoreArr);
		mQualitySeekBar.setTip("质量");
		mQualitySeekBar.setCenterText("请评价质量>");
		mQualitySeekBar.setLeftImage(R.drawable.dyd_cm_quality_face1);
		mQualitySeekBar.setRightImage(R.drawable.dyd_cm_quality_face5);
		mQualitySeekBar.setCenterImage(R.drawable.dyd_cm_no_quality_bg);
		mQualitySeekBar.setSeekBarScore(Float.valueOf(mScoreArr[mScoreArr.length - 1]));
		setOnSeekBarChangeListener(mQualitySeekBar);
		mQualitySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.comment_seekbar_quality_bg));

		mServiceSeekBar.setFaceArr(mServiceFaceArr);
		mServiceSeekBar.setTipsArr(mServiceArr);
		mServiceSeekBar.setScoreArr(mScoreArr);
		mServiceSeekBar.setTip("服务");
		mServiceSeekBar.setCenterText("请评价服务>");
		mServiceSeekBar.setLeftImage(R.drawable.dyd_cm_service_face1);
		mServiceSeekBar.setRightImage(R.drawable.dyd_cm_service_face5);
		mServiceSeekBar.setCenterImage(R.drawable.dyd_cm_no_service_bg);
		mServiceSeekBar.setSeekBarScore(Float.valueOf(mScoreArr[mScoreArr.length - 1]));
		setOnSeekBarChangeListener(mServiceSeekBar);
		mServiceSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.comment_seekbar_service_bg));
	}

	/**
	 * Attaches a relay so a change in any one bar reaches the single group listener with that bar
	 * as the argument, letting the receiver tell the three bars apart by identity.
	 */
	private void setOnSeekBarChangeListener(CustomCommentSeekBar seekBar) {
		if (seekBar != null) {
			seekBar.setOnSeekBarChangedListener(new CustomCommentSeekBar.OnSeekBarChangedListener() {
				@Override
				public void onSeekBarChanged(CustomCommentSeekBar source) {

					if (mListener != null) {
						mListener.onSeekBarGroupChanged(source);
					}
				}
			});
		}
	}

	/**
	 * Returns whatever string the bar reports, while the setters below take floats instead.
	 */
	public String getSpeedScore() {
		return mSpeedSeekBar.getScore();
	}

	public String getQualityScore() {
		return mQualitySeekBar.getScore();
	}

	public String getServiceScore() {
		return mServiceSeekBar.getScore();
	}

	public void setServiceSeekBarScore(float serviceSeekBarScore) {
		mServiceSeekBar.setSeekBarScore(serviceSeekBarScore);
	}

	public void setSpeedSeekBarScore(float speedSeekBarScore) {
		mSpeedSeekBar.setSeekBarScore(speedSeekBarScore);
	}

	public void setQualitySeekBarScore(float qualitySeekBarScore) {
		mQualitySeekBar.setSeekBarScore(qualitySeekBarScore);
	}

	private OnSeekBarGroupListener mListener;

	/**
	 * Implemented by the owner to learn which of the three bars changed.
	 */
	public interface OnSeekBarGroupListener {
		public void onSeekBarGroupChanged(CustomCommentSeekBar target);
	}
}
