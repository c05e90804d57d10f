package cc.galbetro.qqgpc_android.bean.response;

/**
 * One page of a list: content and the number of pages.
 */
public class PageBean<T> {
    private T content;
    private int totalPages;

    public T getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
