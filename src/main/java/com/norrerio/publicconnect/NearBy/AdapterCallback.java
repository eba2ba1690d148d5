/*
 * Declares a single callback that takes a value and a status and returns a string.
 */
package com.norrerio.publicconnect.NearBy;

public interface AdapterCallback {
	String onMethodCallback(String value, String status);
}
