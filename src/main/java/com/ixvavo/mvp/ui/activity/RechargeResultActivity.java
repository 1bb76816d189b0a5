/*
 * Shows whether a recharge succeeded, based on the boolean "Result" intent extra, by picking the
 * result image and the title text; both the back icon and the text button just finish the screen.
 */
package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavo.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recharge_result)
public class RechargeResultActivity extends BaseActivity {

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.iv_recharge)
    ImageView iv_recharge;
    @ViewInject(R.id.tv_back)
    TextView tv_back;
    boolean Result = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so the failure image and title are shown.
        Result = getIntent().getBooleanExtra("Result", false);
        if (Result) {//成功
            iv_recharge.setImageResource(R.mipmap.recharge_result);
            title.setText("充值成功");
        } else {//失败
            iv_recharge.setImageResource(R.mipmap.recharge_result1);
            title.setText("充值失败");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
