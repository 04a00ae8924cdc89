/*
 * Holds one page of appointment rows plus the paging block returned with it.
 */
package com.obretra.liveshow.bean;

import java.util.List;

/**
 * One page of appointments together with its paging block.
 */
public class AppointmentInfo {
	private List<BillItem> list;
	private PagingInfo info;

	public List<BillItem> getList() {
		return list;
	}

	public PagingInfo getInfo() {
		return info;
	}

	/**
	 * Non-static inner class, so each PagingInfo belongs to an enclosing AppointmentInfo instance.
	 */
	public class PagingInfo {
		private boolean has_data;
		private int appointment_id;

		public boolean isHas_data() {
			return has_data;
		}

		public int getAppointment_id() {
			return appointment_id;
		}
	}
}
