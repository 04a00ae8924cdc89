package com.obretra.liveshow.bean;

/**
 * A shop gift; code is also the gift's drawable name. checked is the list's selection state.
 */
public class Gift {
	private String code;
	private String name;
	private int price;
	private boolean checked;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
