package com.belnerix.morneau.data;

/**
 * Singleton holding the user's country code (for example "ca") for this run of the app; the home
 * screen sets it from the stored general data.
 */
public class UserSession {

    private static UserSession instance = new UserSession();

    private String countryCode;

    public static UserSession getInstance() {
        return instance;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
