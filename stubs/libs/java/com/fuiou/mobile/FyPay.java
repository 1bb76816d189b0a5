// 替身: 富友支付 SDK (com.fuiou.mobile) 的 FyPay，为本项目而写，只有项目调用的成员。
// Stand-in for the Fuiou payment SDK (com.fuiou.mobile), written for this project (called members only).
package com.fuiou.mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fuiou.mobile.bean.MchantMsgBean;

/**
 * 支付入口。这是计费替身: 不收钱，{@link #pay} 总是回答“未支付”（应答码不是 "0000"），
 * 只有测试自己调用 {@link #setTestPaidAnswer(boolean)} 后才回答“支付成功”。
 * 回答在主线程上给出: 先 {@link FyPayCallBack#onPayComplete}，再 {@link FyPayCallBack#onPayBackMessage}（XML）。
 */
public final class FyPay {

    private static final String TAG = "FyPay";

    private static final String CODE_PAID = "0000";
    private static final String CODE_UNPAID = "5005";
    private static final String CODE_NOT_INITIALIZED = "5001";
    private static final String CODE_BAD_ORDER = "5002";

    private static volatile boolean sDev;
    private static volatile Context sAppContext;
    private static volatile boolean sTestPaidAnswer;

    private FyPay() {
    }

    /** 测试环境开关（只记下，替身不连任何环境）。 */
    public static void setDev(boolean dev) {
        sDev = dev;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 只给测试用: true 时 {@link #pay} 回答支付成功，false（默认）回答未支付。
     */
    public static void setTestPaidAnswer(boolean paid) {
        sTestPaidAnswer = paid;
    }

    public static void pay(Context context, MchantMsgBean bean, final FyPayCallBack callBack) {
        if (callBack == null) {
            throw new NullPointerException("callBack == null");
        }
        final String code;
        final String desc;
        if (sAppContext == null) {
            code = CODE_NOT_INITIALIZED;
            desc = "支付组件未初始化";
        } else if (bean == null || TextUtils.isEmpty(bean.getOrderId())
                || TextUtils.isEmpty(bean.getMchntCd()) || TextUtils.isEmpty(bean.getAmt())) {
            code = CODE_BAD_ORDER;
            desc = "订单信息不完整";
        } else if (sTestPaidAnswer) {
            code = CODE_PAID;
            desc = "支付成功";
        } else {
            code = CODE_UNPAID;
            desc = "支付未完成";
        }
        final String orderId = bean == null ? "" : nonNull(bean.getOrderId());
        final String mchntCd = bean == null ? "" : nonNull(bean.getMchntCd());
        final String amt = bean == null ? "" : nonNull(bean.getAmt());
        Log.i(TAG, (sDev ? "[dev] " : "") + "order " + orderId + " amt " + amt + " -> " + code + " " + desc);

        final Bundle extra = new Bundle();
        extra.putString("orderId", orderId);
        extra.putString("mchntCd", mchntCd);
        extra.putString("amt", amt);
        final String xml = "<FM>"
                + "<RESPONSECODE>" + xml(code) + "</RESPONSECODE>"
                + "<RESPONSEMSG>" + xml(desc) + "</RESPONSEMSG>"
                + "<MCHNTCD>" + xml(mchntCd) + "</MCHNTCD>"
                + "<MCHNTORDERID>" + xml(orderId) + "</MCHNTORDERID>"
                + "<AMT>" + xml(amt) + "</AMT>"
                + "</FM>";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayComplete(code, desc, extra);
                callBack.onPayBackMessage(xml);
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
