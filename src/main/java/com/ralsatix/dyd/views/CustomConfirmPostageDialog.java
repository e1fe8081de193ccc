/*
 * Builds a dialog that asks how postage is handled: ship separately, or wait for two orders to
 * arrive and ship them together, with each option showing its fee. Builder collects the message,
 * fees and listeners. create() inflates the layout and wires the two option labels as an exclusive
 * pair with the separate option preselected. It also hooks confirm and cancel to the given
 * listeners, passing the dialog. Values must be set before create(), which reads them once.
 */
package com.ralsatix.dyd.views;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytetor.personal.R;

public class CustomConfirmPostageDialog extends Dialog {

	public CustomConfirmPostageDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public CustomConfirmPostageDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String commentMessage;
		/**
		 * Fees shown in the option labels; they are formatted with %1$s, so 6.0f shows as 6.0.
		 */
		private float postage;
		private float postageTogether;
		private DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;
		/**
		 * Option labels from the latest create(); the click handlers toggle their selected state.
		 */
		private TextView mTvPayPart;
		private TextView mTvPayTogether;
		private OnCheckedChangeListener mOnCheckedChangeListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setCommentMessage(String message) {
			this.commentMessage = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setCommentMessage(int message) {
			// getText returns a styled CharSequence for a resource with markup, so it is
			// converted to a plain String.
			this.commentMessage = context.getText(message).toString();
			return this;
		}

		/**
		 * Returns void, unlike the message and listener setters, so it cannot be chained.
		 */
		public void setPostage(float postage) {
			this.postage = postage;
		}

		public void setPostageTogether(float postageTogether) {
			this.postageTogether = postageTogether;
		}

		/**
		 * Set the positive button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(
				DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setChechedChangeListener(
				OnCheckedChangeListener chechedChangeListener) {
			this.mOnCheckedChangeListener = chechedChangeListener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomConfirmPostageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomConfirmPostageDialog dialog = new CustomConfirmPostageDialog(
					context, R.style.ping_jia_hint_dialog);
			View layout = inflater.inflate(R.layout.f_confirm_postage, null);
			dialog.addContentView(layout, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

			mTvPayPart = (TextView) layout
					.findViewById(R.id.tv_pay_with_postage);
			mTvPayTogether = (TextView) layout.findViewById(R.id.tv_pay_together);
			// The choice is held only in the labels' selected flags; the separate option starts
			// selected without calling the listener.
			mTvPayPart.setSelected(true);
			mTvPayPart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTvPayPart.setSelected(true);
					mTvPayTogether.setSelected(false);
					if (mOnCheckedChangeListener != null) {
						// false reports the separate option; true reports shipping both orders
						// together.
						mOnCheckedChangeListener.onCheckedChnage(false);
					}
				}
			});
			mTvPayTogether.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTvPayPart.setSelected(false);
					mTvPayTogether.setSelected(true);
					if (mOnCheckedChangeListener != null) {
						mOnCheckedChangeListener.onCheckedChnage(true);
					}
				}
			});
			// set the confirm button
			if (positiveButtonClickListener != null) {
				// Without a listener the confirm view gets no click handler; the handler does not
				// dismiss the dialog, so the listener has to do that if needed.
				layout.findViewById(R.id.tv_confirm_postage)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								positiveButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			// set the cancel button
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.tv_try_luck)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			// set the content message
			if (commentMessage != null) {
				TextView mTvPostageTitle = (TextView) layout
						.findViewById(R.id.tv_postage_title);
				mTvPostageTitle.setVisibility(View.VISIBLE);
				// Html.fromHtml renders markup in the message; the title view is made visible only
				// when a message is set.
				mTvPostageTitle.setText(Html.fromHtml(commentMessage));
			}

			mTvPayPart.setText(String.format("分开送：(运费%1$s元)", postage));
			mTvPayTogether.setText(String.format("2单一起到货后配送 (运费%1$s元)", postageTogether));
			
			dialog.setContentView(layout);
			return dialog;
		}
	}

	public interface OnCheckedChangeListener {
		/**
		 * @param isSelected
		 *            返回true表示选择"2单一起配送"
		 */
		public void onCheckedChnage(boolean isSelected);
	}
}
