/*
 * Formats a message timestamp relative to the current day: time of day for today, "昨天" plus time
 * for yesterday, month and day earlier this year, and the full date otherwise.
 */
package com.altato.pocketassisteddoc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：聊天列表时间显示（今天显示时分，昨天显示"昨天 时分"，今年显示月日，更早显示年月日）
 */
public class IMDateFormatUtil {

    public static String getRecentNewChatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        Date d = new Date(time);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Checked before the year comparison, so a message from 31 December still reads as
        // yesterday on 1 January.
        if (yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(d);
        }
        if (now.get(Calendar.YEAR) != date.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(d);
        }
        // Both dates are in the same year here. A difference of 4, for example 5 March against 1
        // March, falls through to "03-01". A later day in the year gives a negative value and the
        // same format.
        int days = now.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(d);
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(d);
        }
        return new SimpleDateFormat("MM-dd").format(d);
    }
}
