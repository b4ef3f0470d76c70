/*
 * Holds a public, directly writable list of license entries.
 */
package app.renlarix.payment;

import java.util.List;

public class LicenseInfo {
	public List<LicenseEntry> licenses;
}
