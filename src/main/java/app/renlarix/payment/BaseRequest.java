/*
 * Shared base for request objects: it keeps the registration code, app version, device data,
 * client id and cloud id, which subclasses read directly as protected fields when building their
 * DTOs.
 */
package app.renlarix.payment;

public class BaseRequest {
	
    protected String registrationCode;
    protected String appVersion;
    /**
     * Null until setDeviceInformation is called; the subclasses' extractDTO methods dereference
     * it, so it must be set first.
     */
    protected DeviceInformation deviceInformation;
    protected String clientId;
    protected String cloudId;
    
    public String getAppVersion() {
		return appVersion;
	}
    
    public String getClientId() {
		return clientId;
	}
    
    public String getCloudId() {
		return cloudId;
	}
    
    public DeviceInformation getDeviceInformation() {
		return deviceInformation;
	}
    
    
    public String getRegistrationCode() {
		return registrationCode;
	}

    public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
    
    public void setClientId(String clientId) {
		this.clientId = clientId;
	}

    
    public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

    public void setDeviceInformation(DeviceInformation deviceInformation) {
		this.deviceInformation = deviceInformation;
	}

    public void setRegistrationCode(String registrationCode) {
		this.registrationCode = registrationCode;
	}
}
