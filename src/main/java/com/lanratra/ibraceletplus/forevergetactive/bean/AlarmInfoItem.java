/*
 * Holds one band setting, as stored in alarm_info and as sent to the band.
 * IBraceletplusSQLiteHelper fills it from a row by column name and writes it back, and setAlarm
 * converts it to the SDK's record type. Fields not loaded from the database keep the
 * CommonAttributes alarm defaults.
 */
package com.lanratra.ibraceletplus.forevergetactive.bean;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;

/**
 * A stored band setting of one type: alarms (1), sedentary (5), quiet mode (0), sleep times
 * (256, 257) and the timed heart-rate test (258). A new item holds the alarm defaults.
 */
public class AlarmInfoItem {
    /**
     * Identifies the stored row together with type and the band MAC; changing it makes
     * updateAlarmInfo address a different row, or insert a new one.
     */
    private long alarm_id;
    private String name = "";
    private int type;
    /**
     * 1 means on and 0 off, as the alarm list's switch writes it.
     */
    private int enable = CommonAttributes.ALARM_DEFAULT_ENABLE;
    /**
     * hour and minute start from the same defaults as starthour and startminute.
     */
    private int hour = CommonAttributes.ALARM_DEFAULT_START_HOUR;
    private int minute = CommonAttributes.ALARM_DEFAULT_START_MINUTE;
    /**
     * A day mask that ConvertUtil.getWeekArray decodes; this class does not interpret it.
     */
    private int weekly = CommonAttributes.ALARM_DEFAULT_WEEK;
    private int snooze = CommonAttributes.ALARM_DEFAULT_SNOOZE;
    private int snooze_repeat = CommonAttributes.ALARM_DEFAULT_SNOOZE_REPEAT;
    /**
     * The start and end times are stored in the database but are not carried into the SDK record
     * by setAlarm.
     */
    private int starthour = CommonAttributes.ALARM_DEFAULT_START_HOUR;
    private int startminute = CommonAttributes.ALARM_DEFAULT_START_MINUTE;
    private int endhour = CommonAttributes.ALARM_DEFAULT_END_HOUR;
    private int endminute = CommonAttributes.ALARM_DEFAULT_END_MINUTE;

    /**
     * The SDK's alarm record for this item.
     */
    public static com.sxr.sdk.ble.keepfit.aidl.AlarmInfoItem setAlarm(AlarmInfoItem item) {
        // Passes nine fields in the SDK constructor's order: id, type, enable, hour, minute,
        // weekly, snooze, snooze_repeat, name. starthour to endminute are left out.
        return new com.sxr.sdk.ble.keepfit.aidl.AlarmInfoItem(item.getAlarm_id(), item.getType(),
                item.getEnable(), item.getHour(), item.getMinute(), item.getWeekly(),
                item.getSnooze(), item.getSnooze_repeat(), item.getName());
    }

    public long getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(long alarm_id) {
        this.alarm_id = alarm_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWeekly() {
        return weekly;
    }

    public void setWeekly(int weekly) {
        this.weekly = weekly;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getSnooze_repeat() {
        return snooze_repeat;
    }

    public void setSnooze_repeat(int snooze_repeat) {
        this.snooze_repeat = snooze_repeat;
    }

    public int getStarthour() {
        return starthour;
    }

    public void setStarthour(int starthour) {
        this.starthour = starthour;
    }

    public int getStartminute() {
        return startminute;
    }

    public void setStartminute(int startminute) {
        this.startminute = startminute;
    }

    public int getEndhour() {
        return endhour;
    }

    public void setEndhour(int endhour) {
        this.endhour = endhour;
    }

    public int getEndminute() {
        return endminute;
    }

    public void setEndminute(int endminute) {
        this.endminute = endminute;
    }
}
