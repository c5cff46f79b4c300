/*
 * Holds the device, app and channel details the SDK setup needs, as plain strings written and read
 * through setters and getters with no checks. A field stays null until its setter runs.
 */
package com.braleria.info;

/**
 * 集成SDK所需配置信息
 * 
 */
public class ConfigurInfo {

	/** 唯一标识码 */

	private String  ck;

	/*安卓版本号*/
	private String androiDversion;
	/*手机型号*/
	private String phoneModel;
	/*手机制造商*/
	private String phoneMaker;
	/* 开发者AppKey */
	private String accessId;
	/* 渠道号 */
	private String channelId;
	/**
	 * SDK version string; like every field here it has no default and is not validated.
	 */
	private String sdkversion;
	
	
	public String getSdkversion() {
		return sdkversion;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}
	/* 应用版本号 */
	private String appVersion;
	/* 合作方标识 */
	private String partner;
	/*应用包名*/
	private String appPackageName;
	/**
	 * Application name, kept beside the package name above; toString includes neither of them.
	 */
	private String applicationName;
	
	public String getAppPackageName() {
		return appPackageName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getCk() {
		return ck;
	}

	public void setCk(String ck) {
		this.ck = ck;
	}

	public String getAndroiDversion() {
		return androiDversion;
	}

	public void setAndroiDversion(String androiDversion) {
		this.androiDversion = androiDversion;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getPhoneMaker() {
		return phoneMaker;
	}

	public void setPhoneMaker(String phoneMaker) {
		this.phoneMaker = phoneMaker;
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	/**
	 * Gives a debug string of eight fields in the form ConfigurInfo [ck=..., ..., partner=...]. It
	 * leaves out sdkversion, appPackageName and applicationName, and a null field prints as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "ConfigurInfo [ck=" + ck + ", androiDversion=" + androiDversion
				+ ", phoneModel=" + phoneModel + ", phoneMaker=" + phoneMaker
				+ ", accessId=" + accessId + ", channelId=" + channelId
				+ ", appVersion=" + appVersion + ", partner=" + partner + "]";
	}

}
