/*
 * Describes one delivery time slot through plain accessors: an id, a label, start and end read
 * from kssj and jssj, and a selected flag.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryTimeVO implements Serializable {
	private int id;
	@SerializedName("label")
	private String viewTime;
	/**
	 * Held as long, so start and end values beyond the int range parse here without overflow. This
	 * class does not fix their unit.
	 */
	@SerializedName("kssj")
	private long startTime;
	@SerializedName("jssj")
	private long endTime;
	private boolean isSelected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getViewTime() {
		return viewTime;
	}

	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
