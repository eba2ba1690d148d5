/*
 * Builds the JSON request body from the "applist" preferences. It uses the device registration id,
 * the first stored mobile number with "+91" removed, and every stored directory id.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequest {
	private static final String APP_LIST_SHAREDPREF = "applist";

	public static String getBulkRequestData(Context context) {
		String mobile = "", UID_value_record = "";
		SharedPreferences sharedPref_applist = context
				.getSharedPreferences(APP_LIST_SHAREDPREF,
						Context.MODE_PRIVATE);

		mobile = sharedPref_applist.getString("MOBILE", "");
		// Removes every "+91" in the '#'-joined string, before it is split into separate numbers.
		mobile = mobile.replace("+91", "");

		StringTokenizer mobile_tokens = new StringTokenizer(mobile, "#");
		String[] mobile_values = mobile_tokens.toArray();

		// "uidval" is the key that GetPublic_Directory_List appends each loaded directory id to.
		UID_value_record = sharedPref_applist.getString("uidval", "");

		StringTokenizer UID_tokens = new StringTokenizer(UID_value_record, "#");
		String[] UID_value = UID_tokens.toArray();

		JSONObject data = null;

		try {

			data = new JSONObject();

			JSONObject inner = new JSONObject();

			// request format
			// {"data":{"device_id":"...",
			// "mobile":"...",
			// "directory":["...","..."]}}

			inner.put("device_id", Utility.getRegistrationId(context));
			// Only the first number is sent, and the key is left out when no number is stored.
			if (mobile_values.length > 0)
				inner.put("mobile", mobile_values[0]);
			JSONArray jsonArry = new JSONArray();
			for (int j = 0; j < UID_value.length; j++) 
				jsonArry.put(UID_value[j]);
			inner.put("directory", jsonArry);
			data.put("data", inner);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// After a JSONException, the keys added before the failure are still returned.
		return data.toString();
	}

}
