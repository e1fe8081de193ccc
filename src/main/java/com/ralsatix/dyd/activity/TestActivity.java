/*
 * Test screen that launches WXPayEntryActivity with fixed trade ids and a pay_info selector, then
 * maps each result to onPaidSuccess or onPaidFailed. Those Payable callbacks are empty here.
 */
package com.ralsatix.dyd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytetor.personal.R;
import com.ralsatix.dyd.func.Payable;
import com.ralsatix.dyd.util.ToastUtil;
import com.brivevel.dyd.shz.activity.wxapi.WXPayEntryActivity;

public class TestActivity extends BaseActivity implements Payable{
  private static final String TAG = TestActivity.class.getSimpleName();
  /**
   * Request codes that tell the two payment launches apart in onActivityResult.
   */
  private static final int REQ_PAY_ALI = 1814;
  private static final int REQ_PAY_TENCENT = 1815;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.t_a_test);
  }

  /**
   * Has the public void (View) signature that a layout onClick attribute requires.
   */
  public void aliPay3(View view) {
    Intent intent = new Intent(this, WXPayEntryActivity.class);
    intent.putExtra("tid", "1380013800020141014163018");
    intent.putExtra("pay_info", 1);
    startActivityForResult(intent, REQ_PAY_ALI);
  }

  public void tencentPay3(View view) {
    Intent intent = new Intent(this, WXPayEntryActivity.class);
    intent.putExtra("tid", "1380013800020141014182549");
    intent.putExtra("pay_info", 2);
    startActivityForResult(intent, REQ_PAY_TENCENT);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQ_PAY_ALI:
        // In this branch, a result without a "msg" extra is ignored entirely: no toast and neither
        // callback.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("msg")) {
          ToastUtil.showMessage(TestActivity.this, data.getStringExtra("msg"));
          if (resultCode == Activity.RESULT_OK) {
            onPaidSuccess("");
          } else {
            onPaidFailed();
          }
        }
        break;
      case REQ_PAY_TENCENT:
        // This branch always reports success or failure, even when data is null, and only the
        // toast depends on data.
        if (resultCode == Activity.RESULT_OK) {
          onPaidSuccess("");
        } else {
          onPaidFailed();
        }
        if (data != null) {
          ToastUtil.showMessage(TestActivity.this, data.getStringExtra("msg"));
        }
        break;
    }
  }

  @Override
  public void onPaidSuccess(String tid) {

  }

  @Override
  public void onPaidFailed() {

  }
}
