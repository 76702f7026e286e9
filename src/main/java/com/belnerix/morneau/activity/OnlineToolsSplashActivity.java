package com.belnerix.morneau.activity;

/**
 * Entry of the online-tools request flow, the name every caller starts: it is the flow's first
 * screen, OnlineToolsStep1Activity (the location check), under this name. The "fromTest" extra
 * some callers add changes nothing here.
 */
public class OnlineToolsSplashActivity extends OnlineToolsStep1Activity {
}
