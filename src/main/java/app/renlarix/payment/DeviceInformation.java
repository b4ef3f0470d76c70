/*
 * Describes the device by Android version, manufacturer, model and rooted flag, built through
 * chainable setters that return this. extractDto turns it into the payment model's
 * DeviceInformation and adds the app version from the imported app.resources3 AppVersionInfo, not
 * from the class of that name in this package.
 */
package app.renlarix.payment;

import app.resources3.AppVersionInfo;

public class DeviceInformation {

	private String androidVersion;
	private String deviceManufacturer;
	private String deviceModell;
	private boolean rooted;
	
	/**
	 * All fields start as null or false until the chained setters run.
	 */
	public DeviceInformation() {
	}
	
	public DeviceInformation androidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
		return this;
	}
	
	public DeviceInformation deviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
		return this;
	}

	public DeviceInformation deviceModell(String deviceModell) {
		this.deviceModell = deviceModell;
		return this;
	}
	
	/**
	 * The app version code and name come from AppVersionInfo at call time, not from this object; the code
	 * is sent as a decimal string, so 42 becomes "42".
	 */
	public payment.model.DeviceInformation extractDto() {
		payment.model.DeviceInformation devInfo = new payment.model.DeviceInformation();
		devInfo.deviceManufacturer(deviceManufacturer);
		devInfo.deviceModell(deviceModell);
		// The stored Android version goes into the API-level field unchanged.
		devInfo.androidVersionApiLevel(androidVersion);
		devInfo.payAppVersionCode(Integer.toString(AppVersionInfo.getVersionCode()));
		devInfo.payAppVersionName(AppVersionInfo.getVersionName());
		devInfo.rooted(rooted);
		
		return devInfo;
	}
	
	public String getAndroidVersion() {
		return androidVersion;
	}
	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}
	public String getDeviceModell() {
		return deviceModell;
	}
	public boolean isRooted() {
		return rooted;
	}
	public DeviceInformation rooted(boolean rooted) {
		this.rooted = rooted;
		return this;
	}
	
	/**
	 * Null fields appear as 'null' inside the quotes, for example deviceModell: 'null'.
	 */
	@Override
	public String toString() {
		return "deviceManufacturer: '" + deviceManufacturer + "' - deviceModell: '"
				+ deviceModell + "' - androidVersion: '" + androidVersion + "' - rooted: "
				+ rooted;
	}
}
