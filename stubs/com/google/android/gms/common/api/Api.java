/*
 * Stand-in for Google Play services' API handle (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
