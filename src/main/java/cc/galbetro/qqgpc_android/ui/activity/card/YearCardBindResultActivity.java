/*
 * Confirmation screen after a card is bound. Both the title bar's back icon and the go-to-card
 * button open MineCardActivity and finish this screen. The info form finished itself before this
 * screen opened, so neither path returns to it.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.MineCardActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;

public class YearCardBindResultActivity extends BaseActivity {


    private TextView mGoMineCard;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_year_card_bind_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this)
                .setTitleText("绑定结果")
                .setLeftOnClickListener(this)
                .build();
        mGoMineCard = findView(R.id.tv_go_minecard);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mGoMineCard.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Both handled ids take the same path. Clicks from any other view fall through the switch
        // and do nothing.
        switch (v.getId()){
            case R.id.titlebar_iv_left:
                intent2Activity(MineCardActivity.class);
                finish();
                break;
            case R.id.tv_go_minecard:
                intent2Activity(MineCardActivity.class);
                finish();
                break;
        }
    }
}
