/*
 * Holds one order as the server returns it: the item, its organizer, the receiver and delivery
 * details, a ban window with its reason, after-sale state and timestamps. Nothing in the class
 * sets a field after construction, so each getter returns exactly what the response carried. The
 * id comes from BaseBean; YearCardBuyActivity reads it with getName to hand the new order to
 * payment.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class OrderBean extends BaseBean {
    private String sn;
    private String name;
    private String image;
    private String organizerId;
    private String organizerName;
    private String organizerLogo;
    /**
     * The ban window and its reason are kept as raw strings, unlike createDate and beginDate,
     * which are epoch-style longs.
     */
    private String beginForbiddenDate;
    private String endForbiddenDate;
    private String forbiddenReason;
    /**
     * Delivery fields: the receiver's name, phone and one-line address, then the carrier's name,
     * carrier code and tracking number.
     */
    private String commitId;
    private String receiverName;
    private String receiverTel;
    private String receiverAddr;
    private String expressCompany;
    private String expressCompanyCode;
    private String expressNumber;
    /**
     * Boxed Integer fields are null when the response leaves them out; unboxing one without a
     * check throws NullPointerException.
     */
    private Integer orderType;
    private Integer status;
    /**
     * Both count fields also appear inside Goods, so the same count can be read at order level or
     * item level.
     */
    private Integer quantity;
    private Integer totalNumber;
    private Integer afterSaleStatus;
    private Integer afterSaleType;
    /**
     * Boxed like the counts, so it is null rather than 0.0 when absent.
     */
    private Double discountPrice;
    /**
     * Primitive longs read 0 when the response has no value, so a missing date cannot be told from
     * a zero timestamp.
     */
    private long createDate;
    private long beginDate;
    private Goods goods;

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getOrganizerId() {
        return organizerId;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public String getOrganizerLogo() {
        return organizerLogo;
    }

    public String getBeginForbiddenDate() {
        return beginForbiddenDate;
    }

    public String getEndForbiddenDate() {
        return endForbiddenDate;
    }

    public String getForbiddenReason() {
        return forbiddenReason;
    }

    public String getCommitId() {
        return commitId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public Integer getAfterSaleStatus() {
        return afterSaleStatus;
    }

    public Integer getAfterSaleType() {
        return afterSaleType;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public Goods getGoods() {
        return goods;
    }

    /**
     * The ordered item: how many and at what unit price.
     */
    public static class Goods implements java.io.Serializable {
        /**
         * Goods is the only type here declared Serializable, so it can travel on its own as an
         * Intent or Bundle extra; its fields are boxed and may be null.
         */
        private Integer quantity;
        private Integer totalNumber;
        private Double price;

        public Integer getQuantity() {
            return quantity;
        }

        public Integer getTotalNumber() {
            return totalNumber;
        }

        public Double getPrice() {
            return price;
        }
    }
}
