/*
 * Mutable holder for an app's version string, bundle id, and family and operating-system values
 * kept as BigInteger; the constructor fills all four and each has a plain getter and setter.
 */
package app.renlarix.payment;

import java.math.BigInteger;

public class AppVersionInfo {
    private String bundleId;
    private BigInteger family;
    private BigInteger operatingSystem;
    private String version;

    /**
     * Takes the version first, unlike the field order, so callers must pass arguments in this
     * order; null values are stored as given.
     */
    public AppVersionInfo(String version, String bundleId, BigInteger family, BigInteger operatingSystem) {
        this.version = version;
        this.bundleId = bundleId;
        this.family = family;
        this.operatingSystem = operatingSystem;
    }
    
    public String getBundleId() {
		return bundleId;
	}
	public BigInteger getFamily() {
		return family;
	}
	public BigInteger getOperatingSystem() {
		return operatingSystem;
	}
	public String getVersion() {
		return version;
	}
    
    public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
    
    public void setFamily(BigInteger family) {
		this.family = family;
	}
    
    public void setOperatingSystem(BigInteger operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
    
    public void setVersion(String version) {
		this.version = version;
	}
}
