/*
 * Lets the user rate on five levels with a SeekBar whose thumb image, tip text and score text
 * follow the current level. Before a rating, a mask of left and right face images plus centre text
 * and image is shown; touching a face, moving past progress 17, or setSeekBarScore hides it.
 * changeBarThumbAndText keeps progress within 17..183, maps it to a level index 0..4 and reads the
 * face, tip and score arrays at that index. When the thumb is released, changeBarProgress snaps
 * progress to that level's fixed stop. Callers must supply the three arrays before any progress
 * change.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytetor.lib.base.utils.Utils;
import com.cytetor.personal.R;

public class CustomCommentSeekBar extends RelativeLayout implements
		SeekBar.OnSeekBarChangeListener {

	private final String TAG = CustomCommentSeekBar.class.getSimpleName();
	private ImageView mIvLeft, mIvRight, mIvCenter;
	private TextView mTvCenter;
	private String mScore;
	private SeekBar mSeekBar;

	private TextView mTvScore;
	private TextView mTvTip;
	private TypedArray mFaceArr;
	private String[] mTipsArr;
	private String[] mScoreArr;

	public CustomCommentSeekBar(Context context) {
		super(context);
		initView(context);
	}

	public CustomCommentSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomCommentSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Notified when a rating is completed: when the thumb is released, or when either face is
	 * touched.
	 */
	public interface OnSeekBarChangedListener {
		public void onSeekBarChanged(CustomCommentSeekBar seekBar);
	}

	private OnSeekBarChangedListener mListener;

	public void setOnSeekBarChangedListener(OnSeekBarChangedListener l) {
		this.mListener = l;
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.layout_comment_seekbar, this);
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mTvScore = (TextView) findViewById(R.id.tv_score);
		mIvLeft = (ImageView) findViewById(R.id.iv_left_face);
		mIvRight = (ImageView) findViewById(R.id.iv_right_face);
		mIvCenter = (ImageView) findViewById(R.id.iv_center);
		mTvCenter = (TextView) findViewById(R.id.tv_center);
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mSeekBar.setSplitTrack(false);
		}

		initListener();
	}

	private void initListener() {
		mSeekBar.setOnSeekBarChangeListener(this);
		// Touching the left face jumps to the lowest level; the right face sets 200, which is
		// clamped to 183. Returning false leaves the touch unconsumed.
		mIvLeft.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMaskVisible(false);
				mSeekBar.setVisibility(View.VISIBLE);
				mSeekBar.setProgress(0);
				changeBarThumbAndText(mSeekBar);
				if (mListener != null) {
					mListener.onSeekBarChanged(CustomCommentSeekBar.this);
				}
				return false;
			}
		});
		mIvRight.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setMaskVisible(false);
				mSeekBar.setVisibility(View.VISIBLE);
				mSeekBar.setProgress(200);
				changeBarThumbAndText(mSeekBar);
				if (mListener != null) {
					mListener.onSeekBarChanged(CustomCommentSeekBar.this);
				}
				return false;
			}
		});
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	public void setProgressDrawable(Drawable d) {
		mSeekBar.setProgressDrawable(d);
	}

	/**
	 * 设置提示语
	 * 
	 * @param tips
	 *            提示语
	 */
	public void setTip(String tips) {
		mTvTip.setText(tips);
	}

	/**
	 * 设置分数字符串
	 * 
	 * @param score
	 */
	public void setScoreText(String score) {
		mTvScore.setText(score);
	}

	public void setFaceArr(TypedArray faceArr) {
		this.mFaceArr = faceArr;
	}

	public void setTipsArr(String[] tipsArr) {
		this.mTipsArr = tipsArr;
	}

	public void setScoreArr(String[] scoreArr) {
		this.mScoreArr = scoreArr;
		// The last entry becomes the initial score, so the array must not be empty.
		this.mScore = scoreArr[scoreArr.length - 1];
	}

	public void setTvScore(TextView mTvScore) {
		this.mTvScore = mTvScore;
	}

	/**
	 * 设置中间提示文字内容
	 * 
	 * @param text
	 */
	public void setCenterText(String text) {
		mTvCenter.setText(text);
	}

	/**
	 * 设置左侧的图片
	 * 
	 * @param res
	 *            图片id
	 */
	public void setLeftImage(int res) {
		mIvLeft.setImageResource(res);
	}

	/**
	 * 设置右侧的图片
	 * 
	 * @param res
	 *            图片id
	 */
	public void setRightImage(int res) {
		mIvRight.setImageResource(res);
	}

	/**
	 * 设置中央图片
	 * 
	 * @param res
	 */
	public void setCenterImage(int res) {
		mIvCenter.setImageResource(res);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Exactly 17 is the lowest stop, so landing there leaves the mask as it is; any progress
		// above it hides it.
		if (seekBar.getProgress() > 17) {
			setMaskVisible(false);
		}
		changeBarThumbAndText(seekBar);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		changeBarProgress(seekBar);
		if (mListener != null) {
			mListener.onSeekBarChanged(this);
		}
	}

	/**
	 * 改变滑块图片显示和提示文字内容
	 */
	private void changeBarThumbAndText(SeekBar seekBar) {
		// Bands: below 17 clamps to 17 and level 0; above 183 clamps to 183 and level 4; otherwise
		// 11-39 is level 0, 40-79 is 1, 80-119 is 2, 120-159 is 3 and 160-199 is 4. For example,
		// progress 95 gives level 2.
		int progress = seekBar.getProgress();
		int idx = 0;
		if (progress < 17) {
			progress = 17;
			idx = 0;
			seekBar.setProgress(progress);
		} else if (progress > 183) {
			progress = 183;
			idx = 4;
			seekBar.setProgress(progress);
		} else if (progress > 10 && progress < 40) {
			idx = 0;
		} else if (progress > 39 && progress < 80) {
			idx = 1;
		} else if (progress > 79 && progress < 120) {
			idx = 2;
		} else if (progress > 119 && progress < 160) {
			idx = 3;
		} else if (progress > 159 && progress < 200) {
			idx = 4;
		}
		// The same level indexes mFaceArr, mTipsArr and mScoreArr, so each needs at least five
		// entries; the face is redrawn into a fixed-size bitmap for the thumb.
		Drawable faceDrawable = mFaceArr.getDrawable(idx);
		Bitmap bitmap = drawableToBitmap(faceDrawable);
		seekBar.setThumb(new BitmapDrawable(bitmap));
		setSeekBarText(mTipsArr[idx], mScoreArr[idx]);
	}

	/**
	 * 拖动进度进行处理
	 * 
	 * @param seekBar
	 */
	private void changeBarProgress(SeekBar seekBar) {
		// Snaps to the stop of the band: 11-39 to 17, 40-79 to 50, 80-119 to 100, 120-159 to 150
		// and 160-199 to 183. For example, releasing at 95 gives 100.
		int progress = seekBar.getProgress();
		if (progress > 10 && progress < 40) {
			seekBar.setProgress(17);
		}
		if (progress > 39 && progress < 80) {
			seekBar.setProgress(50);
		}
		if (progress > 79 && progress < 120) {
			seekBar.setProgress(100);
		}
		if (progress > 119 && progress < 160) {
			seekBar.setProgress(150);
		}
		if (progress > 159 && progress < 200) {
			seekBar.setProgress(183);
		}
	}

	public String getScore() {
		return mScore;
	}

	public void setScore(String mScore) {
		this.mScore = mScore;
	}

	public void setSeekBarScore(float score) {
		// A float turns into Java's string form, so 4.0f becomes "4.0", and only an array entry
		// spelled exactly that way selects a stop. With no match the progress is unchanged, but
		// the mask is still hidden.
		mScore = score + "";
		String[] arr = getResources().getStringArray(R.array.comment_score_text);
		if (arr[0].equals(mScore)) {
			mSeekBar.setProgress(17);
		} else if (arr[1].equals(mScore)) {
			mSeekBar.setProgress(50);
		} else if (arr[2].equals(mScore)) {
			mSeekBar.setProgress(100);
		} else if (arr[3].equals(mScore)) {
			mSeekBar.setProgress(150);
		} else if (arr[4].equals(mScore)) {
			mSeekBar.setProgress(183);
        }
        setMaskVisible(false);
		mSeekBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The mask is the two face images plus the centre text and image; GONE also frees the space
	 * they take.
	 */
	private void setMaskVisible(boolean isShow) {
		mIvLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mIvRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mTvCenter.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mIvCenter.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置seekbar显示的文字
	 * 
	 * @param tip
	 * @param score
	 */
	private void setSeekBarText(String tip, String score) {
		// The score text is both shown and stored, so getScore returns the level last displayed.
		setTip(tip);
		setScoreText(score);
		setScore(score);
	}

	/**
	 * Renders the drawable into a square bitmap sized by the thumb-width dimension. Non-opaque
	 * drawables get ARGB_8888 to keep alpha, while opaque ones get the smaller RGB_565.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		int len = getResources().getDimensionPixelSize(
				R.dimen.comment_seek_bar_thumb_width);
		Bitmap bitmap = Bitmap.createBitmap(len, len,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, len, len);
		drawable.draw(canvas);

		return bitmap;
	}
}
