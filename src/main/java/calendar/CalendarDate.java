/*
 * Converts the device's current date to Jalali by filling JalaliCalendar's shared Gregorian
 * fields, then running its year and month steps in order.
 */
package calendar;

import java.util.Calendar;

import dates.JalaliCalendar;

/**
 * Today's date in the Jalali (Persian) calendar. Creating one sets the shared static fields, which
 * the image uploader reads afterwards.
 */
public class CalendarDate {
    public static int year;
    public static int month;
    public static int day;

    public CalendarDate() {
        Calendar today = Calendar.getInstance();
        JalaliCalendar jalaliCalendar = new JalaliCalendar();
        JalaliCalendar.gregorianYear = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so +1 gives the 1 to 12 that toDayNumber expects.
        JalaliCalendar.gregorianMonth = today.get(Calendar.MONTH) + 1;
        JalaliCalendar.gregorianDay = today.get(Calendar.DAY_OF_MONTH);
        jalaliCalendar.dayNumber = JalaliCalendar.toDayNumber(JalaliCalendar.gregorianYear, JalaliCalendar.gregorianMonth, JalaliCalendar.gregorianDay);
        // Reads the static gregorianYear and fills marchStartDay and leap for the next call, which
        // may also decrement jalaliYear, so year is copied only after it.
        jalaliCalendar.updateJalaliYear();
        jalaliCalendar.updateJalaliMonthAndDay();
        year = jalaliCalendar.jalaliYear;
        month = jalaliCalendar.jalaliMonth;
        day = jalaliCalendar.jalaliDay;
    }
}
