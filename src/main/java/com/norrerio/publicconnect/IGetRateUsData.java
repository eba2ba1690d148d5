/*
 * Declares one callback that receives its data as a single string.
 */
package com.norrerio.publicconnect;

public interface IGetRateUsData {
	public void rateUsData(String data);
}
