package de.ixmevo.misc;

import de.ixmevo.Messages;

/**
 * Locale data, indexed by language (0 en_US, 1 en_GB, 2 de_DE, 3 fr_FR, 4 es_ES, 5 it_IT, 6 en_IE;
 * the order of AppState.localeToIndex) or, for currencies, by marketplace (AppState.getMarketplaceId:
 * 0 US, 1 UK, 2 DE, 3 FR, 4 ES, 5 IT, 6 IE).
 */
public class Locales {

    /** the locale of each language, as its message file is named */
    public static final String[] localeCodes = { "en_US", "en_GB", "de_DE", "fr_FR", "es_ES", "it_IT", "en_IE" };

    public static final String[] localeNames = localeCodes;

    /** the ISO 639 language code that the server's language parameter takes */
    public static final String[] languageCodes = { "en", "en", "de", "fr", "es", "it", "en" };

    public static final String[] currencySymbols = { "$", "\u00a3", "\u20ac", "\u20ac", "\u20ac", "\u20ac", "\u20ac" };

    /**
     * The static entries of the hot items list, by language, each as a HotItem's fields: title, list id
     * (getmerchlist.do?listid=), highlighted (1/0), style. Entry 0 opens Getting started, so its list id
     * is its title; entry i shows image hotitem<i>.png.
     */
    public static final String[][][] hotItemEntries = {
        entries("Getting started", "Daily deals", "Top brands", "Gift ideas"),
        entries("Getting started", "Daily deals", "Top brands", "Gift ideas"),
        entries("Erste Schritte", "Angebote des Tages", "Top-Marken", "Geschenkideen"),
        entries("Premiers pas", "Offres du jour", "Grandes marques", "Id\u00e9es cadeaux"),
        entries("Primeros pasos", "Ofertas del d\u00eda", "Marcas destacadas", "Ideas para regalar"),
        entries("Per iniziare", "Offerte del giorno", "Grandi marche", "Idee regalo"),
        entries("Getting started", "Daily deals", "Top brands", "Gift ideas")
    };

    private static String[][] entries(String start, String deals, String brands, String gifts) {
        return new String[][] {
            { start, start, "0", "0" },
            { deals, "1", "0", "0" },
            { brands, "2", "0", "0" },
            { gifts, "3", "0", "0" }
        };
    }

    /** The line that alert screens show while the client starts for the first time. */
    public static String getStartupInfo() {
        return Messages.get("STARTUP_INFO");
    }
}
