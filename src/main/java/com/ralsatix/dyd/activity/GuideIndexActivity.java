/*
 * Shows the new-user guide from a list of guide types and a JSON string of points passed in the
 * intent. Every type is marked as shown in preferences right away, and a GuideView becomes the
 * content. onResume passes the parsed points and the first type to that view. When a touch release
 * reaches the activity while the content is not a GuideView, a step counter advances. Each step
 * shows one home guide image per type, and the activity finishes after the last.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.views.GuideView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GuideIndexActivity extends BaseActivity {
	private View mContentView;
	private String mPointJson;
	private List<GuideView.EGuideViewType> mViewTypes;
	private View mHomeGuideView1;
	private View mHomeGuideView2;
	private int mStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		// 记录引导页已显示
		for (GuideView.EGuideViewType guideViewType : mViewTypes) {
			PreferenceUtil.setShowGuideView(guideViewType, true);
		}

		mContentView = new GuideView(this);
		setContentView(mContentView);
	}

	private void initHomeGuideView() {
		mHomeGuideView1 = findViewById(R.id.iv_home_guide_step1);
		mHomeGuideView2 = findViewById(R.id.iv_home_guide_step2);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mPointJson = intent.getStringExtra("key_guide_points");
		mViewTypes = (List<GuideView.EGuideViewType>) intent.getSerializableExtra("key_guide_type");
	}

	@Override
	protected void onResume() {
		if (mContentView instanceof GuideView) {
			try {
				// A null or blank point string leaves the view without points; invalid JSON is
				// only logged.
				if (!StringUtil.isNullorBlank(mPointJson)) {
					JSONArray arrayPoints = new JSONArray(mPointJson);
					((GuideView) mContentView).setArrayPoint(arrayPoints, mViewTypes.get(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean onTouchEvent;
		if (mContentView instanceof GuideView) {
			onTouchEvent = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP :
					// Example with types [HOME_TIME_LINE, HOME_GROUP, HOME_BOTTOM]: the first
					// three releases show step one, then step two, then a new GuideView; the
					// fourth finds mStep at 3 and finishes.
					if (mStep >= mViewTypes.size()) {
						finish();
					} else if (mStep < mViewTypes.size()) {
						showHomeGuideView();
					}

					onTouchEvent = super.onTouchEvent(event);
					break;
				default :
					onTouchEvent = super.onTouchEvent(event);
					break;
			}
		}
		return onTouchEvent;
	}

	/**
	 * 首页新手引导界面
	 */
	private void showHomeGuideView() {
		switch (mViewTypes.get(mStep)) {
			case HOME_TIME_LINE :
				mHomeGuideView1.setVisibility(View.VISIBLE);
				mHomeGuideView2.setVisibility(View.GONE);
				break;
			case HOME_GROUP :
				mHomeGuideView1.setVisibility(View.GONE);
				mHomeGuideView2.setVisibility(View.VISIBLE);
				break;
			case HOME_BOTTOM :
				GuideView guideView = new GuideView(this);
				setContentView(guideView);
				try {
					if (!StringUtil.isNullorBlank(mPointJson)) {
						JSONArray arrayPoints = new JSONArray(mPointJson);
						// The bottom guide takes its points with the last type in the list, while
						// onResume uses the first.
						guideView.setArrayPoint(arrayPoints, mViewTypes.get(mViewTypes.size() - 1));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			default :
				break;
		}
		// Incremented for every type, including those with no case, so each release moves one
		// entry along the list.
		mStep++;
	}

}
