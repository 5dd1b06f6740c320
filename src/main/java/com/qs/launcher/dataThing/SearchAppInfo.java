/*
 * Plain data holder for one app entry. Each private field has a public getter and setter that read
 * or write it directly, with no checks or derived values. Fields start at Java defaults: null for
 * strings, 0 for numbers and false for the flags.
 */
package com.qs.launcher.dataThing;

public class SearchAppInfo {
	private String pakageID; 

	private String iconUrlPath; 
	private String localDownPath; 
	private String appName; 
	
	private int downState; 
	
	private int miProgress;
	private int miKYID;


	/**
	 * Set to false explicitly, which matches the default a boolean field would get anyway.
	 */
	private boolean isInstall = false;
	
	private int appSize; 
	private String description; 
	private String version;
	private int downPeopleNum;
	private boolean isFirstShowPop;
	private String strDetailUrl;
	private int miReleaseTime;
	private String mstrLightUrl;
	private String category;
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getMstrLightUrl() {
		return mstrLightUrl;
	}
	public void setMstrLightUrl(String mstrLightUrl) {
		this.mstrLightUrl = mstrLightUrl;
	}
	public int getMiReleaseTime() {
		return miReleaseTime;
	}
	public void setMiReleaseTime(int miReleaseTime) {
		this.miReleaseTime = miReleaseTime;
	}
	public String getStrDetailUrl() {
		return strDetailUrl;
	}
	public void setStrDetailUrl(String strDetailUrl) {
		this.strDetailUrl = strDetailUrl;
	}
	/**
	 * The boolean getter and setter use is/set naming, so the pair reads as a firstShowPop
	 * property.
	 */
	public boolean isFirstShowPop() {
		return isFirstShowPop;
	}
	public void setFirstShowPop(boolean isFirstShowPop) {
		this.isFirstShowPop = isFirstShowPop;
	}
	public int getDownPeopleNum() {
		return downPeopleNum;
	}
	public void setDownPeopleNum(int downPeopleNum) {
		this.downPeopleNum = downPeopleNum;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getAppSize() {
		return appSize;
	}
	public void setAppSize(int appSize) {
		this.appSize = appSize;
	}
	
	public boolean isInstall() {
		return isInstall;
	}
	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}
	
	/**
	 * Covers only the fields from pakageID through appSize. It leaves out description, version,
	 * downPeopleNum, isFirstShowPop, strDetailUrl, miReleaseTime, mstrLightUrl and category. A
	 * null string field prints as "null".
	 */
	@Override
	public String toString() {
		return "SearchAppInfo [pakageID=" + pakageID + ", iconUrlPath="
				+ iconUrlPath + ", localDownPath=" + localDownPath
				+ ", appName=" + appName + ", downState=" + downState
				+ ", miProgress=" + miProgress + ", miKYID=" + miKYID
				+ ", isInstall=" + isInstall + ", appSize=" + appSize + "]";
	}
	public String getLocalDownPath() {
		return localDownPath;
	}
	public void setLocalDownPath(String localDownPath) {
		this.localDownPath = localDownPath;
	}

	public int getMiKYID() {
		return miKYID;
	}
	public void setMiKYID(int miKYID) {
		this.miKYID = miKYID;
	}
	public int getMiProgress() {
		return miProgress;
	}
	public void setMiProgress(int miProgress) {
		this.miProgress = miProgress;
	}
	public int getDownState() {
		return downState;
	}
	public void setDownState(int downState) {
		this.downState = downState;
	}
	public String getPakageID() {
		return pakageID;
	}
	public void setPakageID(String pakageID) {
		this.pakageID = pakageID;
	}
	public String getIconUrlPath() {
		return iconUrlPath;
	}
	/**
	 * The parameter name is capitalised, but it assigns the same iconUrlPath field that
	 * getIconUrlPath reads.
	 */
	public void setIconUrlPath(String IconUrlPath) {
		this.iconUrlPath = IconUrlPath;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}


}
