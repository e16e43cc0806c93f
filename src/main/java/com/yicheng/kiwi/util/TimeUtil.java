package com.yicheng.kiwi.util;

public class TimeUtil {

    /**
     * Seconds as a countdown, HH:mm:ss, the hours counting whole days too; format is not used here.
     */
    public static String formatCountDown(long seconds, String format) {
        // 3725 gives 01:02:05; 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
