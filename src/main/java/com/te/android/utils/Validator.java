package com.te.android.utils;

import java.util.regex.Pattern;

/**
 * Callers check emptiness, spaces and minimum lengths themselves (username at least 3, display
 * name at least 4); these methods check the allowed characters and the maximum length (the
 * Person table holds username varchar(30) and name varchar(50)).
 */
public class Validator {

    /** Letters, digits, underscore and dot; 3 to 30 characters. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_.]{3,30}$");

    /** Letters (any script), digits, spaces and _ . - '; 1 to 50 characters, not only spaces. */
    private static final Pattern DISPLAYNAME = Pattern.compile("^(?=.*\\S)[\\p{L}\\p{N} _.'-]{1,50}$");

    private Validator() {
    }

    public static boolean validate_username(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean validate_displayname(String displayName) {
        return displayName != null && DISPLAYNAME.matcher(displayName).matches();
    }
}
