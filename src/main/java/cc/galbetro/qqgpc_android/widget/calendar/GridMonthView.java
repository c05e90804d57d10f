/*
 * Draws a seven-column month grid through MonthView's drawing overrides. drawLines strokes the row
 * and column dividers, drawBG fills each cell with a rounded rectangle, and drawText writes the
 * day number and, when the day has a non-empty price, the price and count strings. All three share
 * the inherited paint, so each one sets its own style, color and text size before drawing. Cell
 * geometry comes from the inherited rowSize and columnSize, and colors and sizes come from the
 * theme that createTheme installs.
 */
package cc.galbetro.qqgpc_android.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 自定义日历
 */
public class GridMonthView extends MonthView {

    /**
     * Pixel inset between a cell's edge and its text, used on the left and top for the day number
     * and on the right for the price and count.
     */
    private int padding = 5;//背景距离
    public GridMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 背景線格式
     *
     * @param canvas 画布
     * @param row    行数
     */
    @Override
    protected void drawLines(Canvas canvas, int row) {
        float startX = 0;
        float startY = 0;
        float stopX = getWidth();
        float stopY = getHeight();
        int columnCount = 7;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(theme.colorLine());
        // Lines sit at rowSize*i for i = 1..row, so each row gets the line under it and no line is
        // drawn at y = 0. For example, row = 5 gives lines at rowSize through 5*rowSize.
        for (int i = 1; i <= row; i++) {//画水平分割线
            float y = rowSize * i;
            Path path = new Path();
            path.moveTo(startX, y);
            path.lineTo(stopX, y);
            canvas.drawPath(path, paint);
        }
        // Only the six inner dividers are drawn, at columnSize*1 through columnSize*6. The left
        // and right edges of the view get no line.
        for (int i = 1; i < columnCount; i++) {//画垂直分割线
            float x = columnSize * i;
            Path path = new Path();
            path.moveTo(x, startY);
            path.lineTo(x, stopY);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 背景格式
     *
     * @param canvas     画布
     * @param column     列
     * @param row        行
     * @param monthCount 日期
     */
    @Override
    protected void drawBG(Canvas canvas, int column, int row, int monthCount) {
        // Only the day number is compared with selDay. Both branches use the same geometry and
        // differ only in fill color.
        if (monthCount == selDay) {//选中的背景
            // Each cell is inset by 1 px on every side so the divider lines stay visible. For
            // example, columnSize = 100 and column = 2 gives a fill from x = 201 to x = 299.
            float startRecX = columnSize * column + 1;
            float startRecY = rowSize * row + 1;
            float endRecX = columnSize + startRecX - 2;
            float endRecY = rowSize + startRecY - 2;
            paint.setColor(theme.colorSelectBG());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(startRecX, startRecY, endRecX, endRecY), 10, 10, paint);
        } else {
            float startRecX = columnSize * column + 1;
            float startRecY = rowSize * row + 1;
            float endRecX = columnSize + startRecX - 2;
            float endRecY = rowSize + startRecY - 2;
            paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(startRecX, startRecY, endRecX, endRecY), 10, 10, paint);
        }
    }

