/*
 * Plain mutable holder for update flags: major and minor updates, plus banner and help changes,
 * each paired with a version string. It has no logic, and each field stays false or null until its
 * setter runs.
 */
package com.belnerix.morneau.data;

public class Updates {
	
	private boolean majorUpdate;
	private boolean minorUpdate;
	private boolean bannerUpdate;
	/**
	 * These versions are strings here, while VersionData stores the banner and help versions as
	 * int.
	 */
	private String bannerVersion;
	private boolean helpUpdate;
	private String helpVersion;
	
	public boolean isMajorUpdate() {
		return majorUpdate;
	}
	public void setMajorUpdate(boolean majorUpdate) {
		this.majorUpdate = majorUpdate;
	}
	public boolean isMinorUpdate() {
		return minorUpdate;
	}
	public void setMinorUpdate(boolean minorUpdate) {
		this.minorUpdate = minorUpdate;
	}
	public boolean isBannerUpdate() {
		return bannerUpdate;
	}
	public void setBannerUpdate(boolean bannerUpdate) {
		this.bannerUpdate = bannerUpdate;
	}
	public String getBannerVersion() {
		return bannerVersion;
	}
	public void setBannerVersion(String bannerVersion) {
		this.bannerVersion = bannerVersion;
	}
	public boolean isHelpUpdate() {
		return helpUpdate;
	}
	public void setHelpUpdate(boolean helpUpdate) {
		this.helpUpdate = helpUpdate;
	}
	public String getHelpVersion() {
		return helpVersion;
	}
	public void setHelpVersion(String helpVersion) {
		this.helpVersion = helpVersion;
	}

}
