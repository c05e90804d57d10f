/*
 * Supplies the colors, line size and text size for a week view header as int getters.
 */
package cc.galbetro.qqgpc_android.widget.calendar;

public interface IWeekTheme {

    /**
     * 周视图背景颜色
     */
    public int colorWeekView();

    // 工作日文字颜色
    public int colorWeekday();

    // 节假日文字颜色
    public int colorWeekend();

    public int colorTopLinen();

    public int colorBottomLine();

    public int sizeLine();

    public int sizeText();

}
