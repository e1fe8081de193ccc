/*
 * Shows a non-cancelable dialog with one goods item's image, description, sale price and
 * struck-through original price, and plays an enter animation on show and an exit animation on
 * dismiss. onCreate builds the image options, binds the views and fills them from the goods given
 * to the constructor; update can refill them later. show posts a delayed message to a handler that
 * holds the dialog only weakly, and after SHOW_TIME that handler calls the overridden dismiss.
 * That dismiss runs the exit animation first, and only when it ends does it drop any pending
 * message and really close the dialog.
 */
package com.ralsatix.dyd.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PriceUtil;

import java.lang.ref.WeakReference;

public class AddCartAnimDialog extends Dialog
{
    /**
     * Milliseconds from show until the handler closes the dialog on its own.
     */
    private static final int SHOW_TIME = 2000;
    /**
     * The only message code the handler acts on; dismiss also removes pending messages with this
     * code.
     */
    public static final int SHOW_WHAT = 0;

    private View mRootView;
    private ImageView mIvImg;
    private TextView mTvDesc;
    private TextView mTvSale;
    private TextView mTvOrigin;
    private TextView mTvOriginSymbol;

    private ShopGoods mGoods;

    private MyHandler mHandler;
    private DisplayImageOptions mOption;

    public AddCartAnimDialog(Context context, ShopGoods goods)
    {
        // Only the goods are stored here; the views exist only after onCreate, which is where
        // setData first runs.
        super(context, R.style.MyDialogStyle);
        mGoods = goods;
    }

    private void initOption()
    {
        // One placeholder covers loading, an empty URI and a failed load; resetViewBeforeLoading
        // clears the old image so a later update never briefly shows the previous goods.
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anchor_main_pos_empty)
                .showImageForEmptyUri(R.drawable.anchor_main_pos_empty)
                .showImageOnFail(R.drawable.anchor_main_pos_empty).resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOption();
        initView();
        setData(mGoods);
    }

    private void initView()
    {
        // Neither the back key nor a touch outside closes the dialog, so it goes away only through
        // the timer or an explicit dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Created during onCreate, which super.show() triggers, so the handler exists before show
        // posts to it.
        mHandler = new MyHandler(this);

        setContentView(R.layout.layout_add_cart_dialog);
        mRootView = findViewById(R.id.ll_add_cart_dialog_root);

        mIvImg = (ImageView) findViewById(R.id.iv_goods_img);
        mTvDesc = (TextView) findViewById(R.id.tv_goods_desc);

        mTvSale = (TextView) findViewById(R.id.tv_sale_price);
        mTvOriginSymbol = (TextView) findViewById(R.id.tv_origin_price_symbol);
        mTvOrigin = (TextView) findViewById(R.id.tv_origin_price);

        // Strike-through is set on the view's own paint, so every text later set on mTvOrigin is
        // drawn crossed out.
        TextPaint originPricePaint = mTvOrigin.getPaint();
        originPricePaint.setAntiAlias(true);
        originPricePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void setData(ShopGoods goods) {
        // A blank image URL skips the loader and shows the placeholder directly.
        if (StringUtil.isNullorBlank(goods.getSptp())) {
            mIvImg.setImageResource(R.drawable.anchor_main_pos_empty);
        } else {
            ImageLoader.getInstance().displayImage(goods.getSptp(), mIvImg, mOption);
        }

        if (StringUtil.isNullorBlank(goods.getSpfbt())) {
            mTvDesc.setText("");
        } else {
            // Subtitle and spec are joined with no separator, and only when the subtitle is
            // non-blank.
            mTvDesc.setText(goods.getSpfbt() + goods.getGgxh());
        }

        // The price is turned into a string so the same blank check used for text fields can apply
        // to it.
        if (StringUtil.isNullorBlank("" + goods.getLsj())) {
            mTvSale.setText("");
        } else {
            String price = PriceUtil.formatPrice(goods.getLsj());
            mTvSale.setText(price);
        }

        if (StringUtil.isNullorBlank("" + goods.getOriginal_lsj())) {
            mTvOrigin.setText("");
            // With no original price, the symbol is hidden as well, so no lone currency sign
            // remains.
            mTvOriginSymbol.setVisibility(View.GONE);
        } else {
            mTvOrigin.setText(PriceUtil.formatPrice(goods.getOriginal_lsj()));
            mTvOriginSymbol.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null goods is ignored; the views must already exist, so this is only usable after onCreate
     * has run.
     */
    public void update(ShopGoods goods)
    {
        if(goods != null)
        {
            setData(goods);
        }
    }

    @Override
    public void show()
    {
        // The guard keeps a second call from restarting the animation and queuing a second timer
        // message.
        if(!this.isShowing())
        {
            super.show();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_add_cart_dialog_enter);
            mRootView.startAnimation(animation);
            mHandler.sendEmptyMessageDelayed(SHOW_WHAT, SHOW_TIME);
        }
    }

    @Override
    public void dismiss()
    {
        // The dialog stays on screen until the exit animation ends; only then does the real
        // dismiss run.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_add_cart_dialog_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears a pending timer so a manual dismiss is not followed by a second, timed
                // one.
                mHandler.removeMessages(SHOW_WHAT);
                AddCartAnimDialog.super.dismiss();
            }
        });
        mRootView.startAnimation(animation);
    }

    /**
     * Static and holding the dialog weakly, so a queued delayed message does not keep the dialog
     * strongly reachable.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference<Dialog> dialogWeakReference;

        public MyHandler(Dialog dialog)
        {
            this.dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogWeakReference != null && dialogWeakReference.get() != null) {
                switch (msg.what) {
                    case SHOW_WHAT:
                        // This calls the overridden dismiss, so a timed close also plays the exit
                        // animation.
                        dialogWeakReference.get().dismiss();
                        break;

                    default:
                        break;
                }
            }
        }
    }

}
