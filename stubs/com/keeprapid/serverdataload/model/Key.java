/*
 * Replacement for the vendor's server client library (com.keeprapid.serverdataload, not served
 * anywhere): the session key the member server hands out for a member's token.
 */
package com.keeprapid.serverdataload.model;

public class Key {
    private final String key;

    public Key(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
