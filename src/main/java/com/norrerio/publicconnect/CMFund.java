package com.norrerio.publicconnect;

// The CM fund: the same list as the MLA fund, of another topic and badge.
public class CMFund extends MLAFund {

    /**
     * Only the topic, key and badge differ from MLAFund.
     */
    public CMFund() {
        topic = "cmfund";
        key = "CMFUND";
        badge = AppConstants.PREF_NOTIFICATION_CM_KEY;
    }
}
