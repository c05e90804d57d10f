/*
 * Lays out one month as a Sunday-first grid of seven columns, each row as tall as the theme's
 * dateHeight. showMonth works out the first day's column and the day count, and onDraw maps each
 * day to a cell and hands it to the subclass's drawBG, drawText and drawLines. A tap maps back
 * from cell to day and is taken only when a CalendarInfo exists for that day. The tap stores the
 * chosen date, which reappears whenever its month is shown again. createTheme runs from this
 * constructor, before the subclass's own field initializers, so it must set theme without relying
 * on them.
 */
package cc.galbetro.qqgpc_android.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月视图：按周日开头排出当前月的日期格，格子的线、背景和文字由子类绘制。
 * Months are 0-based here, as in java.util.Calendar, while CalendarInfo months are 1-based.
 */
public abstract class MonthView extends View {

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected IDayTheme theme;
    protected int columnSize, rowSize;
    // 显示的年月和其中选中的日期（0为未选中）
    protected int selYear, selMonth, selDay;
    // 今天
    protected int currYear, currMonth, currDay;

    /**
     * firstColumn is the column of day 1, from 0 for Sunday to 6 for Saturday. monthDays is the
     * length of the shown month.
     */
    private int firstColumn, monthDays;
    /**
     * The last tapped date. It outlives month changes, so showMonth can restore selDay when the
     * user comes back to its month.
     */
    private int chosenYear, chosenMonth, chosenDay;
    /**
     * Holds the caller's list itself, so later changes to that list show after the next redraw.
     */
    private List<CalendarInfo> calendarInfos = new ArrayList<>();
    private IDateClick dateClick;
    private IMonthLisener monthLisener;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come first, because rowSize reads the theme on the next line.
        createTheme();
        rowSize = theme.dateHeight();
        Calendar today = Calendar.getInstance();
        currYear = today.get(Calendar.YEAR);
        currMonth = today.get(Calendar.MONTH);
        currDay = today.get(Calendar.DAY_OF_MONTH);
        // Opens on today's month. No date is chosen yet, so selDay starts at 0.
        showMonth(currYear, currMonth);
    }

    protected abstract void drawLines(Canvas canvas, int row);

    protected abstract void drawBG(Canvas canvas, int column, int row, int day);

    protected abstract void drawText(Canvas canvas, int column, int row, int year, int month, int day);

    protected abstract void createTheme();

    public void setDefaultSelectDate(int year, int month) {
        showMonth(year, month);
    }

    public void setCalendarInfos(List<CalendarInfo> infos) {
        calendarInfos = infos;
        invalidate();
    }

    public int getSelYear() {
        return selYear;
    }

    public int getSelMonth() {
        return selMonth;
    }

    public void goLeftMonth() {
        // From January, selMonth - 1 is -1, which Calendar rolls to December of the previous year.
        showMonth(selYear, selMonth - 1);
        if (monthLisener != null) {
            monthLisener.setTextMonth();
        }
    }

    public void goRightMonth() {
        // From December, 12 rolls to January of the next year.
        showMonth(selYear, selMonth + 1);
        if (monthLisener != null) {
            monthLisener.setTextMonth();
        }
    }

    public void setDateClick(IDateClick dateClick) {
        this.dateClick = dateClick;
    }

    public void setMonthLisener(IMonthLisener monthLisener) {
        this.monthLisener = monthLisener;
    }

    /**
     * @return 该日的价格，没有数据时为null
     */
    protected String iscalendarInfo(int year, int month, int day) {
        int i = infoIndex(year, month, day);
        return i < 0 ? null : calendarInfos.get(i).price;
    }

    /**
     * @return 该日的人数，没有数据时为null
     */
    protected String getCalendarCount(int year, int month, int day) {
        int i = infoIndex(year, month, day);
        return i < 0 ? null : calendarInfos.get(i).count;
    }

    private int infoIndex(int year, int month, int day) {
        // A linear scan that returns the first match, so for duplicate dates the earlier entry's
        // price and count are used.
        for (int i = 0; i < calendarInfos.size(); i++) {
            CalendarInfo info = calendarInfos.get(i);
            // Adds 1 because CalendarInfo months count from 1 while this view's count from 0.
            if (info.year == year && info.month == month + 1 && info.day == day) {
                return i;
            }
        }
        return -1;
    }

    private void showMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time fields, so only the set year, month and day decide the
        // weekday and month length.
        c.clear();
        c.set(year, month, 1);
        selYear = c.get(Calendar.YEAR);
        selMonth = c.get(Calendar.MONTH);
        // SUNDAY is 1 in Calendar, so this gives 0 for a Sunday through 6 for a Saturday.
        firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // drawBG compares only the day, so a choice in another month must not show here.
        selDay = selYear == chosenYear && selMonth == chosenMonth ? chosenDay : 0;
        requestLayout();
        invalidate();
    }

    private int rowCount() {
        // Rounds the used cells up to whole weeks. For example, firstColumn 5 with 31 days gives
        // (5+31+6)/7 = 6 rows, and firstColumn 0 with 28 days gives 4 rows.
        return (firstColumn + monthDays + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, so up to six pixels on the right belong to no column.
        columnSize = width / 7;
        setMeasuredDimension(width, resolveSize(rowSize * rowCount(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(theme.colorMonthView());
        for (int day = 1; day <= monthDays; day++) {
            // The cell index in reading order. For example, with firstColumn 3, day 10 is cell 12,
            // which is column 5 of row 1.
            int cell = firstColumn + day - 1;
            drawBG(canvas, cell % 7, cell / 7, day);
            drawText(canvas, cell % 7, cell / 7, selYear, selMonth, day);
        }
        drawLines(canvas, rowCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && columnSize > 0) {
            // Clamped because the leftover pixels past 7 × columnSize would otherwise give column
            // 7.
            int column = Math.min(6, (int) event.getX() / columnSize);
            // Reverses the cell formula. A tap in row 1, column 5 with firstColumn 3 gives 7+5-3+1
            // = day 10. Blank leading or trailing cells give days outside 1..monthDays.
            int day = (int) event.getY() / rowSize * 7 + column - firstColumn + 1;
            int position = day >= 1 && day <= monthDays ? infoIndex(selYear, selMonth, day) : -1;
            if (position >= 0) {//只有有数据的日期可选
                chosenYear = selYear;
                chosenMonth = selMonth;
                chosenDay = selDay = day;
                invalidate();
                if (dateClick != null) {
                    dateClick.onClickOnDate(selYear, selMonth, day);
                    // Both overloads are called, the date first and then the list index.
                    dateClick.onClickOnDate(position);
                }
            }
        }
        // Every event is consumed, including ACTION_DOWN, because otherwise Android would not
        // deliver the ACTION_UP this method acts on.
        return true;
    }

    /**
     * 日期点击，month从0开始，position为该日期在CalendarInfo列表中的下标
     */
    public interface IDateClick {
        void onClickOnDate(int year, int month, int day);

        void onClickOnDate(int position);
    }

    /**
     * 显示的月份改变后回调
     */
    public interface IMonthLisener {
        void setTextMonth();
    }
}
