/*
 * Reads the device's current Gregorian date once, at construction, and keeps it as a Jalali year,
 * month and day. It does this by converting the date through AppUtils.convertDate and splitting
 * the padded result.
 */
package dateutil;

import helpers.AppUtils;

import java.util.Calendar;

/**
 * Today's date in the Jalali calendar (month 1 to 12), where the date picker opens.
 */
public final class TodayDate {
    public int year;
    public int month;
    public int day;

    public TodayDate() {
        // Calendar.MONTH is zero-based, so the conversion call adds 1. The fields hold the date as
        // of construction and do not change afterwards.
        Calendar calendar = Calendar.getInstance();
        // AppUtils.convertDate in "read" mode turns the Gregorian date into "yyyy-mm-dd" in the Jalali calendar.
        String[] parts = AppUtils.convertDate("read", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).split("-");
        // The parts come in year-month-day order. A zero-padded part such as "03" parses to 3.
        year = Integer.parseInt(parts[0]);
        month = Integer.parseInt(parts[1]);
        day = Integer.parseInt(parts[2]);
    }
}
