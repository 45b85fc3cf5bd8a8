package de.ixmevo.misc;

/** Fixed settings of the client. */
public class Config {

    /** Pictures fetched per getitempictures.do request, by bandwidth setting (0 GPRS, 1 UMTS, 2 HSDPA). */
    public static final int[] pictureLimits = { 1, 3, 5 };
}
