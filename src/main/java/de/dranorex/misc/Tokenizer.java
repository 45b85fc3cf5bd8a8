package de.dranorex.misc;

/** Splits a text at a delimiter string (CLDC has no StringTokenizer); empty tokens are skipped. */
public class Tokenizer {
    public String delimiter;
    private final String text;
    private int position;

    public Tokenizer(String text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
        skipDelimiters();
    }

    public boolean hasMoreTokens() {
        return position < text.length();
    }

    public String nextToken() {
        int end = text.indexOf(delimiter, position);
        if (end == -1) {
            end = text.length();
        }
        String token = text.substring(position, end);
        position = end;
        skipDelimiters();
        return token;
    }

    private void skipDelimiters() {
        while (text.startsWith(delimiter, position)) {
            position += delimiter.length();
        }
    }
}
