package com.norrerio.publicconnect.NearBy;

public interface AdapterCallback {
	String onMethodCallback(String type, String type1);
}
