package com.bramerex.ananduarkaj.Hey;

import java.util.Locale;

/**
 * Turns a country name, as the location lookup gives it ("India"), into its two-letter ISO 3166
 * code ("IN") for the flag address.
 */
public class CountryCodeConverter {

    /**
     * The name is matched against the English country names, ignoring case. Returns "" for null
     * or for a name that matches no country, such as a value that is already a code.
     */
    public static String toIsoCode(String countryName) {
        if (countryName == null) {
            return "";
        }
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(countryName.trim())) {
                return code;
            }
        }
        return "";
    }
}
