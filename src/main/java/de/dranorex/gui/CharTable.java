package de.dranorex.gui;

/**
 * The characters of each key for multi-tap input, by TextField input type.
 * Keypad phones (types 0-4): rows 0-9 are the digit keys, 10 is '*', 11 is '#'.
 * MODE_COMPACT_KEYBOARD (5) is the 20-key compact keyboard: rows 0-14 are its keys in
 * rows of five (digits on the middle keys), 15 is '0', 16 is '#'.
 * The last character of a row is the one its symbol shift gives; '^' switches case.
 */
public class CharTable {
    private static final char[][] KEYPAD = {
        " 0".toCharArray(), ".,?!1@'-_()/:".toCharArray(), "abc2".toCharArray(),
        "def3".toCharArray(), "ghi4".toCharArray(), "jkl5".toCharArray(), "mno6".toCharArray(),
        "pqrs7".toCharArray(), "tuv8".toCharArray(), "wxyz9".toCharArray(),
        "*+".toCharArray(), "^".toCharArray()
    };

    private static final char[][] COMPACT = {
        "qw!".toCharArray(), "er1".toCharArray(), "ty2".toCharArray(), "ui3".toCharArray(),
        "op?".toCharArray(), "as@".toCharArray(), "df4".toCharArray(), "gh5".toCharArray(),
        "jk6".toCharArray(), "l'".toCharArray(), "zx-".toCharArray(), "cv7".toCharArray(),
        "bn8".toCharArray(), "m9".toCharArray(), ".,".toCharArray(), " 0".toCharArray(),
        "^".toCharArray()
    };

    public static char[][] getKeyChars(int inputType) {
        return inputType == TextField.MODE_COMPACT_KEYBOARD ? COMPACT : KEYPAD;
    }
}
