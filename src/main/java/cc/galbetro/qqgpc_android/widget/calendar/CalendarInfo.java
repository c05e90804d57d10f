/*
 * Plain mutable holder pairing a calendar date (year, month, day) with price and count text for
 * that day.
 */
package cc.galbetro.qqgpc_android.widget.calendar;

public class CalendarInfo {
    public int year;
    public int month;
    public int day;
    public String price;
    public String count;

    public CalendarInfo(int year, int month, int day, String price, String count) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.price = price;
        this.count = count;
    }
}
