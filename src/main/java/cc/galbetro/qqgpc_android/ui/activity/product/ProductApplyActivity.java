/*
 * Lets the user pick a departure date from a product's price list on a grid calendar, choose how
 * many adults and children go, and see a price quoted by the server before moving on to order
 * confirmation. initData reads the product from the launching intent, and initCalendar turns each
 * price entry into a calendar cell and records the first and last entries as the limits for month
 * navigation. Tapping a date enables the two count widgets and calls commitOrder, and so does any
 * later count change once a date is chosen. commitOrder sends an OrderCreateBean to
 * calculatePrice. A reply updates maxNum, totlePrice and the total label and clears isFull; an
 * error stores its message in isFull, which stops the confirm button until a later reply succeeds.
 */
package cc.galbetro.qqgpc_android.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.OrderCreateBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.CalculatePriceResponseBean;
import cc.galbetro.qqgpc_android.bean.response.ProductPriceBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.net.ResultSubscriber;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.util.DateUtils;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.AmountView;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.calendar.CalendarInfo;
import cc.galbetro.qqgpc_android.widget.calendar.GridCalendarView;
import cc.galbetro.qqgpc_android.widget.calendar.MonthView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：qqgpc_android
 * 类描述：可报名日历模块
 */
public class ProductApplyActivity extends BaseActivity {
    private GridCalendarView gridCalendarView;
    private ImageView mIvBack;
    private ImageView mIvGoLeft;
    private ImageView mIvGoRight;
    private TextView mTvMonth;
    private TextView mTvConfirm;
    private AmountView mAvParentNum;
    private AmountView mAvChildNum;
    private TextView mTvTotalPrice;

    /**
     * Starts at 1 to match the default amount that initData gives both AmountViews.
     */
    private int mAdultNum = 1;    // 成人数
    private int mChildNum = 1;    // 儿童数

    /**
     * Read from the intent extra PRODUCT; while it is null the calendar is never filled, so no
     * date can be chosen.
     */
    private ActivityBean mProduct; // 当前活动
    private List<ProductPriceBean> productPriceBeanList;
    public static final String PRODUCT = "product";

    /**
     * Null until a calendar date is tapped; commitOrder and the confirm button both depend on it.
     */
    private ProductPriceBean mChoiceProductPrice; // 选择的价格

    // 日历有数据的 开始-结束日期
    private int mStartYear;
    /**
     * Taken from the first and last entries of the price list as it is ordered, not from the
     * earliest and latest dates. Months hold 1 to 12.
     */
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    /**
     * Holds the last price the server returned, or the value getTotalPrice gave in initView before
     * any reply.
     */
    private Number totlePrice;

