/*
 * Draws three horizontal score bars for speed, quality and service, where a score of 5 fills the
 * width of the speed root row. setCommentScore stores the scores and the animation flag and fills
 * the labels, but the bars are only sized in onMeasure. Without animation the widths are set
 * directly. With animation, one worker thread per bar raises its progress counter one pixel at a
 * time and sends each value to mHandler, which applies it as that bar's layout width.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;

public class CustomCommentScoreBar extends RelativeLayout {

	/**
	 * Scores from setCommentScore, read by onMeasure and by the worker threads to compute target
	 * widths.
	 */
	private float speed, qua, server;
	// 是否需要进行动画处理
	private boolean isAnimation;

	private TextView mTvSpeed;
	private TextView mTvQua;
	private TextView mTvServer;

	private LinearLayout mLlSpeed;
	private LinearLayout mLlqua;
	private LinearLayout mLlServer;
	private LinearLayout mLlRootSpeed;

	private ViewGroup.LayoutParams mParamSpeed;
	private ViewGroup.LayoutParams mParamQua;
	private ViewGroup.LayoutParams mParamServer;

	private static final String TAG = CustomCommentScoreBar.class
			.getSimpleName();

	private Display display;

	/**
	 * Width in pixels of the speed root row, taken on every measure pass as the full-scale width
	 * for all three bars.
	 */
	private int maxPrograss;

	public CustomCommentScoreBar(Context context) {
		super(context);
		initView(context);
	}

	public CustomCommentScoreBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomCommentScoreBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Caches the labels, the bars and the bars' layout params after inflation; mHandler later
	 * changes these cached params objects in place.
	 */
	private void initView(Context context) {
		View.inflate(context, R.layout.header_comment_score, this);
		mTvSpeed = (TextView) findViewById(R.id.tv_score_cooment_speed_cs);
		mTvQua = (TextView) findViewById(R.id.tv_score_cooment_qua_cs);
		mTvServer = (TextView) findViewById(R.id.tv_score_cooment_server_cs);
		mLlSpeed = (LinearLayout) findViewById(R.id.ll_score_comment_speed_cs);
		mLlqua = (LinearLayout) findViewById(R.id.ll_score_comment_qua_cs);
		mLlServer = (LinearLayout) findViewById(R.id.ll_score_comment_server_cs);
		mLlRootSpeed = (LinearLayout) findViewById(R.id.ll_score_comment_speed_root_cs);
		mParamSpeed = mLlSpeed.getLayoutParams();
		mParamQua = mLlqua.getLayoutParams();
		mParamServer = mLlServer.getLayoutParams();
	}

	/**
	 * 设置评论的分数
	 * 
	 * @param speed速度评分
	 * @param qua质量评分
	 * @param server服务评分
	 */
	public void setCommentScore(float speed, float qua, float server,
			boolean isAnimation) {
		this.speed = speed;
		this.qua = qua;
		this.server = server;
		// Only stores the flag; nothing is resized until the next measure pass reads it.
		this.isAnimation = isAnimation;
		mTvSpeed.setText(speed + ""); // 速度评分
		mTvQua.setText(qua + ""); // 质量评分
		mTvServer.setText(server + ""); // 服务评分
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Full scale is maxPrograss / 5, an integer division done before multiplying by the float
		// score: a 503 px row gives 100, so a score of 4.5 targets 450 px.
		maxPrograss = mLlRootSpeed.getWidth();
		if (isAnimation) {
			// A thread starts only when none is running for this bar and its progress is below
			// target, so repeated measure passes don't start a second thread for the same bar.
			if (!speedRunning && progressSpeed < maxPrograss / 5 * speed) {
				speedRunning = true;
				initSpeed(maxPrograss);
			}
			if (!quaRunning && progressQua < maxPrograss / 5 * qua) {
				quaRunning = true;
				initQua(maxPrograss);
			}
			if (!serverRunning && progressServer < maxPrograss / 5 * server) {
				serverRunning = true;
				initServer(maxPrograss);
			}
			// 对控件进行重绘
			postInvalidate();
		} else {
			ViewGroup.LayoutParams params = mLlSpeed.getLayoutParams();
			// The float product is truncated to whole pixels; full scale 100 and score 3.7 give
			// 370.
			params.width = (int) (maxPrograss / 5 * speed);
			mLlSpeed.setLayoutParams(params);

			ViewGroup.LayoutParams param2 = mLlqua.getLayoutParams();
			param2.width = (int) (maxPrograss / 5 * qua);
			mLlqua.setLayoutParams(param2);

			ViewGroup.LayoutParams param3 = mLlServer.getLayoutParams();
			param3.width = (int) (maxPrograss / 5 * server);
			mLlServer.setLayoutParams(param3);
		}
	}

	/**
	 * Current animated widths in pixels, raised by the worker threads and compared against targets
	 * in onMeasure.
	 */
	private int progressSpeed = 0;
	private int progressQua = 0;
	private int progressServer = 0;
	// Whether a worker thread is currently advancing each bar
	private volatile boolean speedRunning, quaRunning, serverRunning;

	// 更新UI的handler
	Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructed this view, so
		// widths sent from worker threads are applied there; msg.what picks the bar and msg.obj
		// carries the width as an Integer.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SPEED:
				int prograss = (Integer) msg.obj;
				mParamSpeed.width = prograss;
				mLlSpeed.setLayoutParams(mParamSpeed);
				break;
			case QUA:
				int prograss2 = (Integer) msg.obj;
				mParamQua.width = prograss2;
				mLlqua.setLayoutParams(mParamQua);
				break;
			case SERVER:
				int prograss3 = (Integer) msg.obj;
				mParamServer.width = prograss3;
				mLlServer.setLayoutParams(mParamServer);
				break;
			}
		}
	};

	/**
	 * Message codes telling handleMessage which bar a width belongs to.
	 */
	private static final int SPEED = 1;
	private static final int QUA = 2;
	private static final int SERVER = 3;

	/**
	 * 初始化速度的控制条
	 */
	private void initSpeed(final int maxPrograss) {
		// Each step adds one pixel and sleeps 200 ms, so a 100 px target takes about 20 seconds;
		// the target uses the width passed in when the thread started.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (progressSpeed >= maxPrograss / 5 * speed) {
						break;
					}
					progressSpeed++;
					mHandler.sendMessage(mHandler.obtainMessage(SPEED,
							Integer.valueOf(progressSpeed)));
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Cleared after the loop ends, so a later measure pass may start a new thread if
				// the target has grown.
				speedRunning = false;
			}
		}).start();
	}

	/**
	 * 初始化质量的控制条
	 */
	private void initQua(final int maxPrograss) {
		// Same stepping as initSpeed, driving progressQua toward maxPrograss / 5 * qua.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (progressQua >= maxPrograss / 5 * qua) {
						break;
					}
					progressQua++;
					mHandler.sendMessage(mHandler.obtainMessage(QUA,
							Integer.valueOf(progressQua)));
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				quaRunning = false;
			}
		}).start();
	}

	/**
	 * 初始化服务的控制条
	 */
	private void initServer(final int maxPrograss) {
		// Same stepping as initSpeed, driving progressServer toward maxPrograss / 5 * server.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (progressServer >= maxPrograss / 5 * server) {
						break;
					}
					progressServer++;
					mHandler.sendMessage(mHandler.obtainMessage(SERVER,
							Integer.valueOf(progressServer)));
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				serverRunning = false;
			}
		}).start();
	}

}
