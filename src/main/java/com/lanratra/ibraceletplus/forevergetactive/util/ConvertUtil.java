package com.lanratra.ibraceletplus.forevergetactive.util;

import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;

public class ConvertUtil {
    private static final int[] SPORT_CLIENT = {CommonAttributes.sport_walk, CommonAttributes.sport_run,
            CommonAttributes.sport_bike, CommonAttributes.sport_climb, CommonAttributes.sport_swim};
    private static final int[] SPORT_SERVER = {CommonAttributes.mode_walk_id, CommonAttributes.mode_run_id,
            CommonAttributes.mode_bicycle_id, CommonAttributes.mode_climb_id, CommonAttributes.mode_swim_id};

    /**
     * The server's mode of a record type: sport sessions are mode_sport_id plus their sport's
     * mode; steps, sleep and heart keep their number.
     */
    public static int getModeServer(int type) {
        for (int i = 0; i < SPORT_CLIENT.length; i++) {
            if (SPORT_CLIENT[i] == type) {
                return CommonAttributes.mode_sport_id + SPORT_SERVER[i];
            }
        }
        return type;
    }

    /**
     * The record type of a server mode, the reverse of getModeServer.
     */
    public static int getModeClient(int mode) {
        for (int i = 0; i < SPORT_SERVER.length; i++) {
            if (CommonAttributes.mode_sport_id + SPORT_SERVER[i] == mode) {
                return SPORT_CLIENT[i];
            }
        }
        return mode;
    }

    /**
     * Bit i is set for day i, Monday first: Monday to Friday is 31.
     */
    public static int getWeekCode(boolean[] days) {
        int code = 0;
        for (int i = 0; i < days.length && i < 7; i++) {
            if (days[i]) {
                code |= 1 << i;
            }
        }
        return code;
    }

    public static boolean[] getWeekArray(int code) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) {
            days[i] = (code & (1 << i)) != 0;
        }
        return days;
    }

    /**
     * week holds the seven day names, then the names of Monday to Friday (7) and of every day (8).
     */
    public static String getWeekText(boolean[] days, String[] week) {
        int code = getWeekCode(days);
        if (code == 127) {
            return week[8];
        }
        if (code == 31) {
            return week[7];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (days[i]) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(week[i]);
            }
        }
        return sb.toString();
    }
}
