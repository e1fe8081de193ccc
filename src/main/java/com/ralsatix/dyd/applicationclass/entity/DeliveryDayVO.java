/*
 * Describes one selectable delivery day through plain accessors: an id, a display label read from
 * the label key, the list of DeliveryTimeVO slots under it, and a selected flag.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeliveryDayVO implements Serializable {
	private int id;
	@SerializedName("label")
	private String viewTime;
	/**
	 * Stays null when the JSON has no deliveryTimes key, so callers must check it before
	 * iterating.
	 */
	private List<DeliveryTimeVO> deliveryTimes;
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

	public List<DeliveryTimeVO> getDeliveryTimes() {
		return deliveryTimes;
	}

	public void setDeliveryTimes(List<DeliveryTimeVO> deliveryTimes) {
		this.deliveryTimes = deliveryTimes;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
