/*
 * Filter and paging fields for an activity list query, all write-only here; unset fields keep
 * their Java defaults.
 */
package cc.galbetro.qqgpc_android.bean.request;

public class ActivityQueryBean extends BaseRequest {
    /**
     * Primitive, so an unset page number or page size is 0, not null.
     */
    private int pageNum;
    private int pageSize;
    private String productType;
    private String city;
    private String district;
    private String keyword;
    private String typeId;
    private String subject;
    private String organizerId;
    private String parentId;
    /**
     * Boxed, so these optional filters stay null until set, like the String filters above.
     */
    private Integer sortType;
    private Integer ageRange;
    /**
     * Null coordinates stay distinct from a real position at 0, 0.
     */
    private Double latitude;
    private Double longitude;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setOrganizerId(String organizerId) {
        this.organizerId = organizerId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSortType(Integer sortType) {
        this.sortType = sortType;
    }

    public void setAgeRange(Integer ageRange) {
        this.ageRange = ageRange;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
