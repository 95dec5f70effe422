/*
 * Holds a flag together with an optional "latitude,longitude" string, which is cleared whenever
 * the flag is set to false. Reading the string turns a zero pair into empty text and an unparsable
 * pair into null.
 */
package com.te.android.bean;

import com.te.android.utils.Utils;

public class TeBoolean {
	private boolean flag = false;
	private String latLong;

	public TeBoolean() {

	}

	public TeBoolean(boolean flag) {
		this.flag = flag;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		if (!flag)
			latLong = null;
	}

	public String getLatLong() {
		// For example, "0, 0" gives "", "12.5,x" gives null, and "1,2,3" is returned as stored
		// because only two-part values are checked.
		if (Utils.isNotBlank(latLong)) {
			String[] lat = latLong.split(",");
			if (lat.length == 2) {
				try {
					double latitude = Double.parseDouble(lat[0].trim());
					double longitude = Double.parseDouble(lat[1].trim());
					if (latitude == 0 && longitude == 0) {
						return "";
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		return latLong;
	}

	public void setLatLong(String latLong) {
		this.latLong = latLong;
	}

}
