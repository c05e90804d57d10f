package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CommentCreateBean;
import cc.galbetro.qqgpc_android.bean.request.CommentQueryBean;
import cc.galbetro.qqgpc_android.bean.request.UncommentQueryBean;
import cc.galbetro.qqgpc_android.bean.response.CommentBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 评论相关api
 */
public interface CommentApi {

    /**
     * 评论列表
     *
     * @param request
     * @return
     */
    @POST("/comment/list")
    Observable<ResponseModel<PageBean<List<CommentBean>>>> getCommentList(@Body CommentQueryBean request);

    /**
     * 提交评论
     * @param request
     * @return
     */
    @POST("/comment/commit")
    Observable<ResponseModel> commitComment(@Body CommentCreateBean request);

    /**
     * 未评论列表
     * @param request
     * @return
     */
    @POST("/comment/listUncomment")
    Observable<ResponseModel<PageBean<List<CommentBean>>>> getListUncomment(@Body UncommentQueryBean request);
}