    /**
     * True from a date tap until the next calculatePrice result, so only that result resets both
     * increment buttons against the new limit.
     */
    private boolean isChoiceList;
    /**
     * Null means the last price request succeeded; otherwise it holds the error message shown when
     * confirming.
     */
    private String isFull = null;
    /**
     * Party size limit from the server; 0 until the first reply.
     */
    private Integer maxNum = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_apply;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        gridCalendarView = findView(R.id.gridMonthView);
        mIvBack = findView(R.id.iv_back);
        mIvGoLeft = findView(R.id.iv_go_left);
        mIvGoRight = findView(R.id.iv_go_rigth);
        mTvMonth = findView(R.id.tv_month);
        mTvConfirm = findView(R.id.tv_confirm);
        mAvParentNum = findView(R.id.av_parent_num);
        mAvChildNum = findView(R.id.av_child_num);
        mTvTotalPrice = findView(R.id.tv_total_price);
        findView(R.id.titlebar_iv_right).setOnClickListener(this);
        // Counts can't be changed until a date is chosen; onClickOnDate turns them back on.
        mAvChildNum.setAmountEnable(false);
        mAvParentNum.setAmountEnable(false);
        // No price is chosen yet here, so this stores 0.0.
        totlePrice = getTotalPrice();

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        mAvParentNum.setDefaultAmount(1);
        mAvChildNum.setDefaultAmount(1);
        mProduct = (ActivityBean) getIntent().getSerializableExtra(PRODUCT);
        if (mProduct != null) {
            initCalendar();
        }
    }

    private void initCalendar() {
        productPriceBeanList = mProduct.getPriceList();

        List<CalendarInfo> list = new ArrayList<>();

        // An absent price list counts as empty, which leaves the calendar with no entries and all
        // start and end fields at 0.
        for (int i = 0; i < (productPriceBeanList == null ? 0 : productPriceBeanList.size()); i++) {
            ProductPriceBean productPriceBean = productPriceBeanList.get(i);
            // The begin date is formatted as year-month-day and split, so the three parts are
            // year, month (1 to 12) and day.
            String[] dateStr = DateUtils.format("yyyy-MM-dd", productPriceBean.getBeginDate()).split("-");
            int year = Integer.parseInt(dateStr[0]);
            int month = Integer.parseInt(dateStr[1]);
            int day = Integer.parseInt(dateStr[2]);
            Number adultPrice = productPriceBean.getAdultPrice();
            Number childPrice = productPriceBean.getChildPrice();
            // The cell shows the lower of the two prices: with adult 200 and child 120 it reads
            // "120元".
            Number number = adultPrice.doubleValue() < childPrice.doubleValue() ? adultPrice : childPrice;

            // Seats left: a limit of 30 with 12 already booked shows "18人".
            int count = productPriceBean.getNumberLimits() - productPriceBean.getTotalNumber();

            list.add(new CalendarInfo(year, month, day, number + "元", count + "人"));

            // 初始化
            if (i == 0) {
                mStartYear = Integer.parseInt(dateStr[0]);
                mStartMonth = Integer.parseInt(dateStr[1]);
                mStartDay = Integer.parseInt(dateStr[2]);
            }
            // This check also holds when i is 0 in a one-entry list, so the start and end are then
            // the same date.
            if (i == productPriceBeanList.size() - 1) {
                mEndYear = Integer.parseInt(dateStr[0]);
                mEndMonth = Integer.parseInt(dateStr[1]);
                mEndDay = Integer.parseInt(dateStr[2]);
            }
        }

        // The calendar's month index is one less than the parsed month, so 1 is subtracted here
        // and added back when the label is shown.
        gridCalendarView.setDefaultSelectDate(mStartYear, mStartMonth - 1);    // 初始化日历
        gridCalendarView.setCalendarInfos(list);    // 配置具体日期的显示内容
        mTvMonth.setText((gridCalendarView.getSelMonth() + 1) + "月");

        initBtnStatus(); // 初始化年月按钮
    }

    /**
     * Greys out and disables an arrow when the shown month is the first or last month with prices.
     * With a start of month 11 in one year and an end of month 2 in the next, showing month 11 of
     * the start year greys the left arrow and enables the right. If the shown year is outside the
     * start and end years, no branch matches and both arrows keep their state.
     */
    private void initBtnStatus() {
        int currentYear = gridCalendarView.getSelYear();
        int currentMonth = gridCalendarView.getSelMonth() + 1;

        if (currentYear > mStartYear && currentYear < mEndYear) {
            mIvGoLeft.setImageResource(R.mipmap.ic_left);
            mIvGoRight.setImageResource(R.mipmap.ic_right);
            mIvGoLeft.setEnabled(true);
            mIvGoRight.setEnabled(true);
        } else if (currentYear == mStartYear && currentYear < mEndYear) {
            mIvGoRight.setImageResource(R.mipmap.ic_right);
            mIvGoRight.setEnabled(true);
            if (currentMonth > mStartMonth) {
                mIvGoLeft.setImageResource(R.mipmap.ic_left);
                mIvGoLeft.setEnabled(true);
            } else {
                mIvGoLeft.setImageResource(R.mipmap.ic_left_gray);
                mIvGoLeft.setEnabled(false);
            }
        } else if (currentYear > mStartYear && currentYear == mEndYear) {
            mIvGoLeft.setImageResource(R.mipmap.ic_left);
            mIvGoLeft.setEnabled(true);
            if (currentMonth < mEndMonth) {
                mIvGoRight.setImageResource(R.mipmap.ic_right);
                mIvGoRight.setEnabled(true);
            } else {
                mIvGoRight.setImageResource(R.mipmap.ic_right_gray);
                mIvGoRight.setEnabled(false);
            }
        } else if (currentYear == mStartYear && currentYear == mEndYear) {
            if (currentMonth > mStartMonth) {
                mIvGoLeft.setImageResource(R.mipmap.ic_left);
                mIvGoLeft.setEnabled(true);
            } else {
                mIvGoLeft.setImageResource(R.mipmap.ic_left_gray);
                mIvGoLeft.setEnabled(false);
            }
            if (currentMonth < mEndMonth) {
                mIvGoRight.setImageResource(R.mipmap.ic_right);
                mIvGoRight.setEnabled(true);
            } else {
                mIvGoRight.setImageResource(R.mipmap.ic_right_gray);
                mIvGoRight.setEnabled(false);
            }
        }
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mIvGoLeft.setOnClickListener(this);
        mIvGoRight.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        gridCalendarView.setDateClick(new MonthView.IDateClick() {
            @Override
            public void onClickOnDate(int year, int month, int day) {

            }

            @Override
            public void onClickOnDate(int position) {
                mAvChildNum.setAmountEnable(true);
                mAvParentNum.setAmountEnable(true);
                // position indexes productPriceBeanList, the same list, in the same order, that
                // initCalendar turned into calendar entries.
                mChoiceProductPrice = productPriceBeanList.get(position);
                isChoiceList = true;
                commitOrder();
            }
        });

        // Keeps the month label in step whenever the calendar reports a month change through this
        // callback.
        gridCalendarView.setMonthLisener(new MonthView.IMonthLisener() {
            @Override
            public void setTextMonth() {
                mTvMonth.setText((gridCalendarView.getSelMonth() + 1) + "月");

            }
        });

        mAvParentNum.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Increments turn off once adults plus children, with this change, reach the
                // server limit.
                if (maxNum == 0 && amount + mChildNum == 0) {
                    mAvChildNum.setAmountIncEnable(true);
                    mAvParentNum.setAmountIncEnable(true);
                } else if (amount + mChildNum >= maxNum) {
                    mAvChildNum.setAmountIncEnable(false);
                    mAvParentNum.setAmountIncEnable(false);
                } else {
                    mAvChildNum.setAmountIncEnable(true);
                    mAvParentNum.setAmountIncEnable(true);

                }
                // mAdultNum changes only after a date is chosen, but the limit check above uses
                // the new amount directly.
                if (mChoiceProductPrice != null) {
                    mAdultNum = amount;
                    commitOrder();
                }
            }
        });

        mAvChildNum.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Example: maxNum 4 with 3 adults and the child count raised to 1 gives 3+1=4,
                // which reaches the limit, so both increment buttons turn off.
                if (maxNum == 0 && mAdultNum + amount == 0) {
                    mAvChildNum.setAmountIncEnable(true);
                    mAvParentNum.setAmountIncEnable(true);
                } else if (mAdultNum + amount >= maxNum) {
                    mAvChildNum.setAmountIncEnable(false);
                    mAvParentNum.setAmountIncEnable(false);
                } else {
                    mAvChildNum.setAmountIncEnable(true);
                    mAvParentNum.setAmountIncEnable(true);
                }

                // Before a date is chosen the count is not stored and no price is requested.
                if (mChoiceProductPrice != null) {
                    mChildNum = amount;
                    commitOrder();
                }
            }
        });
    }

    /**
     * 计算总金额
     */
    private double getTotalPrice() {
        // Each group pays full price for its first person and a share of the price for each extra
        // person. Adult price 100 with ratio 0.5 and 3 adults gives (1+2×0.5)×100=200; child price
        // 60 with 1 child gives 60; the total is 260.
        double totalPrice = 0;

        if (mChoiceProductPrice != null) {
            double adultPrice = mChoiceProductPrice.getAdultPrice();
            double childPrice = mChoiceProductPrice.getChildPrice();

            double adultProportion = mChoiceProductPrice.getAdultAddProportion();
            double childProportion = mChoiceProductPrice.getChildAddProportion();

            totalPrice = (1 + (mAdultNum - 1) * adultProportion) * adultPrice + (1 + (mChildNum - 1) * childProportion) * childPrice;
        }
        return totalPrice;
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_go_left:
                gridCalendarView.goLeftMonth();
                initBtnStatus(); // 配置当前年月下一月、下一年的显示
                break;
            case R.id.iv_go_rigth:
                gridCalendarView.goRightMonth();
                initBtnStatus(); // 配置当前年月下一月、下一年的显示
                break;
            case R.id.titlebar_iv_right:
                // Shows the login prompt when no user id is stored; otherwise opens the private
                // chat conversation list.
                if (!(UserManager.getInstance().getUserId() != null)) {
                    showLoginDialog();
                } else {
                    RongIM.getInstance().startSubConversationList(mContext, Conversation.ConversationType.PRIVATE);
                }

                break;
            case R.id.tv_confirm:
                // A failed price request blocks going on and repeats the server's message.
                if (isFull != null) {
                    ToastUtil.showToast(isFull);
                    return;
                }
                if (mChoiceProductPrice != null) {
                    Intent intent = new Intent(mContext, ProductOrderConfirmActivity.class);
                    intent.putExtra("product", mProduct);
                    intent.putExtra("productPriceId", mChoiceProductPrice);
                    intent.putExtra("adultNum", mAdultNum);
                    intent.putExtra("childNum", mChildNum);
                    // Sent as text, so a Double from the server arrives as, for example, "260.0".
                    intent.putExtra("totalPrice", totlePrice + "");
                    startActivity(intent);
                    // This screen closes after it hands the choice over to the confirmation
                    // screen.
                    finish();
                } else {
                    ToastUtil.showToast("请选择报名日期");
                }
                break;
        }
    }

    /**
     * 登录弹框
     */
    private void showLoginDialog() {
        String title = "请登录";
        // Confirm closes the dialog and opens LoginActivity; cancel only closes it.
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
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

    /**
     * Needs mProduct and mChoiceProductPrice to be set; every caller runs after a date tap has set
     * the price. Each call sends a new request, and whichever reply arrives updates the shared
     * total and limit fields.
     */
    private void commitOrder() {
        UserBean userBean = UserManager.getInstance().readUserInfo();
        OrderCreateBean orderCreateBean = new OrderCreateBean();
        orderCreateBean.setProductId(mProduct.getId());
        orderCreateBean.setName(mProduct.getName());
        orderCreateBean.setOrderType(mProduct.getProductType());
        orderCreateBean.setPrice(mProduct.getPrice());
        // The total price is sent as 0; the displayed amount comes only from the server's reply.
        orderCreateBean.setQuantity(1);
        orderCreateBean.setTotalNumber(mAdultNum + mChildNum);
        orderCreateBean.setAdultNumber(mAdultNum);
        orderCreateBean.setChildNumber(mChildNum);
        orderCreateBean.setTotalPrice(0);
        orderCreateBean.setOrderType(mProduct.getProductType());
        orderCreateBean.setProductPriceId(mChoiceProductPrice.getId());
        orderCreateBean.setReceiverTel(userBean.getMobile());

        // An empty nickname falls back to the mobile number, so a receiver name is always sent.
        if (!TextUtils.isEmpty(userBean.getNickname())) {
            orderCreateBean.setReceiverName(userBean.getNickname());
        } else {
            orderCreateBean.setReceiverName(userBean.getMobile());
        }
        orderCreateBean.setReceiverAddr("");
        OrderApiImpl.calculatePrice(mContext, orderCreateBean).subscribe(new ResultSubscriber<CalculatePriceResponseBean>() {
            @Override
            public void onNext(CalculatePriceResponseBean price) {
                String num = (price.getOrderPrice() + "");
                // Read before the formatting below so the amount listeners can compare against the
                // new limit.
                maxNum = price.getLimit();
                // The trimming runs only when the text has a decimal point, so a whole number like
                // "100" keeps its zeros.
                if (num.indexOf(".") > 0) {
                    // Removes trailing zeros: "120.50" becomes "120.5", and "120.0" becomes "120."
                    // before the next line removes the point.
                    num = num.replaceAll("0+?$", "");//去掉多余的0
                    num = num.replaceAll("[.]$", "");//如最后一位是.则去掉
                }
                totlePrice = Double.valueOf(num);
                mTvTotalPrice.setText(num + "元");
                isFull = null;
                if (isChoiceList) {
                    isChoiceList = false;
                    // The limit is compared with the party chosen so far: a limit it already
                    // reaches leaves no room to add anyone.
                    if (maxNum <= mAdultNum + mChildNum) {
                        mAvChildNum.setAmountIncEnable(false);
                        mAvParentNum.setAmountIncEnable(false);
                    } else {
                        mAvChildNum.setAmountIncEnable(true);
                        mAvParentNum.setAmountIncEnable(true);
                    }
                }
            }

            @Override
            public void onError(ResponseModel errorModel) {
                ToastUtil.showToast(errorModel.getException());
                // An error right after a date tap blocks any further increments, because no limit
                // is known for that date.
                if (isChoiceList) {
                    isChoiceList = false;
                    mAvChildNum.setAmountIncEnable(false);
                    mAvParentNum.setAmountIncEnable(false);
                }
                // The old total is replaced only when both counts are zero; otherwise the label
                // keeps the last price the server returned.
                if (mAdultNum == 0 && mChildNum == 0) {
                    mTvTotalPrice.setText("0.0元");
                }
                // Set last, so the confirm button shows this message until a later successful
                // reply clears it.
                isFull = errorModel.getException();
            }
        });

    }
}
