/*
 * Mutable Serializable carrier for two string identifiers, a user card id and an activity id, each
 * stored and read through plain accessors with no checks.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class CardVerifyBean extends BaseRequest {
    /**
     * Both fields stay null until their setters run.
     */
    private String userCardId;
    private String activityId;

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }

    public String getUserCardId() {
        return userCardId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
