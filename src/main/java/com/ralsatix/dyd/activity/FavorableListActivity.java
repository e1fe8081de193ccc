/*
 * Shows FavorableListFragment in a container, passing it the shop id, reminder text and goods list
 * from the launching intent, and closes when the fragment reports it was dismissed.
 */
package com.ralsatix.dyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.fragment.FavorableListFragment;
import com.ralsatix.dyd.func.OnFragmentDismissListener;

import java.util.List;

/** 列表活动，目前只有列表页面FavorableListFragment */
public class FavorableListActivity extends BaseFragmentActivity implements OnFragmentDismissListener {
    private final String FAVORABLE_TAG = "favorable_tag";
    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    private String mShopId;
    private String remindText;
    private List<ShopGoods> mGoodses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_favorable_list);
        getIntentData();
        initView();
    }

    /** 获取Intent传来的值 */
    private void getIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            mShopId = intent.getStringExtra("KEY_shop_account");
            remindText = intent.getStringExtra("key_favorable_remind_text");
            // An absent extra yields null, and that null is passed to the fragment unchanged.
            mGoodses = intent.getParcelableArrayListExtra("key_shop_goods");
        }
    }

    /** 初始化fragment */
    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Looks the fragment up by tag first, so a fragment the manager restored after recreation
        // is reused instead of a second one being added.
        Fragment fragment = mFragmentManager.findFragmentByTag(FAVORABLE_TAG);

        if (fragment == null) {
            mFragment = FavorableListFragment.newInstance(mShopId, remindText, mGoodses);
            transaction.add(R.id.fl_favorable_container, mFragment, FAVORABLE_TAG);
        } else {
            mFragment = fragment;
        }

        transaction.show(mFragment);
        // Lets the commit go through even after the activity state was saved, at the risk of
        // losing the change on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onFragmentDismiss() {
        // Dismissal from the fragment is handled like a back press.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after the base back handling to make sure the activity closes.
        finish();
    }
}
