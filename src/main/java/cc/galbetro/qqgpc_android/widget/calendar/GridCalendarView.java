/*
 * Stacks a weekday header row over a GridMonthView in a vertical LinearLayout. The header has
 * seven equal-width labels, the first for Sunday, which matches the month view's Sunday-first
 * columns. Every public method passes straight through to the month view, which holds all
 * selection and month state.
 */
package cc.galbetro.qqgpc_android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.util.DimenUtils;

import java.util.List;

/**
 * 日历：星期标题行加月视图
 */
public class GridCalendarView extends LinearLayout {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private final GridMonthView mMonthView;

    public GridCalendarView(Context context) {
        this(context, null);
    }

    public GridCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setBackgroundColor(Color.WHITE);
        // Width 0 with weight 1 splits the header into seven equal columns. These line up with the
        // month view, which also uses a seventh of its width per column.
        for (String week : WEEKS) {
            TextView tv = new TextView(context);
            tv.setText(week);
            tv.setTextSize(13);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.text_gray));
            header.addView(tv, new LayoutParams(0, DimenUtils.dp2px(36), 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The month view is built without attributes, so XML attributes set on this layout never
        // reach it.
        mMonthView = new GridMonthView(context, null);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param month 从0开始
     */
    public void setDefaultSelectDate(int year, int month) {
        // The month is 0-based, and out-of-range values roll over through Calendar, so month 12 of
        // year Y shows January of Y+1. This does not call the month listener.
        mMonthView.setDefaultSelectDate(year, month);
    }

    public void setCalendarInfos(List<CalendarInfo> calendarInfos) {
        mMonthView.setCalendarInfos(calendarInfos);
    }

    public int getSelYear() {
        return mMonthView.getSelYear();
    }

    public int getSelMonth() {
        return mMonthView.getSelMonth();
    }

    public void goLeftMonth() {
        mMonthView.goLeftMonth();
    }

    public void goRightMonth() {
        mMonthView.goRightMonth();
    }

    public void setDateClick(MonthView.IDateClick dateClick) {
        mMonthView.setDateClick(dateClick);
    }

    /**
     * The listener hears only goLeftMonth and goRightMonth, not setDefaultSelectDate.
     */
    public void setMonthLisener(MonthView.IMonthLisener monthLisener) {
        mMonthView.setMonthLisener(monthLisener);
    }
}
