/*
 * Common base for the app's screens. onCreate fixes the setup order: set the layout and status-bar
 * color when the subclass supplies a layout id, then run initView, initData with the launching
 * Intent, and setListener. Clicks on any view that uses the activity as its listener are routed to
 * onViewClick. It also offers toast, navigation and logging helpers. A Handler runs
 * QueryForbiddenCount on a SHOW_DIALOG message; that method asks the server for blocked unpaid and
 * unreviewed orders and offers a dialog leading to the matching list.
 */
package cc.galbetro.qqgpc_android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.OrderFirbbenCount;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.common.OrderListActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.UnCommentActivity;
import cc.galbetro.qqgpc_android.util.ActivityManager;
import cc.galbetro.qqgpc_android.util.StatusBarUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

/**
 * 公共父类 封装常用方法和属性
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * TAG takes the runtime subclass name, so an OrderListActivity instance gets
     * "OrderListActivity"; log below does not use it.
     */
    protected String TAG = getClass().getSimpleName(); //TAG
    /**
     * Set to this in onCreate, so it is null before onCreate runs.
     */
    public Context mContext; //上下文

    /***************消息机制*********************/
    public static final int SHOW_DIALOG = 1;
    /**
     * Created with the no-argument Handler constructor during activity construction, so messages
     * are handled on the main thread's Looper, where dialogs may be shown. Only what ==
     * SHOW_DIALOG has an effect; other values are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    QueryForbiddenCount();
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        int layoutId = getLayoutResId();
        // A subclass returning 0 or less skips both setContentView and the status-bar color, so
        // its initView must supply or skip content itself.
        if (layoutId > 0) {
            setContentView(layoutId);
            setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // initView runs before initData so the views that data is loaded into already exist;
        // setListener runs last.
        initView(savedInstanceState); //初始化View操作
        Intent intent = getIntent();
        initData(intent, savedInstanceState); //获取数据
        setListener(); //事件监听
    }

    protected void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color, 0);
    }


    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * 获得当前界面布局文件ID
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化View(可设置监听)
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 获取数据
     */
    protected abstract void initData(Intent intent, Bundle savedInstanceState);


    /**
     * 事件监听
     */
    protected abstract void setListener();

    /**
     * 事件处理方法
     *
     * @param view
     */
    protected abstract void onViewClick(View view);


    protected final <T extends View> T findView(int findId) {
        // The cast is unchecked: T comes from the caller's target type, so a wrong type fails with
        // ClassCastException at the assignment, and an id missing from the layout yields null.
        return (T) findViewById(findId);
    }




/***************常用方法*********************/

    /**
     * 显示toast
     *
     * @param resID
     */
    protected void show(int resID) {
        show(getString(resID), false);
    }

    /**
     * 显示toast
     *
     * @param toastStr
     */
    protected void show(String toastStr) {
        show(toastStr, false);
    }

    /**
     * 显示toast
     *
     * @param toastStr
     * @param longToast 是否显示时间长的toast
     */
    protected void show(String toastStr, boolean longToast) {
        // The int and String overloads both arrive here with longToast false, so only callers
        // passing true get Toast.LENGTH_LONG.
        Toast.makeText(this, toastStr, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转
     *
     * @param tarActivity
     */
    protected void intent2Activity(Class<? extends Activity> tarActivity) {
        Intent intent = new Intent(BaseActivity.this, tarActivity);
        startActivity(intent);
    }

    /**
     * 显示log
     *
     * @param logNews
     */
    protected void log(String logNews) {
        // Writes at debug level under the fixed tag TTAG, not the per-class TAG.
        Log.d("TTAG", logNews);
    }










    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 关闭当前界面
     */
    public void back() {
        finish();
    }

    /**
     * 关闭当前界面
     *
     * @param view
     */
    public void exit(View view) {
        // Takes a View so a layout's onClick attribute can name it; otherwise it behaves like
        // back.
        finish();
    }


    public void QueryForbiddenCount() {
        //判断是否有待付款订单和待评价订单
        final Activity activity = ActivityManager.getInstance().currentActivity();
        System.out.println("" + activity.getClass().getName());
        OrderApiImpl.countFirbben(activity).subscribe(new ResultSubscriber<OrderFirbbenCount>() {
            @Override
            public void onNext(OrderFirbbenCount orderFirbbenCount) {
                int waitPayCount = orderFirbbenCount.getPayCount();
                final int uncommentCount = orderFirbbenCount.getCommentCount();
                // Cases by the two counts: both nonzero shows the combined dialog leading to the
                // unfiltered order list. Only unreviewed, e.g. pay 0 and comment 2, shows "您有2个…"
                // and opens UnCommentActivity with the user id as "userid". Only unpaid opens the
                // list filtered to unpaid orders. Both zero matches no branch, so no dialog
                // appears.
                if (waitPayCount != 0 && uncommentCount != 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "您有多个订单已经紧急禁售，是否前往查看?", "退订规则：\n" +
                            "1.待支付 — 点击“取消订单”即可完成退订\n" +
                            "2.待评价 -  进入详情页，可改约或者退款。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            intent2Activity(OrderListActivity.class);
                        }

                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    confirmDialog.setContentGravity(true);
                } else if (waitPayCount == 0 && uncommentCount != 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "您有" + uncommentCount + "个“待评价”的订单已经紧急禁售，是否前往查看？", "点击进入详情页，可改约或者退款。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(activity, UnCommentActivity.class);
                            intent.putExtra("userid", UserManager.getInstance().getUserId());
                            startActivity(intent);
                        }

                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (waitPayCount != 0 && uncommentCount == 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "您有" + waitPayCount + "个“待支付”的订单已经紧急禁售，是否前往查看?", "前往后，点击该页面的“取消订单”按钮即可完成退订。");
                    confirmDialog.setConfirmBtnText("前往");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        public void doConfirm() {
                            confirmDialog.dismiss();
                            Intent intent = new Intent(activity, OrderListActivity.class);
                            // Setting TYPE to UNPAY opens the list on unpaid orders, unlike the
                            // combined case, which passes no type.
                            intent.putExtra(OrderListActivity.TYPE, OrderListActivity.UNPAY);
                            startActivity(intent);
                        }

                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {

            }
        });
    }

}
