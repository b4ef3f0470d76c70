package com.melnerio.android.cpclient;

/**
 * Holds any extra resources that are needed by the library.
 */
public final class R {

    public static final class string {

	/**
	 * Contains the Shared Preference file name.
	 */
	public static final int shared_preference_file = 2131755732;

	/**
	 * Contains the Shared Preference key needed to store
	 * IMEI flag.
	 */
	public static final int shared_preference_imei_flag_key = 2131755733;

	private string() {
	}
    }
    
    private R() {
    	
    }
}
