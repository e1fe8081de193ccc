/*
 * Pairs a list of delivery days with a separate list of time slots. Either list is null until it
 * is set or parsed, and each day also carries its own slot list.
 */
package com.ralsatix.dyd.applicationclass.entity;

import java.io.Serializable;
import java.util.List;

public class ExceptDeliveryTimeListVO implements Serializable {
	private List<DeliveryDayVO> days;
	private List<DeliveryTimeVO> times;

	public List<DeliveryDayVO> getDays() {
		return days;
	}

	public void setDays(List<DeliveryDayVO> days) {
		this.days = days;
	}

	public List<DeliveryTimeVO> getTimes() {
		return times;
	}

	public void setTimes(List<DeliveryTimeVO> times) {
		this.times = times;
	}
}
