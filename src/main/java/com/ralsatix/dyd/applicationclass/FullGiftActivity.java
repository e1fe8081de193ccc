/*
 * One gift tier, read from JSON with its threshold under the key Amount, comparable by that
 * threshold.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 满赠的一个档位（ShopActivityInfo 的 fullGrantActivitys 列表项）：购物车满 amount 可选赠品。
 * 按 amount 从小到大排序。
 */
public class FullGiftActivity implements Serializable, Comparable<FullGiftActivity> {

    @SerializedName("Amount")
    private float amount;

    public float getAmount() {
        return amount;
    }

    @Override
    public int compareTo(FullGiftActivity another) {
        // Float.compare orders tiers by threshold ascending, so sorting puts a tier of 50 before
        // one of 100.
        return Float.compare(amount, another.amount);
    }
}