    /**
     * 日期及文字格式
     *
     * @param canvas     画布
     * @param column     列
     * @param row        行
     * @param year       年份
     * @param month      月份
     * @param currentDay 日期
     */
    @Override
    protected void drawText(Canvas canvas, int column, int row, int year, int month, int currentDay) {
        // The day number is measured and drawn at sizeDay. The price and count later switch the
        // paint to sizeDesc.
        paint.setTextSize(theme.sizeDay());
        String priceStr = iscalendarInfo(year, month, currentDay);
        String countStr = getCalendarCount(year, month, currentDay);
        float startX = columnSize * column + padding;
        // ascent() is negative, so -(ascent + descent) moves the baseline down into the row. For
        // example, ascent -30 and descent 8 give 22, and adding padding puts the baseline 27 px
        // below the row's top.
        float startY = rowSize * row - (paint.ascent() + paint.descent()) + padding;
        paint.setStyle(Paint.Style.STROKE);//去掉填充
        // The cases are tested in order: the selected day, then today, then any other day. A day
        // that is both selected and today takes the selected style.
        if (currentDay == selDay) {//选中的
            if (!TextUtils.isEmpty(priceStr)) {
                paint.setColor(theme.colorSelectDay());
                canvas.drawText("" + currentDay, startX, startY, paint);
                paint.setTextSize(theme.sizeDesc());
                // measureText runs after the switch to sizeDesc, so the right alignment uses the
                // smaller text's width. x = cell left + columnSize - width - padding, truncated to
                // a whole pixel.
                float startPriceX = (int) (columnSize * column + (columnSize - paint.measureText(priceStr) - padding));
                float startPriceY = rowSize + startY - theme.sizeDesc() * 2 - padding * 2;
                float startCounttX = (int) (columnSize * column + (columnSize - paint.measureText(countStr) - padding));
                // The count baseline sits sizeDesc + padding below the price baseline, so the two
                // lines stack under each other at the cell's right edge.
                float startCountY = rowSize + startY - theme.sizeDesc() - padding;
                // In the selected branch the price and count keep colorSelectDay rather than
                // colorDesc.
                canvas.drawText(priceStr, startPriceX, startPriceY, paint);
                canvas.drawText(countStr, startCounttX, startCountY, paint);
            } else {
                paint.setColor(theme.colorSelectDay());
                canvas.drawText("" + currentDay, startX, startY, paint);
            }
        } else if (currentDay == currDay && currDay != selDay && currMonth == selMonth) {//今天的日期
            if (!TextUtils.isEmpty(priceStr)) {
                paint.setColor(theme.colorToday());
                canvas.drawText("" + currentDay, startX, startY, paint);
                paint.setTextSize(theme.sizeDesc());
                float startPriceX = (int) (columnSize * column + (columnSize - paint.measureText(priceStr) - padding));
                float startPriceY = rowSize + startY - theme.sizeDesc() * 2 - padding * 2;
                float startCounttX = (int) (columnSize * column + (columnSize - paint.measureText(countStr) - padding));
                float startCountY = rowSize + startY - theme.sizeDesc() - padding;
                paint.setTextSize(theme.sizeDesc());
                paint.setColor(theme.colorDesc());
                canvas.drawText(priceStr, startPriceX, startPriceY, paint);
                canvas.drawText(countStr, startCounttX, startCountY, paint);
            } else {
                paint.setColor(theme.colorToday());
                canvas.drawText("" + currentDay, startX, startY, paint);
            }
        } else {//一般顯示文字
            if (!TextUtils.isEmpty(priceStr)) {
                paint.setColor(theme.colorWeekday());
                canvas.drawText("" + currentDay, startX, startY, paint);
                paint.setTextSize(theme.sizeDesc());
                paint.setColor(theme.colorDesc());
                float startPriceX = (int) (columnSize * column + (columnSize - paint.measureText(priceStr) - padding));
                float startPriceY = rowSize + startY - theme.sizeDesc() * 2 - padding * 2;
                float startCounttX = (int) (columnSize * column + (columnSize - paint.measureText(countStr) - padding));
                float startCountY = rowSize + startY - theme.sizeDesc() - padding;
                canvas.drawText(priceStr, startPriceX, startPriceY, paint);
                canvas.drawText(countStr, startCounttX, startCountY, paint);
            } else {
                paint.setColor(theme.colorWeekday());
                canvas.drawText("" + currentDay, startX, startY, paint);
            }
        }
    }


    @Override
    protected void createTheme() {
        // Sets the inherited theme field that all three drawing methods read their colors and
        // sizes from.
        theme = new DefaultDayTheme();
    }

}
