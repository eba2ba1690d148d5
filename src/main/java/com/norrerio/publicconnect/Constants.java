/*
 * Process-wide mutable strings, both starting empty, shared through static access.
 */
package com.norrerio.publicconnect;

public class Constants {

    public static String  Update = "";
    public static String  Event_msg = "";

}
