/*
 * Holds the details of one activity as a plain bean: place and contact data, labels, organizer,
 * pricing, dates, ratings and a selection flag. Each field sits behind a getter and setter that
 * store or return it as is, with no checks, parsing or conversion. Most numeric fields are boxed
 * types and stay null until set, while beginDate, endDate and isSelect are primitives that start
 * at 0 and false. The price list is held by reference, so whoever keeps that list shares it with
 * the bean.
 */
package cc.galbetro.qqgpc_android.bean.response;

import java.util.List;

public class ActivityBean extends BaseBean {
    private String address;
    private String bigLabels;
    /**
     * Both rank fields are boxed Integers, so an unset rank is null and must be checked before
     * unboxing or comparing.
     */
    private Integer cardPageRank;
    private String city;
    private Integer homePageRank;
    private String image;
    private String instructions;
    private String introduce;
    /**
     * Coordinates are typed as Number, so callers must convert them, for example with
     * doubleValue(), and guard against null before any distance math.
     */
    private Number latitude;
    private String littleLabels;
    private Number longitude;
    private String middleLabels;
    private String logo;
    private String name;
    private String officialPartnerId;
    private String province;
    /**
     * Reduction is a nullable Double; an unset value is null, not 0.0.
     */
    private Double reduction;
    private Integer status;
    private String telNumber;
    /**
     * typeId and usageLimit are both Strings declared on one line, while usageMode below is a
     * separate Integer.
     */
    private String typeId, usageLimit;
    private Integer usageMode;

    private String organizerId;
    private String organizerName;
    private String organizerLogo;

    /**
     * The forbidden window is kept as three Strings, unlike beginDate and endDate, which are
     * longs; nothing here parses them, so callers convert before comparing.
     */
    private String beginForbiddenDate,endForbiddenDate,forbiddenReason;
    /**
     * Each ProductPriceBean carries its own dates and adult and child prices; the list is null
     * until setPriceList runs.
     */
    private List<ProductPriceBean> priceList;
    /**
     * As primitive longs these default to 0 rather than null, so an unset date cannot be told
     * apart from a real zero.
     */
    private long beginDate, endDate;
    /**
     * isCollection is an Integer rather than a boolean, so callers test its value and must handle
     * null.
     */
    private Integer isCollection;
    private Double price;
    /**
     * Score is a Float while price and distance are Doubles; mixing them in arithmetic widens to
     * double.
     */
    private Float score;
    private Double distance;
    private Integer orderCount;
    private String subjectId;
    private Integer totalNumber;
    private String description;
    /**
     * A primitive that starts false; by JavaBeans naming its accessors isSelect() and setSelect()
     * describe a property called select, not isSelect.
     */
    private boolean isSelect;
    private Integer productType;

    /**
     * Another boxed Integer flag, null until set.
     */
    private Integer hasChildActivity;

    public String getBeginForbiddenDate() {
        return beginForbiddenDate;
    }

    public void setBeginForbiddenDate(String beginForbiddenDate) {
        this.beginForbiddenDate = beginForbiddenDate;
    }

    public String getEndForbiddenDate() {
        return endForbiddenDate;
    }

    public void setEndForbiddenDate(String endForbiddenDate) {
        this.endForbiddenDate = endForbiddenDate;
    }

    public String getForbiddenReason() {
        return forbiddenReason;
    }

    public void setForbiddenReason(String forbiddenReason) {
        this.forbiddenReason = forbiddenReason;
    }

    /**
     * Reads the local selection flag that setSelect changes.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Integer getHasChildActivity() {
        return hasChildActivity;
    }

    public void setHasChildActivity(Integer hasChildActivity) {
        this.hasChildActivity = hasChildActivity;
    }

    public String getOrganizerId() {
        return organizerId;
    }

    public void setOrganizerId(String organizerId) {
        this.organizerId = organizerId;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public String getOrganizerLogo() {
        return organizerLogo;
    }

    public void setOrganizerLogo(String organizerLogo) {
        this.organizerLogo = organizerLogo;
    }

    /**
     * Stores the given list without copying, so later changes to the caller's list show up through
     * getPriceList.
     */
    public void setPriceList(List<ProductPriceBean> priceList) {
        this.priceList = priceList;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this bean;
     * it may be null.
     */
    public List<ProductPriceBean> getPriceList() {
        return priceList;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    /**
     * Returns 0 when no date was ever set.
     */
    public long getBeginDate() {
        return beginDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * Returns the raw Integer; a null here means the value was never set.
     */
    public Integer getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(Integer isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * Boxed like the other counters, so this may return null.
     */
    public Integer getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public Integer getProductType() {
        return productType;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Returns null when unset; unboxing it for arithmetic without a check throws
     * NullPointerException.
     */
    public Integer getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(Integer totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /**
     * Null when unset, so format or compare it only after a null check.
     */
    public Double getDistance() {
        return distance;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPrice() {
        return price;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Float getScore() {
        return score;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBigLabels() {
        return bigLabels;
    }

    public void setBigLabels(String bigLabels) {
        this.bigLabels = bigLabels;
    }

    public Integer getCardPageRank() {
        return cardPageRank;
    }

    public void setCardPageRank(Integer cardPageRank) {
        this.cardPageRank = cardPageRank;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getHomePageRank() {
        return homePageRank;
    }

    public void setHomePageRank(Integer homePageRank) {
        this.homePageRank = homePageRank;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Returns the Number as stored, which may be null or any Number subclass.
     */
    public Number getLatitude() {
        return latitude;
    }

    public void setLatitude(Number latitude) {
        this.latitude = latitude;
    }

    public String getLittleLabels() {
        return littleLabels;
    }

    public void setLittleLabels(String littleLabels) {
        this.littleLabels = littleLabels;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Number getLongitude() {
        return longitude;
    }

    public void setLongitude(Number longitude) {
        this.longitude = longitude;
    }

    public String getMiddleLabels() {
        return middleLabels;
    }

    public void setMiddleLabels(String middleLabels) {
        this.middleLabels = middleLabels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfficialPartnerId() {
        return officialPartnerId;
    }

    public void setOfficialPartnerId(String officialPartnerId) {
        this.officialPartnerId = officialPartnerId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Double getReduction() {
        return reduction;
    }

    public void setReduction(Double reduction) {
        this.reduction = reduction;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getUsageLimit() {
        return usageLimit;
    }

    public void setUsageLimit(String usageLimit) {
        this.usageLimit = usageLimit;
    }

    public Integer getUsageMode() {
        return usageMode;
    }

    public void setUsageMode(Integer usageMode) {
        this.usageMode = usageMode;
    }
}
