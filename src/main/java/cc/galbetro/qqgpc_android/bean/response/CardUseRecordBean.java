/*
 * Records one card use as an activity name and a use date held as a long.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class CardUseRecordBean extends BaseBean {
    private String activityName;
    /**
     * The date is a primitive long that reads as 0 when never set.
     */
    private long useDate;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getUseDate() {
        return useDate;
    }

    public void setUseDate(long useDate) {
        this.useDate = useDate;
    }
}
