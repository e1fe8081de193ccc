/*
 * Groups wallet settings behind plain accessors and a toString: two top-up display switches, a
 * LineInfo item, the balance as a double, and flags for the wallet password and encrypted
 * submission.
 */
package com.ralsatix.dyd.applicationclass;

public class WalletCommonParam {
	private boolean topUpSwitch;// 是否显示充值liandong
	private boolean topupPreferentialSwitch;// 是否显示充值优惠
	private LineInfo actionData;// 充值挂件信息
	private double currentye;// 钱包余额
	private boolean isSetWalletPass; // 是否已经设置钱包密码
	private boolean issetEncrypted; // 是否启用对密码进行加密提交(0-不加 1-加)

	public boolean isTopUpSwitch() {
		return topUpSwitch;
	}

	public void setTopUpSwitch(boolean topUpSwitch) {
		this.topUpSwitch = topUpSwitch;
	}

	public boolean isTopupPreferentialSwitch() {
		return topupPreferentialSwitch;
	}

	public void setTopupPreferentialSwitch(boolean topupPreferentialSwitch) {
		this.topupPreferentialSwitch = topupPreferentialSwitch;
	}

	public double getCurrentye() {
		return currentye;
	}

	public void setCurrentye(double currentye) {
		this.currentye = currentye;
	}

	public boolean isIssetEncrypted() {
		return issetEncrypted;
	}

	public void setIssetEncrypted(boolean issetEncrypted) {
		this.issetEncrypted = issetEncrypted;
	}

	public boolean isSetWalletPass() {
		return isSetWalletPass;
	}

	/**
	 * Named setSetWalletPass because the boolean getter is isSetWalletPass, so both map to the
	 * bean property setWalletPass.
	 */
	public void setSetWalletPass(boolean isSetWalletPass) {
		this.isSetWalletPass = isSetWalletPass;
	}

	public LineInfo getActionData() {
		return actionData;
	}

	public void setActionData(LineInfo actionData) {
		this.actionData = actionData;
	}

	/**
	 * Prints all six fields. actionData uses its own toString, and a null actionData prints as
	 * null.
	 */
	@Override
	public String toString() {
		return "WalletCommonParam{" + "topUpSwitch=" + topUpSwitch
				+ ", topupPreferentialSwitch=" + topupPreferentialSwitch
				+ ", actionData=" + actionData + ", currentye=" + currentye
				+ ", isSetWalletPass=" + isSetWalletPass + ", issetEncrypted="
				+ issetEncrypted + '}';
	}
}
