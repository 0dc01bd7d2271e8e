/*
 * Stand-in for the band SDK's alarm record sent to the band.
 */
package com.sxr.sdk.ble.keepfit.aidl;

public class AlarmInfoItem {
    private final long id;
    private final int type;
    private final int enable;
    private final int hour;
    private final int minute;
    private final int weekly;
    private final int snooze;
    private final int snoozeRepeat;
    private final String name;

    public AlarmInfoItem(long id, int type, int enable, int hour, int minute, int weekly,
                         int snooze, int snoozeRepeat, String name) {
        this.id = id;
        this.type = type;
        this.enable = enable;
        this.hour = hour;
        this.minute = minute;
        this.weekly = weekly;
        this.snooze = snooze;
        this.snoozeRepeat = snoozeRepeat;
        this.name = name;
    }

    @Override
    public String toString() {
        return String.format("alarm %d type=%d enable=%d %02d:%02d weekly=%d snooze=%d repeat=%d name=%s",
                id, type, enable, hour, minute, weekly, snooze, snoozeRepeat, name);
    }
}
