/*
 * Groups per-user app settings and state in one Serializable bean. It holds the chosen language
 * and country, flags for push, the disclaimer and the push prompt, a registration status with a
 * counter, banner and help URLs each paired with a double version, and a cache switch. Every field
 * starts at the Java default (false, 0, 0.0 or null) and changes only through its setter. A
 * freshly created object therefore reads as registration status 0.
 */
package com.belnerix.morneau.data;

import java.io.Serializable;

/**
 * Uses default Java serialization with no custom hooks, so all the instance fields below are
 * written out. The static status values are not part of the written state.
 */
public class GeneralData implements Serializable {

    private String language;
    private boolean firstTime;
    private boolean receivePush;
    private boolean disclaimerViewed;
    /**
     * Meant to hold one of the USER_REG_STATUS values 0 to 3, but the setter accepts any int. Its
     * default of 0 matches USER_REG_STATUS_NON_COMPLETED.
     */
    private int userRegStatus;
    private int userRegStatusCount;
    private boolean pushPromptShown;
    /**
     * Held as a double, so a version such as 1.1 is stored only approximately. An equality check
     * against another version holds only when both values were produced the same way.
     */
    private double bannerVersion;
    private String bannerUrl;
    private double helpVersion;
    private String helpUrl;
    private boolean cacheDisabled;
    private String country;

    /**
     * These are not final, so they are not compile-time constants. They cannot serve as switch
     * case labels, and any code can reassign them.
     */
    public static int USER_REG_STATUS_NON_COMPLETED =0;
    public static int USER_REG_STATUS_COMPLETED = 1;
    public static int USER_REG_STATUS_DECLINE = 2;
    public static int USER_REG_STATUS_REMIND_ME = 3;

    public boolean isDisclaimerViewed() {
        return disclaimerViewed;
    }

    public void setDisclaimerViewed(boolean disclaimerViewed) {
        this.disclaimerViewed = disclaimerViewed;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isReceivePush() {
        return receivePush;
    }

    public void setReceivePush(boolean receivePush) {
        this.receivePush = receivePush;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public int getUserRegStatus() {
        return userRegStatus;
    }

    public void setUserRegStatus(int userRegStatus) {
        this.userRegStatus = userRegStatus;
    }

    public int getUserRegStatusCount() {
        return userRegStatusCount;
    }

    public void setUserRegStatusCount(int userRegStatusCount) {
        this.userRegStatusCount = userRegStatusCount;
    }

    public boolean isPushPromptShown() {
        return pushPromptShown;
    }

    public void setPushPromptShown(boolean pushPromptShown) {
        this.pushPromptShown = pushPromptShown;
    }

    public double getBannerVersion() {
        return bannerVersion;
    }

    public void setBannerVersion(double bannerVersion) {
        this.bannerVersion = bannerVersion;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public double getHelpVersion() {
        return helpVersion;
    }

    public void setHelpVersion(double helpVersion) {
        this.helpVersion = helpVersion;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public boolean isCacheDisabled() {
        return cacheDisabled;
    }

    public void setCacheDisabled(boolean cacheDisabled) {
        this.cacheDisabled = cacheDisabled;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
