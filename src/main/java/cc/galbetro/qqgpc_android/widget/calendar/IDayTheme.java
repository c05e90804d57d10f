/*
 * Supplies the colors, sizes and layout settings for a month view's day cells as int getters.
 * GridMonthView reads the line, selection, today, weekday and description colors, as well as the
 * day and description text sizes.
 */
package cc.galbetro.qqgpc_android.widget.calendar;

public interface IDayTheme {

    /***
     * 月视图日期模式
     * 0-居左，1-居中
     */
    public int smoothMode();

    /***
     * 月视图背景颜色配置
     */
    public int colorMonthView();

    // 工作日文字颜色
    public int colorWeekday();

    // 节假日文字颜色
    public int colorWeekend();

    // 假期颜色
    public int colorRest();

    // 工作日颜色
    public int colorWork();

    // 分割线颜色
    public int colorLine();

    // 今日文字颜色
    public int colorToday();

    // 选中日背景色
    public int colorSelectBG();

    // 选中日颜色
    public int colorSelectDay();

    // 描述文字颜色
    public int colorDesc();

    public int colorDecor();

    public int dateHeight();

    /**
     * Used by GridMonthView as the paint text size for the day number.
     */
    public int sizeDay();

    public int sizeDecor();

    /**
     * Used as the text size for the price and count lines, and also as the vertical spacing when
     * placing them.
     */
    public int sizeDesc();

}
