/*
 * Stand-in for the band SDK's user profile: the body data the band computes distance and calories from.
 */
package com.sxr.sdk.ble.keepfit.aidl;

public class UserProfile {
    private final int type;
    private final int height;
    private final int weight;
    private final int stride;
    private final int unit;
    private final int gender;
    private final int age;

    public UserProfile(int type, int height, int weight, int stride, int unit, int gender, int age) {
        this.type = type;
        this.height = height;
        this.weight = weight;
        this.stride = stride;
        this.unit = unit;
        this.gender = gender;
        this.age = age;
    }

    @Override
    public String toString() {
        return String.format("height=%d weight=%d stride=%d unit=%d gender=%d age=%d type=%d",
                height, weight, stride, unit, gender, age, type);
    }
}
