package com.yicheng.kiwi.util;

import android.text.TextUtils;

public class TimeUtil {

    /**
     * Seconds as a countdown: format's dd, HH, mm and ss are replaced by days, hours, minutes and
     * seconds; an empty format gives HH:mm:ss with the hours counting whole days too.
     */
    public static String formatCountDown(long seconds, String format) {
        if (TextUtils.isEmpty(format)) {
            return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return format.replace("dd", String.format("%02d", seconds / 86400))
                .replace("HH", String.format("%02d", seconds / 3600 % 24))
                .replace("mm", String.format("%02d", seconds / 60 % 60))
                .replace("ss", String.format("%02d", seconds % 60));
    }
}
