/*
 * Supplies the month view's IDayTheme values: fixed ARGB colours, and sizes given in dp that are
 * turned into pixels with the system display metrics.
 */
package cc.galbetro.qqgpc_android.widget.calendar;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * 默认的月视图配色和尺寸（尺寸为像素）
 */
public class DefaultDayTheme implements IDayTheme {

    /**
     * Converts dp to pixels with the system density, not the window's. The float result is cut
     * toward zero, so at density 1.5 dp(14) gives 21 px and dp(10) gives 15 px.
     */
    private static int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public int smoothMode() {
        return 0;
    }

    @Override
    public int colorMonthView() {
        return Color.WHITE;
    }

    @Override
    public int colorWeekday() {
        return 0xFF333333;
    }

    @Override
    public int colorWeekend() {
        return 0xFFFF6F61;
    }

    @Override
    public int colorRest() {
        return 0xFF4A90E2;
    }

    @Override
    public int colorWork() {
        return 0xFFF5A623;
    }

    @Override
    public int colorLine() {
        return 0xFFE5E5E5;
    }

    @Override
    public int colorToday() {
        return 0xFFFF5A8C;
    }

    @Override
    public int colorSelectBG() {
        return 0xFF26C9D2;
    }

    @Override
    public int colorSelectDay() {
        return Color.WHITE;
    }

    @Override
    public int colorDesc() {
        return 0xFF999999;
    }

    @Override
    public int colorDecor() {
        return 0xFFFF6F61;
    }

    @Override
    public int dateHeight() {
        // MonthView takes this as its row height, so every week row of the month grid is this
        // tall.
        return dp(56);
    }

    @Override
    public int sizeDay() {
        return dp(14);
    }

    @Override
    public int sizeDecor() {
        return dp(8);
    }

    @Override
    public int sizeDesc() {
        return dp(10);
    }
}
