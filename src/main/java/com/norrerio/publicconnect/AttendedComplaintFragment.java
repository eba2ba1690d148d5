package com.norrerio.publicconnect;

// The member's attended complaints: the same list as the pending ones, from the attended list.
public class AttendedComplaintFragment extends PendingCompFragment {

    public AttendedComplaintFragment() {
        list = "attended_complaint_mobile.php";
        none = "No Attended Complaints...";
    }
}
