/*
 * Callback contract through which diagnostic information is handed over as a Throwable.
 */
package com.melnerio.android.cpclient;

interface DiagnosticListener{
	public void onDiagnosticData(Throwable t);
}
