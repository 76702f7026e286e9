package com.belnerix.morneau;

/**
 * Addresses of the outside web programs that the mobile programs list opens in the browser.
 */
public class MorneauProperties {
    public static final String BETTER_LIVING = "https://portal.example/BetterLiving";
    public static final String LEGAL_FORM_GENERATOR = "https://portal.example/LegalFormGenerator";
}
