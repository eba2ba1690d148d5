/*
 * Adds toArray, which drains the remaining tokens into an array.
 */
package com.norrerio.publicconnect;

public class StringTokenizer extends java.util.StringTokenizer {

    public StringTokenizer(String str, String delim) {
        super(str, delim);
    }

    // The remaining tokens, empty ones skipped.
    public String[] toArray() {
        // Sized before reading, so a second call, or an empty input, gives an empty array.
        String[] tokens = new String[countTokens()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = nextToken();
        }
        return tokens;
    }
}
