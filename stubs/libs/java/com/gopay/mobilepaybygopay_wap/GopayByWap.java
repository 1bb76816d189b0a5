// 替身: 国付宝 WAP 支付 SDK (com.gopay.mobilepaybygopay_wap) 的 GopayByWap，为本项目而写，只有项目调用的成员。
// Stand-in for the Gopay WAP payment SDK (com.gopay.mobilepaybygopay_wap), written for this project (called members only).
package com.gopay.mobilepaybygopay_wap;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 国付宝支付页面。这是计费替身: 不收钱，只把收到的订单（extra "AuthInfo"，一个 {@code HashMap<String, String>}）
 * 显示出来（tag 为 "order" 的 TextView），按返回键或“取消支付”按结果 RESULT_CANCELED（未支付）结束。
 * 需要在 AndroidManifest.xml 里声明。
 */
public class GopayByWap extends Activity {

    private static final String EXTRA_AUTH_INFO = "AuthInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("国付宝支付");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);

        TextView order = new TextView(this);
        order.setTag("order");
        order.setTextColor(Color.parseColor("#666666"));
        order.setPadding(0, pad, 0, pad);
        order.setText(describeOrder());
        root.addView(order);

        Button cancel = new Button(this);
        cancel.setText("取消支付");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUnpaid();
            }
        });
        root.addView(cancel);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        setResult(RESULT_CANCELED);
    }

    private String describeOrder() {
        Bundle extras = getIntent().getExtras();
        Serializable info = extras == null ? null : extras.getSerializable(EXTRA_AUTH_INFO);
        if (!(info instanceof Map) || ((Map<?, ?>) info).isEmpty()) {
            return "没有订单信息";
        }
        Map<?, ?> map = (Map<?, ?>) info;
        StringBuilder text = new StringBuilder();
        text.append("订单号: ").append(value(map, "merOrderNum")).append('\n');
        text.append("金额: ").append(value(map, "tranAmt")).append('\n');
        text.append("未支付\n\n");
        for (Map.Entry<String, String> entry : sorted(map).entrySet()) {
            text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        return text.toString();
    }

    private static String value(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static TreeMap<String, String> sorted(Map<?, ?> map) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            sorted.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return sorted;
    }

    @Override
    public void onBackPressed() {
        finishUnpaid();
    }

    private void finishUnpaid() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
