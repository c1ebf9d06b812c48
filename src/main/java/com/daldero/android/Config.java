package com.daldero.android;

public class Config {
    // The shop's admin panel; on this machine its stand-in (stubs/adminpanel). Tests point it at the port they start.
    public static String ADMIN_PANEL_URL = "http://localhost:8080";
    public static String AccessKey = "daldero-key";
}
