/*
 * Runs goods search within one shop: a text field on top and one container that holds either the
 * search fragment or the result fragment, swapped by replaceCurrFragment. Typing, the keyboard's
 * search or enter key and the fragments all go through searchGoodsByKeyBoard. That method
 * throttles calls, switches to the result fragment and, after a short delay, stores the keyword
 * locally and asks the result fragment to search. Clearing the field or tapping the clear icon
 * returns to the search fragment. Gift-selection fragments are added on top of the container, and
 * onBackPressed pops them before handling its own two pages.
 */
package com.ralsatix.dyd.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.fragment.BaseFragment;
import com.ralsatix.dyd.fragment.GoodsSearchFragment35F;
import com.ralsatix.dyd.fragment.GoodsSearchResultFragment;
import com.ralsatix.dyd.fragment.SelectGiftFragment;
import com.ralsatix.dyd.func.OnConnectSearchActivityListener;
import com.ralsatix.dyd.func.OnFragmentDismissListener;
import com.ralsatix.dyd.func.OnShowSelectGiftListener;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.CustomEditText;

import java.util.Iterator;
import java.util.List;

/**
 * 商品搜索页面
 */
public class GoodsSearchActivity extends BaseFragmentActivity implements OnConnectSearchActivityListener,
        OnFragmentDismissListener,OnShowSelectGiftListener{

    /**
     * Milliseconds used both as the minimum gap between accepted searches and as the delay before
     * an accepted search runs.
     */
    private static final long SEARCH_GOODS_INTERVAL_TIME = 300;//设置防抖动
    private static final String TAG_FRAG_SEARCH = "tag_frag_search";
    private static final String TAG = GoodsSearchActivity.class.getSimpleName();
    private InputMethodManager mImm;
    private CustomEditText mEtSearchInput;
    private TextView mTvCancel;

    private GoodsSearchFragment35F mSearchFragment;
    private GoodsSearchResultFragment mResultFragment;
    private Fragment mCurrFragment;
    private FragmentManager mFragmentManager;

    private String shopId;//商店ID
    private Fragment mFloatFragment;
    private XXLocalStorageImpl mXXLocalStorage;
    /**
     * Set by the editor action listener and read by the delayed search task when it runs; typing
     * does not reset it, so it keeps the value from the last editor action.
     */
    private boolean isActionSearch;

    /** 搜索输入框右边的叉 监听 */
    private CustomEditText.OnRightDrawableClickListener mOnRightDrawableClickListener = new CustomEditText.OnRightDrawableClickListener() {

        @Override
        public void onDeleteClick() {
            //更换为搜索页面
            showSearchFragment();

        }
    };

    /** 输入内容变化时搜索，清空时回到搜索页面 */
    TextWatcher mTextWatcher = new TextWatcher() {
        // Trimmed text from before the change, which lets afterTextChanged ignore edits that leave
        // the trimmed text equal, such as adding a trailing space.
        private CharSequence previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            // searchGoodsByKeyBoard calls setText with the same text, which fires this watcher
            // again; the trimmed text then equals previousText, so nothing is searched and the
            // call does not recurse.
            if (!text.equals(previousText) && text.length() > 0) {
                mEtSearchInput.setSelection(s.length());
                searchGoodsByKeyBoard(text);
            } else if (text.length() == 0) {
                showSearchFragment();
            }
        }
    };
    /**
     * Time of the last accepted search; it starts at zero, so the first search always passes the
     * interval check.
     */
    private long mLastSearchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_goods_search);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mXXLocalStorage = new XXLocalStorageImpl();
        //获得商店ID
        shopId = getIntent().getStringExtra("KEY_shop_account");
        mFragmentManager = getSupportFragmentManager();
        // Both fragments are created once and reused on every switch, each given the shopId read
        // from the intent.
        mSearchFragment = GoodsSearchFragment35F.newInstance(shopId);
        mResultFragment = GoodsSearchResultFragment.newInstance(shopId);
        setupSearchViews();
        showSearchFragment();
    }

    /** 展示搜索页面 */
    @Override
    public void showSearchFragment() {
        mCurrFragment = mSearchFragment;
        // Old results are cleared whenever the search fragment is shown, so the result list starts
        // empty on the next switch.
        if(!ObjectUtil.isEmpty(mResultFragment.mSearchData)){
            mResultFragment.mSearchData.clear();
        }
        replaceCurrFragment();
    }

    private void replaceCurrFragment() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Replace swaps the single fragment in the container; commitAllowingStateLoss lets the
        // switch go through even after the activity state has been saved.
        ft.replace(R.id.fl_search_result_container, mCurrFragment,TAG_FRAG_SEARCH);
        ft.addToBackStack("search");
        ft.commitAllowingStateLoss();
    }

    /** 展示搜索结果页面 */
    public void showResultFragment() {
        mCurrFragment =  mResultFragment;
        replaceCurrFragment();
    }

    private void setupSearchViews() {
        mEtSearchInput = (CustomEditText) findViewById(R.id.et_goods_search_input);
        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /** 点击搜索键盘的回车键也会执行该方法 */
                if (actionId == EditorInfo.IME_ACTION_SEARCH  || actionId == EditorInfo.IME_NULL) {
                    String txt = mEtSearchInput.getText().toString();
                    if (!TextUtils.isEmpty(txt)) {
                        isActionSearch = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            hideKeyBoard();
                            isActionSearch = true;
                        }
                        searchGoodsByKeyBoard(txt);
                    } else {
                        ToastUtil.showMessage(mContext, R.string.tip_search_input_empty);
                    }
                    // Returning true consumes the action for both keys, even when the field is
                    // empty and only a toast is shown.
                    return true;
                }
                return false;
            }
        });
        mEtSearchInput.setOnRightDrawableClickListener(mOnRightDrawableClickListener);
        mEtSearchInput.addTextChangedListener(mTextWatcher);
        // 取消
        mTvCancel = (TextView) findViewById(R.id.tv_goods_search_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 满送选择
     * @param shopAccount     商店ID
     * @param orderAmount     订单金额
     */
    @Override
    public void showFullGiveSelectGiftWindow(String shopAccount, float orderAmount) {

    }

    @Override
    public void showUpdateFullGiveSelectGiftWindow(String shopAccount, String giftGoodsId, float orderAmount) {

    }

    /**
     * 买送选择
     * @param itemGoods itemGoods
     * @param shopAccount     商店账号
     */
    @Override
    public void showBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods, String shopAccount,ShopGoods mainGoods,int selectCount) {
        SelectGiftFragment fragment = SelectGiftFragment.newInstanceForBuyGive(itemGoods, shopAccount,mainGoods);
        showFloatFragment(fragment);
    }

    @Override
    public void showUpdateBuyGiveSelectGiftWindow(List<ShopGoods> itemGoods, String shopAccount, String spid, String giftGoodsId) {

    }

    @Override
    public void onGiftGoodsChanged(String goodsId, ShopGoods selectedGiftGoods,boolean removeSelectedGoods) {

    }
    private void showFloatFragment(BaseFragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        String tag = fragment.getClass().getSimpleName();
        // Adding rather than replacing keeps the current page under the gift fragment in the same
        // container; the class name serves as both the fragment tag and the back stack name.
        ft.add(R.id.fl_search_result_container, fragment, tag);
        ft.show(fragment);
        mFloatFragment = fragment;
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }
    @Override
    public void searchGoodsByKeyBoard(final String keyword) {
        // Putting the keyword into the field lets callers such as the fragments fill the box; the
        // text watcher then sees unchanged text and does nothing.
        mEtSearchInput.setText(keyword);
        mEtSearchInput.setSelection(keyword.length());
        long intervalTime = System.currentTimeMillis() - mLastSearchTime;
        // Example: calls at 1000 ms, 1200 ms and 1400 ms. The first is accepted, the second comes
        // 200 ms after it and is dropped with no retry, and the third comes 400 ms after the first
        // and is accepted. mLastSearchTime moves only on accepted calls.
        if(intervalTime > SEARCH_GOODS_INTERVAL_TIME){//满足当前的时间间隔
            mLastSearchTime = System.currentTimeMillis();
            // Switches only from the search fragment; when the result fragment is already showing
            // it is reused without a new transaction.
            if(mCurrFragment instanceof GoodsSearchFragment35F){
                showResultFragment();
            }
            // The task reads isActionSearch when it runs, 300 ms later, not when it was posted,
            // and saves the keyword with that later timestamp.
            mEtSearchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mXXLocalStorage.saveSearchInput(new SearchInput(keyword,System.currentTimeMillis()));
                    mResultFragment.searchGoodsByKeyword(keyword,isActionSearch);
                }
            },SEARCH_GOODS_INTERVAL_TIME);
        }
    }

    @Override
    public void showKeyBoard() {
        mImm.showSoftInput(mEtSearchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard(){
        mImm.hideSoftInputFromWindow(mEtSearchInput.getWindowToken(), 0);
    }

    @Override
    public void onFragmentDismiss() {
        // A dismissed gift fragment goes through onBackPressed, which pops it because it is still
        // held by the fragment manager.
        onBackPressed();
    }

    private boolean isContainSelectGiftFragment() {
        boolean isContainGiftFrag = false;
        List<Fragment> fragments = mFragmentManager.getFragments();
        // An empty fragment list skips the loop, and the first SelectGiftFragment found stops it.
        if(!ObjectUtil.isEmpty(fragments)){
            for (Fragment fragment :fragments){
                if(fragment instanceof SelectGiftFragment){
                    isContainGiftFrag = true;
                    break;
                }
            }
        }
        return isContainGiftFrag;
    }


    @Override
    public void onBackPressed() {
        boolean isContainGiftFrag = isContainSelectGiftFragment();
        if(!isContainGiftFrag){
            if(mCurrFragment instanceof GoodsSearchFragment35F){
                finish();
            }else if(mCurrFragment instanceof GoodsSearchResultFragment){
                mEtSearchInput.setText("");
                showSearchFragment();
            }
        }else{
            super.onBackPressed();
        }

    }
}
