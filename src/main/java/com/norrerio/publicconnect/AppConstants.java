/*
 * Holds app-wide strings: the app version, the service base URL and SharedPreferences key names.
 */
package com.norrerio.publicconnect;

public class AppConstants {

    /**
     * Not final, so other code can reassign it at run time.
     */
    public static String APP_VERSION = "1.6";
    public static final String BASE_URL = "https://news-portal.example/";

    /**
     * Keys for per-category notification preference entries; each value differs from the others,
     * so entries do not collide.
     */
    public static String PREF_NOTIFICATION_NEWS_KEY = "notification_news";
    public static String PREF_NOTIFICATION_INS_KEY = "notification_ins";
    public static String PREF_NOTIFICATION_MLA_KEY = "notification_mla";
    public static String PREF_NOTIFICATION_EVENT_KEY = "notification_event";
    public static String PREF_NOTIFICATION_CHAT_KEY = "notification_chat";
    public static String PREF_NOTIFICATION_COMP_KEY = "notification_comp";
    public static String PREF_NOTIFICATION_CM_KEY = "notification_cm";
    public static String PREF_NOTIFICATION_JOBS_KEY = "notification_jobs";
    public static String PREF_NOTIFICATION_Ach_KEY = "notification_ach";
    public static String PREF_NOTIFICATION_Gen_NEWS_KEY = "notification_gen_news";
    public static String PREF_NOTIFICATION_Scheme_KEY = "notification_scheme";
    public static String PREF_NOTIFICATION_IND_CHAT_KEY = "notification_ind_chat";
    public static String PREF_NOTIFICATION_CHAT_GRP = "notification_chat_grp";

    /**
     * Same text as the E_RECORD prefix that AlertFragment uses for record keys.
     */
    public static String PREF_RECORD = "record";
    public static String PREF_TOTAL_COUNT = "total_count";

}
