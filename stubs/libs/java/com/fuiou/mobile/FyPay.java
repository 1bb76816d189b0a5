// 替身: 富友支付 SDK (com.fuiou.mobile) 的 FyPay，为本项目而写，只有项目调用的成员。
// Stand-in for the Fuiou payment SDK (com.fuiou.mobile), written for this project (called members only).
package com.fuiou.mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fuiou.mobile.bean.MchantMsgBean;

/**
 * 支付入口。这是计费替身: 不收钱，{@link #pay} 总是回答“未支付”（应答码不是 "0000"），
 * 只有测试自己调用 {@link #setTestPaidAnswer(boolean)} 后才回答“支付成功”。
 * 回答在主线程上给出: 先 {@link FyPayCallBack#onPayComplete}，再 {@link FyPayCallBack#onPayBackMessage}（XML）。
 */
public final class FyPay {

    private static volatile boolean sTestPaidAnswer;

    private FyPay() {
    }

    /** 测试环境开关（替身不连任何环境）。 */
    public static void setDev(boolean dev) {
    }

    public static void init(Context context) {
    }

    /**
     * 只给测试用: true 时 {@link #pay} 回答支付成功，false（默认）回答未支付。
     */
    public static void setTestPaidAnswer(boolean paid) {
        sTestPaidAnswer = paid;
    }

    public static void pay(Context context, MchantMsgBean bean, final FyPayCallBack callBack) {
        final String code = sTestPaidAnswer ? "0000" : "5005";
        final String desc = sTestPaidAnswer ? "支付成功" : "支付未完成";
        final Bundle extra = new Bundle();
        extra.putString("orderId", bean.getOrderId());
        extra.putString("amt", bean.getAmt());
        final String xml = "<FM><RESPONSECODE>" + code + "</RESPONSECODE><RESPONSEMSG>" + desc + "</RESPONSEMSG>"
                + "<MCHNTORDERID>" + bean.getOrderId() + "</MCHNTORDERID><AMT>" + bean.getAmt() + "</AMT></FM>";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayComplete(code, desc, extra);
                callBack.onPayBackMessage(xml);
            }
        });
    }
}
