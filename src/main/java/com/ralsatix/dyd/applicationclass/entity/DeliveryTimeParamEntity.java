/*
 * Names a chosen delivery slot by its day id, time id and display label, read from the dayid,
 * timeid and label keys. OrderConfirmVO holds these as map values under shsj.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

public class DeliveryTimeParamEntity {
	@SerializedName("dayid")
	private int dayId;
	@SerializedName("timeid")
	private int timeId;
	@SerializedName("label")
	private String viewTime;

	public int getTimeId() {
		return timeId;
	}

	public void setTimeId(int timeId) {
		this.timeId = timeId;
	}

	public String getViewTime() {
		return viewTime;
	}

	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

}
