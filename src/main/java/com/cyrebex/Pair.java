/*
 * Holds one immutable pair of strings, a key and a value, that are set only in the constructor.
 */
package com.cyrebex;

public class Pair {

    private final String key;
    private final String value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
