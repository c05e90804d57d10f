package cc.galbetro.qqgpc_android.event;

/**
 * 评论成功
 */
public class CommentSuccessEvent {
}
