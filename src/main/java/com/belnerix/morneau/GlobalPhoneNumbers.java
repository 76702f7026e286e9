package com.belnerix.morneau;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The toll-free numbers to call from outside North America, one per country. countries lists the
 * names in alphabetical order (the global numbers screen puts a letter header before each first
 * letter). The blocked numbers are those that mobile phones may not reach, whose call first shows
 * the global disclaimer.
 */
public class GlobalPhoneNumbers {

    /**
     * Country, number; in alphabetical order of country.
     */
    private static final String[][] NUMBERS = {
            {"Argentina", "0800 000 0101"},
            {"Australia", "1800 000 102"},
            {"Austria", "0800 000 103"},
            {"Belgium", "0800 0 0104"},
            {"Brazil", "0800 000 0105"},
            {"Chile", "800 000 106"},
            {"China", "400 000 0107"},
            {"Colombia", "01800 000 0108"},
            {"Czech Republic", "800 000 109"},
            {"Denmark", "80 00 01 10"},
            {"Finland", "0800 000 111"},
            {"France", "0800 000 112"},
            {"Germany", "0800 000 0113"},
            {"Greece", "00800 000 114"},
            {"Hong Kong", "800 000 115"},
            {"India", "000 800 000 0116"},
            {"Ireland", "1800 000 117"},
            {"Israel", "1 809 000 118"},
            {"Italy", "800 000 119"},
            {"Japan", "0120 000 120"},
            {"Mexico", "800 000 0121"},
            {"Netherlands", "0800 000 0122"},
            {"New Zealand", "0800 000 123"},
            {"Norway", "800 00 124"},
            {"Philippines", "1800 0000 0125"},
            {"Poland", "00 800 000 0126"},
            {"Portugal", "800 000 127"},
            {"Singapore", "800 000 0128"},
            {"South Africa", "0800 000 129"},
            {"Spain", "900 000 130"},
            {"Sweden", "020 000 131"},
            {"Switzerland", "0800 000 132"},
            {"United Kingdom", "0800 000 0133"},
    };

    private static final String[] BLOCKED = {"Chile", "China", "India", "Japan", "Philippines"};

    public static String[] countries = new String[NUMBERS.length];

    static {
        for (int i = 0; i < NUMBERS.length; i++) {
            countries[i] = NUMBERS[i][0];
        }
    }

    private static GlobalPhoneNumbers instance = new GlobalPhoneNumbers();

    private Hashtable<String, String> countriesPhoneNumber = new Hashtable<String, String>();
    private Map<String, String> blockedNumbers = new HashMap<String, String>();

    private GlobalPhoneNumbers() {
        for (String[] number : NUMBERS) {
            countriesPhoneNumber.put(number[0], number[1]);
        }
        for (String country : BLOCKED) {
            blockedNumbers.put(country, countriesPhoneNumber.get(country));
        }
    }

    public static GlobalPhoneNumbers getInstance() {
        return instance;
    }

    public Hashtable<String, String> getCountriesPhoneNumber() {
        return countriesPhoneNumber;
    }

    public Map<String, String> getBlockedNumbers() {
        return blockedNumbers;
    }
}
