/*
 * Sort options, each pairing an int code from 1 to 10 with a display label.
 */
package cc.galbetro.qqgpc_android.bean.request.enums;

public enum  SortTypeEnum {
    TYPE_HOME(1,"首页排序"),
    TYPE_PRODUCT(2,"产品主页排序"),
    /**
     * Codes 3 and 4 each appear twice, here and in the two praise entries below, so looking a
     * constant up by its code cannot tell the pair apart; pass the constant itself where the
     * difference matters.
     */
    TYPE_WELCOME_TOP(3, "评分最高"),
    TYPE_WELCOME_BOTTOM(4, "评分最低"),
    TYPE_PRAISE_TOP(3, "口碑最佳"),
    TYPE_PRAISE_BOTTOM(4, "口碑最差"),
    TYPE_DISTANCE_SHORT(5, "距我最近"),
    TYPE_DISTANCE_LONG(6, "距我最远"),
    TYPE_SALE_TOP(7, "销量最高"),
    TYPE_SALE_BOTTOM(8, "销量最低"),
    TYPE_PRICE_TOP(9, "价格最高"),
    TYPE_PRICE_BOTTOM(10, "价格最低");

    SortTypeEnum(int value, String name){
        this.value = value;
        this.name = name;
    }

    private int value;
    private String name;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
