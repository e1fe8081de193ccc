/*
 * Shows up to three tappable function entries (left, middle and right), each an icon plus a
 * caption inflated from one layout. setDatas fills the slots from a list of AppFunction, loads the
 * icons asynchronously through the shared ImageLoader, and keeps the list in mFunctions. A tap on
 * either the icon or the caption of a slot is mapped back to its index in that list and checked
 * against the list size. It is then turned into an Intent for HtmlPageLoaderActivity that carries
 * the page url, share data and title, and finally reported as a per-slot statistics event.
 * setDatas must run before taps do anything, since clicks are ignored while mFunctions is null.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.applicationclass.AppFunction;
import com.ralsatix.dyd.applicationclass.entity.ShareVO;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

public class CustomHomeFuntionView extends RelativeLayout implements View.OnClickListener {

	public final String TAG = CustomHomeFuntionView.class.getSimpleName();

	private Context mContext;

	/**
	 * Icon views in slot order left, middle, right; index i here pairs with index i of
	 * mTextViewsList and with item i of the function list.
	 */
	private List<ImageView> mImageViewList;
	
	private List<TextView> mTextViewsList;

	private DisplayImageOptions options;// 显示图片

	/**
	 * The last non-empty list passed to setDatas; clicks index into it, and image callbacks
	 * compare against it to drop stale results.
	 */
	private List<AppFunction> mFunctions;

	/**
	 * Slot indices 0, 1 and 2, matching the order of both view lists and of the AppFunction list.
	 */
	private static final int LEFT_POSITION = 0;
	private static final int MIDDLE_POSITION = LEFT_POSITION + 1;
	private static final int RIGHT_POSITION = MIDDLE_POSITION + 1;

	public CustomHomeFuntionView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CustomHomeFuntionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public CustomHomeFuntionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView(){
		View.inflate(mContext, R.layout.w_home_function_v2_child, this);
		
		mImageViewList = new ArrayList<>();
		
		mImageViewList.add((ImageView) findViewById(R.id.iv_home_function_left));
		mImageViewList.add((ImageView) findViewById(R.id.iv_home_function_middle));
		mImageViewList.add((ImageView) findViewById(R.id.iv_home_function_right));
		
		mTextViewsList = new ArrayList<>();
		mTextViewsList.add((TextView) findViewById(R.id.tv_home_function_left));
		mTextViewsList.add((TextView) findViewById(R.id.tv_home_function_middle));
		mTextViewsList.add((TextView) findViewById(R.id.tv_home_function_right));
		
		initListener();
		
		initOption();
	}
	
	private void initListener(){
		for (ImageView imageView : mImageViewList) {
			imageView.setOnClickListener(this);
		}
		for (TextView textView : mTextViewsList) {
			textView.setOnClickListener(this);
		}
	}
	
	private void initOption(){
		// The sample icon is shown both while loading and for an empty uri, and results are cached
		// in memory and on disk, so later setDatas calls with the same urls can be served from
		// cache.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_home_function_sample_1)
			.showImageForEmptyUri(R.drawable.ic_home_function_sample_1)
			.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
			.build();
	}

	public void setDatas(List<AppFunction> functions) {
		// A null or empty list hides the slots and leaves mFunctions and the current slot contents
		// as they were.
		if(functions == null || functions.isEmpty()){
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		this.mFunctions = functions;
		int lenght = functions.size();
		for (int i = 0; i < lenght; i++) {
			// Example: with five items, slots 0 to 2 are filled and the loop returns at i = 3, so
			// the remaining items are never shown or clickable.
			if(i > 2){// 只显示前三个
				return;
			}
			final ImageView imageView = mImageViewList.get(i);
			
			AppFunction function = functions.get(i);
			
			String iconUrl = function.getIconUrl();
			// loadImage is not bound to a view, so the listener itself writes each result into the
			// captured imageView.
			ImageLoader.getInstance().loadImage(iconUrl, options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imageView.setImageResource(R.drawable.ic_home_function_sample_1);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					imageView.setImageResource(R.drawable.ic_home_function_sample_1);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
					// If setDatas was called again with a different list before this load
					// finished, the bitmap belongs to the old data and is dropped so it cannot
					// overwrite the newer icon.
					if(functions != mFunctions)
						return;
					if (bitmap == null || bitmap.isRecycled()) {// 判断如果获取Bitmap为null
						imageView.setImageResource(R.drawable.ic_home_function_sample_1);
					} else {
						imageView.setImageBitmap(bitmap);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			
			TextView textView = mTextViewsList.get(i);
			textView.setText(function.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		// An id outside the six slot views leaves the left slot selected.
		int position = LEFT_POSITION;
		switch (v.getId()) {
		case R.id.iv_home_function_left:
		case R.id.tv_home_function_left:
			position = LEFT_POSITION;
			break;
		case R.id.iv_home_function_middle:
		case R.id.tv_home_function_middle:
			position = MIDDLE_POSITION;
			break;
		case R.id.iv_home_function_right:
		case R.id.tv_home_function_right:
			position = RIGHT_POSITION;
			break;
		}
		if(!enableOnCLick(position))
			return;
		
		handleOnClick(mFunctions.get(position),position);
		
		// The event is sent only for taps that passed the size check, even when handleOnClick
		// returned without launching anything.
		switch (position) {
		case LEFT_POSITION:
			StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_functions_area_1);
			break;
		case MIDDLE_POSITION:
			StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_functions_area_2);
			break;
		case RIGHT_POSITION:
			StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_functions_area_3);
			break;
		}
	}

	/**
	 * True only when the list has an item at position; for example, with two items a tap on the
	 * right slot (position 2) needs size 3 and is ignored.
	 */
	private boolean enableOnCLick(int position){
		if(mFunctions == null || mFunctions.size() < position + 1)
			return false;
		return true;
	}
	
	private void handleOnClick(AppFunction function, int position){
		if (function == null) {
			XXLog.d(TAG, "function is null");
			return;
		}
		// getUrl takes priority and getFunctionUrl is used only when it is null; with both null
		// nothing is launched.
		String url = function.getUrl();
		if (url == null) {
			url = function.getFunctionUrl();
		}
		if (url == null) {
			XXLog.d(TAG, "url is null");
			return;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		
		ShareVO shareVO = new ShareVO();
		shareVO.setNeedLogin(function.isNeedLogin());
		shareVO.setNeedShare(function.isNeedShare());
		shareVO.setShareTitle(function.getShareTiltle());
		shareVO.setShareContent(function.getShareContent());
		shareVO.setShareImageUrl(function.getShareImageUrl());
		shareVO.setShareLinkUrl(function.getShareLinkUrl());
		
		Intent intent = new Intent(mContext, HtmlPageLoaderActivity.class);
		intent.addCategory("com.ralsatix.dyd.config.HTML5");
		intent.putExtra("url", url);
		intent.putExtra("share_data", shareVO);
		intent.putExtra("title", function.getContent());
		// Only the right slot asks the page to update itself, through the key_update_self extra.
		if (position == RIGHT_POSITION) {
			intent.putExtra("key_update_self", true);
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * Does not call the superclass, so the layout itself keeps its own visibility; only the three
	 * slot containers are shown or hidden, and setDatas relies on this to hide or show the
	 * entries.
	 */
	@Override
	public void setVisibility(int visibility) {
		findViewById(R.id.ll_home_function_left).setVisibility(visibility);
		findViewById(R.id.ll_home_function_middle).setVisibility(visibility);
		findViewById(R.id.ll_home_function_right).setVisibility(visibility);
	}
}
