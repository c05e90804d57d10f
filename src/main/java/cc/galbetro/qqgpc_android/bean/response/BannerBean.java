/*
 * One banner entry: image, product URL and id, text, and the boxed productType and seconds, which
 * can be null.
 */
package cc.galbetro.qqgpc_android.bean.response;

public class BannerBean extends BaseBean {
    private String imageUrl;
    private String productUrl;
    private String productId;
    private String content;
    private Integer productType;
    private Integer seconds;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getContent() {
        return content;
    }

    public Integer getProductType() {
        return productType;
    }

    public Integer getSeconds() {
        return seconds;
    }
}
