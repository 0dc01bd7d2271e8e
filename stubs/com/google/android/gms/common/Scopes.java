/*
 * Stand-in for Google Play services' scope names (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common;

public class Scopes {
    public static final String FITNESS_ACTIVITY_WRITE = "https://www.googleapis.com/auth/fitness.activity.write";
    public static final String FITNESS_LOCATION_WRITE = "https://www.googleapis.com/auth/fitness.location.write";
    public static final String FITNESS_BODY_WRITE = "https://www.googleapis.com/auth/fitness.body.write";
}
