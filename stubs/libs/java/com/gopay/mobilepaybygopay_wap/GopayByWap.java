// 替身: 国付宝 WAP 支付 SDK (com.gopay.mobilepaybygopay_wap) 的 GopayByWap，为本项目而写，只有项目调用的成员。
// Stand-in for the Gopay WAP payment SDK (com.gopay.mobilepaybygopay_wap), written for this project (called members only).
package com.gopay.mobilepaybygopay_wap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 国付宝支付页面。这是计费替身: 不收钱，只把收到的订单（extra "AuthInfo"，一个 {@code HashMap<String, String>}）
 * 显示出来（tag 为 "order" 的 TextView），按返回键或“取消支付”关闭页面。
 */
public class GopayByWap extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView order = new TextView(this);
        order.setTag("order");
        order.setText("国付宝支付（未支付）\n" + getIntent().getSerializableExtra("AuthInfo"));
        root.addView(order);
        Button cancel = new Button(this);
        cancel.setText("取消支付");
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
    }
}
