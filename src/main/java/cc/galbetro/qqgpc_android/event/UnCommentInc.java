package cc.galbetro.qqgpc_android.event;

/**
 * 待评价数+1
 */
public class UnCommentInc {
}
