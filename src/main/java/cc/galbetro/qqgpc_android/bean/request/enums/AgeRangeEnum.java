/*
 * Fixed set of age-range choices, each pairing a nullable Integer code with a display label.
 */
package cc.galbetro.qqgpc_android.bean.request.enums;

public enum AgeRangeEnum {
    /**
     * TYPE_ALL carries a null code, so unboxing its getValue() to int throws NullPointerException;
     * check for null first.
     */
    TYPE_ALL(null, "全部"),
    TYPE_NO(0, "年龄不限"),
    TYPE_01(1, "0～3岁"),
    TYPE_02(2, "4～6岁"),
    TYPE_03(3, "7～9岁"),
    TYPE_04(4, "10～12岁"),
    TYPE_05(5, "13岁以上");

    AgeRangeEnum(Integer value, String name){
        this.value = value;
        this.name = name;
    }

    private Integer value;
    private String name;

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }
}
