package com.norrerio.publicconnect;

// The directory's achievements: the same list as its schemes, of another topic and badge.
public class AchievementFragment extends SchemesFragment {

    public AchievementFragment() {
        topic = "achievements";
        key = "ACHIEVEMENTS";
        badge = AppConstants.PREF_NOTIFICATION_Ach_KEY;
    }
}
