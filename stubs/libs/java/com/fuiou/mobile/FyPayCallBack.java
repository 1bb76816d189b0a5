// 替身: 富友支付 SDK (com.fuiou.mobile) 的 FyPayCallBack，为本项目而写，只有项目调用的成员。
// Stand-in for the Fuiou payment SDK (com.fuiou.mobile), written for this project (called members only).
package com.fuiou.mobile;

import android.os.Bundle;

/**
 * 支付结果回调，在主线程上先后调用 {@link #onPayComplete} 和 {@link #onPayBackMessage}。
 */
public interface FyPayCallBack {

    /**
     * @param rspCode   应答码，"0000" 为支付成功
     * @param rspDesc   应答说明
     * @param extraData 订单号 (orderId)、金额 (amt)
     */
    void onPayComplete(String rspCode, String rspDesc, Bundle extraData);

    /**
     * @param message XML 应答: {@code <FM><RESPONSECODE>..</RESPONSECODE><RESPONSEMSG>..</RESPONSEMSG>
     *                <MCHNTORDERID>..</MCHNTORDERID><AMT>..</AMT></FM>}
     */
    void onPayBackMessage(String message);
}
