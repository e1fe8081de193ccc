/*
 * Three lines of text for the wallet top-up widget, with getters only; threeLine holds the third
 * line.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 钱包充值挂件的三行文字（WalletCommonParam 的 actionData）。
 */
public class LineInfo {

    private String firstLine;
    private String secondLine;
    private String threeLine;

    public String getFirstLine() {
        return firstLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public String getThreeLine() {
        return threeLine;
    }
}
