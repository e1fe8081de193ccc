/*
 * Holds the raw payment result string and, once parseResult runs, its three parsed fields; until
 * then, or for empty input, the getters return null.
 */
package com.ralsatix.dyd.util.pay.ali;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付结果: 解析 PayTask.pay 返回的 "resultStatus={..};memo={..};result={..}" 字符串。
 * resultStatus 为 "9000" 表示支付成功; sResultStatus 给出各状态码的说明。
 */
public class Result {

    private static final String TAG = "Result";

    /**
     * Public and mutable; the static block fills it once with one description per status code.
     */
    public static final Map<String, String> sResultStatus = new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "支付成功");
        sResultStatus.put("8000", "正在处理中");
        sResultStatus.put("4000", "订单支付失败");
        sResultStatus.put("5000", "重复请求");
        sResultStatus.put("6001", "用户中途取消");
        sResultStatus.put("6002", "网络连接出错");
        sResultStatus.put("6004", "支付结果未知");
    }

    private String mRawResult;
    private String mResultStatus;
    private String mMemo;
    private String mResult;

    public Result(String rawResult) {
        this.mRawResult = rawResult;
    }

    public void parseResult() {
        if (TextUtils.isEmpty(mRawResult)) {
            return;
        }
        for (String part : mRawResult.split(";")) {
            // The resultStatus test must come before the result test, because "resultStatus" also
            // starts with "result" and would otherwise land in the result branch.
            if (part.startsWith("resultStatus")) {
                mResultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                mMemo = getValue(part, "memo");
            } else if (part.startsWith("result")) {
                mResult = getValue(part, "result");
            }
        }
    }

    /**
     * "key={value}" 中取出 value
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // A part without the expected braces gives an empty string, while a part that never
        // appears leaves its field null.
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return "";
        }
        // For example, "memo={ok}" has the prefix "memo={" of six characters, so the substring
        // from 6 to length - 1 is "ok".
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return "Result{" +
                "resultStatus='" + mResultStatus + '\'' +
                ", memo='" + mMemo + '\'' +
                ", result='" + mResult + '\'' +
                '}';
    }
}
