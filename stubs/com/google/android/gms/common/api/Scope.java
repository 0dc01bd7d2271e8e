/*
 * Stand-in for Google Play services' scope (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
