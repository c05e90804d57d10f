/*
 * The first step of binding a year card: it takes a non-blank card number and hands it to
 * YearCardBindInfoActivity.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

/**
 * Takes the number of the card to bind, then the holder's details follow.
 */
public class YearCardBindActivity extends BaseActivity {

    /**
     * The card number input, trimmed before use.
     */
    private EditText mCardId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_year_card_bind;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The left title bar icon routes its click to this activity's onViewClick, where
        // titlebar_iv_left goes back.
        new TitleBuilder(this).setTitleText("绑定年卡").setLeftOnClickListener(this).build();
        mCardId = findView(R.id.et_card_id);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
    }

    @Override
    protected void setListener() {
        findView(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.tv_next:
                // Trimmed first, so input made only of spaces counts as empty and shows the toast.
                String cardId = mCardId.getText().toString().trim();
                if (TextUtils.isEmpty(cardId)) {
                    ToastUtil.showToast("请输入年卡卡号");
                    return;
                }
                Intent intent = new Intent(mContext, YearCardBindInfoActivity.class);
                // The number travels under YearCardBindInfoActivity's own key, so both screens
                // must use that constant.
                intent.putExtra(YearCardBindInfoActivity.CARDID, cardId);
                startActivity(intent);
                // Finished after starting the next screen, so going back from the info screen
                // skips this one.
                finish();
                break;
            default:
                break;
        }
    }
}
