/*
 * Shows course subjects in a four-column grid and opens the course list for whichever subject is
 * tapped. The base activity's callbacks set it up: initView finds the grid and routes the search,
 * back and customer-service buttons to onViewClick. initData then builds the layout manager and
 * adapter before requestData asks for subjects, so the adapter exists before any result arrives.
 * The customer-service button starts a RongIM private chat only when UserManager has a user id;
 * without one, a confirm dialog offers to open the login screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.ActivityApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.CourseSubjectsBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.common.SearchActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.adapter.CourseTypeAdapter;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程科目分类列表页面
 */
public class CourseTypeListActivity extends BaseActivity {

    /**
     * Created empty in initAdapter and filled by requestData; the item click handler reads subject
     * names from its current data.
     */
    private CourseTypeAdapter adapter;

    private RecyclerView mRecyclerView;
    /**
     * Shown only when the subject request returns null, not when it returns an empty list.
     */
    private View notDataView;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_type_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = findView(R.id.rv_list);
        findView(R.id.tv_search).setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.iv_kefu).setOnClickListener(this);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initRecyclerview();
        initAdapter();
        requestData();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_search:
                Intent intent = new Intent(this,SearchActivity.class);
                // The "findType" extra with value "findSubject" is how SearchActivity is told this
                // search starts from the subject list.
                intent.putExtra("findType", "findSubject");
                startActivity(intent);
                break;


            case R.id.iv_kefu:
                // A null user id means no one is logged in, so the login prompt is shown in place
                // of the chat.
                if (UserManager.getInstance().getUserId() != null) {
                    //启动单聊
                    /**
                     * @param context           应用上下文。
                     * @param targetUserId      要与之聊天的用户 Id。
                     * @param title             聊天的标题，开发者可以在聊天界面通过 intent.getData().getQueryParameter("title")
                     * 获得该参数。
                     */
                    RongIM.getInstance().startPrivateChat(mContext, Constant.ORGANIZATION_SERVICE_ID, "教育机构客服");
                } else {
                    showLoginDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置科目网格布局
     */
    private void initRecyclerview() {
        // Span count 4 gives four subjects per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
    }

    /**
     * 显示adapter
     */
    private void initAdapter() {
        // Inflated against the grid's parent without attaching it, so it gets that container's
        // layout params before being handed to the adapter.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view,
                (ViewGroup) mRecyclerView.getParent(), false);
        // Starts from an empty list so the grid can be attached before data arrives; setNewData
        // later swaps in the server list.
        adapter = new CourseTypeAdapter(new ArrayList<CourseSubjectsBean>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CourseSubjectsBean>() {
            @Override
            public void onItemClick(BaseQuickAdapter<CourseSubjectsBean, ? extends BaseViewHolder> adapter, View view, int position) {
                Intent intent = new Intent(mContext, CourseListActivity.class);
                // Only the subject's name is passed, under "subject". The position indexes the
                // adapter's current data, so it still matches after setNewData replaces the list.
                intent.putExtra("subject", adapter.getData().get(position).getName());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }


    private void requestData() {
        ActivityApiImpl.getCourseSubjectList(mContext)
                .subscribe(new ResultSubscriber<List<CourseSubjectsBean>>() {
                    @Override
                    public void onNext(List<CourseSubjectsBean> courseSubjectsBeanList) {
                        // Any non-null list, even an empty one, replaces the adapter data, so an
                        // empty list clears the grid without showing notDataView.
                        if (courseSubjectsBeanList != null) {
                            adapter.setNewData(courseSubjectsBeanList);
                        } else {
                            adapter.setEmptyView(notDataView);
                        }
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                    }
                });
    }

    private void showLoginDialog() {
        // Confirm closes the dialog and opens LoginActivity; cancel only closes it.
        final String title = "请登录";
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The dialog is dismissed before navigating so it is not left showing over this
                // activity.
                dialog.dismiss();
                intent2Activity(LoginActivity.class);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
