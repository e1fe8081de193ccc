/*
 * Loading dialog with a frame animation and an optional message line. createDialog builds it with
 * the CustomProgressDialog style, the dialog_custom_progress layout and centred gravity. The show
 * helpers display it right away, and setMessage changes the message afterwards.
 */
package com.ralsatix.dyd.views;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;

public class CustomProgressDialog extends Dialog {

	private ImageView mAnimationView;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CustomProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Runs on every focus change, gain or loss, reassigning the background and starting its
	 * AnimationDrawable; starting it here, once the window is attached, lets the frame animation
	 * actually run.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 获取ImageView上的动画背景
		mAnimationView = (ImageView) this.findViewById(R.id.iv_loading);
		mAnimationView.setBackgroundResource(R.drawable.loading_animation_big);
		AnimationDrawable anim = (AnimationDrawable) mAnimationView
				.getBackground();
		anim.start();
	}

	public static CustomProgressDialog createDialog(Context context) {
		final CustomProgressDialog customProgressDialog = new CustomProgressDialog(
				context, R.style.CustomProgressDialog);

		// The content must be set here before any findViewById on the dialog, because the message
		// view exists only after setContentView.
		customProgressDialog.setContentView(
				LayoutInflater.from(context).inflate(
						R.layout.dialog_custom_progress, null),
				new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.WRAP_CONTENT));

		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	public static CustomProgressDialog show(Context context) {
		final CustomProgressDialog customProgressDialog = createDialog(context);
		customProgressDialog.show();
		return customProgressDialog;
	}

	public static CustomProgressDialog show(Context context, int msgRes) {
		final CustomProgressDialog customProgressDialog = createDialog(context);
		TextView tv = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		// A zero resource id means no message, so the text view is hidden instead of being set.
		if (msgRes != 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(msgRes);
		} else {
			tv.setVisibility(View.GONE);
		}
		customProgressDialog.show();
		return customProgressDialog;
	}

	/**
	 * Returns the dialog itself so calls can be chained; it also works after show, since
	 * createDialog already set the content view.
	 */
	public CustomProgressDialog setMessage(int msgRes) {
		TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);

		if (msgRes != 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(msgRes);
		} else {
			tv.setVisibility(View.GONE);
		}
		return this;
	}
}
