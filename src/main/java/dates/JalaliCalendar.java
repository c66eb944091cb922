/*
 * Converts through one day count: toDayNumber maps a Gregorian date to it, and updateGregorianDate
 * maps it back. For Jalali values, updateJalaliYear must run first to set marchStartDay and leap,
 * which updateJalaliMonthAndDay then uses.
 */
package dates;

/**
 * Jalali (Persian) and Gregorian dates through a day number, after Borkowski's arithmetic for the
 * Persian calendar. The Gregorian fields are static and shared, as AppUtils' date conversion expects.
 */
public class JalaliCalendar {
    /**
     * startOfYear walks these values in ascending order to find the interval holding jalaliYear,
     * so they must stay sorted.
     */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    public static int gregorianYear;
    public static int gregorianMonth;
    public static int gregorianDay;

    public int jalaliYear;
    public int jalaliMonth;
    public int jalaliDay;
    public int dayNumber;
    /** The day of March on which the Jalali year starts. */
    public int marchStartDay;
    /** Years since the last Jalali leap year (0 to 4). */
    public int leap;

    public static int toDayNumber(int year, int month, int day) {
        // (month - 8) / 6 is -1 only for January and February, which counts them in the year
        // before; ((month + 9) % 12) is 0 for March, so April adds (153 + 2) / 5 = 31.
        return (year + (month - 8) / 6 + 100100) * 1461 / 4 + (153 * ((month + 9) % 12) + 2) / 5 + day - 34840408
                - (year + 100100 + (month - 8) / 6) / 100 * 3 / 4 + 752;
    }

    /** Sets the shared Gregorian fields from dayNumber. */
    public void updateGregorianDate() {
        int j = 4 * dayNumber + 139361631;
        j = j + (4 * dayNumber + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = (j % 1461) / 4 * 5 + 308;
        gregorianDay = (i % 153) / 5 + 1;
        gregorianMonth = ((i / 153) % 12) + 1;
        // (8 - gregorianMonth) / 6 adds 1 only for January and February, undoing the March-based
        // year used above.
        gregorianYear = j / 1461 - 100100 + (8 - gregorianMonth) / 6;
    }

    /** The Jalali year that starts in the shared Gregorian year, with its start day and leap. */
    public void updateJalaliYear() {
        jalaliYear = gregorianYear - 621;
        startOfYear();
    }

    /** The Gregorian year in which jalaliYear starts, with its start day and leap. */
    public void updateGregorianYear() {
        gregorianYear = jalaliYear + 621;
        startOfYear();
    }

    /** Jalali month and day of dayNumber; a day before the year's start belongs to the year before. */
    public void updateJalaliMonthAndDay() {
        // k is the day's offset from the Jalali year's first day, and 0 to 185 fall in the 31-day
        // months: k = 40 gives month 2, day 10, and k = 200 gives month 7, day 15.
        int k = dayNumber - toDayNumber(gregorianYear, 3, marchStartDay);
        if (k >= 0) {
            if (k <= 185) {
                jalaliMonth = 1 + k / 31;
                jalaliDay = k % 31 + 1;
                return;
            }
            k -= 186;
        } else {
            // A negative k counts back from the year before: k = -1 becomes 178, which gives month
            // 12, day 29, or day 30 when leap is 1.
            jalaliYear--;
            k += 179;
            if (leap == 1) {
                k++;
            }
        }
        jalaliMonth = 7 + k / 30;
        jalaliDay = k % 30 + 1;
    }

    private void startOfYear() {
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jalaliYear < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jalaliYear - jp;
        leapJ += n / 33 * 8 + ((n % 33) + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ++;
        }
        int gy = jalaliYear + 621;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        marchStartDay = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        leap = (((n + 1) % 33) - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
    }
}
