/*
 * Groups three lists of BannerBean, an ad list, a main-page list and a notice list, each read and
 * written whole and null until set.
 */
package cc.galbetro.qqgpc_android.bean.response;

import java.util.List;

public class AdBean extends BaseBean {
    /**
     * Setters keep the given lists and getters return those same lists, so changes made by callers
     * are seen through the bean.
     */
    private List<BannerBean> adList;
    private List<BannerBean> mainPageList;
    private List<BannerBean> noticeList;

    public List<BannerBean> getAdList() {
        return adList;
    }

    public void setAdList(List<BannerBean> adList) {
        this.adList = adList;
    }

    public List<BannerBean> getMainPageList() {
        return mainPageList;
    }

    public void setMainPageList(List<BannerBean> mainPageList) {
        this.mainPageList = mainPageList;
    }

    public List<BannerBean> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<BannerBean> noticeList) {
        this.noticeList = noticeList;
    }
}
