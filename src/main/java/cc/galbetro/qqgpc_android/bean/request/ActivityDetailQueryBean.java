/*
 * Query fields for one activity's detail, only written through setters. Latitude and longitude are
 * boxed, so they stay null rather than 0 until set.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class ActivityDetailQueryBean extends BaseRequest {
    private String id;
    private String parentId;
    private String userId;
    private Double latitude;
    private Double longitude;

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
