/*
 * Runs the recharge screen. Load fetches the user's bound bank card and shows its bank name and
 * card number. Two image buttons choose the payment channel by setting isguofubao, and each also
 * replaces the handler of the limit link so it opens that channel's limit page. Tapping recharge
 * with a non-empty amount calls Recharge, which asks the server for order data for the chosen
 * channel. The reply is then passed either to the GopayByWap activity or to the FyPay SDK. A FyPay
 * back message with code 0000 opens the success screen, sets result 1 on the host activity and
 * finishes it.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fuiou.mobile.FyPay;
import com.fuiou.mobile.FyPayCallBack;
import com.fuiou.mobile.bean.MchantMsgBean;
import com.gopay.mobilepaybygopay_wap.GopayByWap;
import com.ixvavo.R;
import com.ixvavo.app.bean.Recharge2Bean;
import com.ixvavo.app.bean.RechargeBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.activity.RechargeResultActivity;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.adapter.BaseFragment;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值界面
 */
@ContentView(R.layout.fragmnet_recharge)
public class RechargeFragment extends BaseFragment {
    @ViewInject(R.id.tv_recharge)
    TextView tv_recharge;
    @ViewInject(R.id.bankName)
    TextView bankName;
    @ViewInject(R.id.securityCardNum)
    TextView securityCardNum;
    @ViewInject(R.id.limit)
    TextView limit;
    @ViewInject(R.id.fuyou)
    ImageView fuyou;
    @ViewInject(R.id.guofubao)
    ImageView guofubao;
    @ViewInject(R.id.ed_money)
    EditText ed_money;
    /**
     * false selects the fuiou channel and true the gopay channel. It starts as false, which
     * matches the initial limit link and the unselected state of both images. Only the two image
     * click handlers change it.
     */
    boolean isguofubao = false;

    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        // Attaches an empty Bundle so that getArguments() returns a non-null Bundle.
        Bundle bd = new Bundle();
        fragment.setArguments(bd);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // FyPay has to be configured and initialised before Fuyou calls FyPay.pay. Doing it here,
        // before any click handler is registered, ensures that order.
        FyPay.setDev((mcontext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//可调试的版本用测试环境
        FyPay.init(getContext());
        Load();
        // Marks the fuiou image as selected with recharge4 and the other as unselected with
        // recharge3. It clears the gopay flag and points the limit link at the fuiou limit page.
        fuyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fuyou.setBackgroundResource(R.mipmap.recharge4);
                guofubao.setBackgroundResource(R.mipmap.recharge3);
                isguofubao = false;
                limit.setText("富友限额说明");
                limit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mcontext, WebActivity.class);
                        intent.putExtra("url", "http://android.lender.example/online/fuyouXiane");
                        startActivity(intent);
                    }
                });
            }
        });
        guofubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fuyou.setBackgroundResource(R.mipmap.recharge3);
                guofubao.setBackgroundResource(R.mipmap.recharge4);
                isguofubao = true;
                limit.setText("国付宝限额说明");
                limit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mcontext, WebActivity.class);
                        intent.putExtra("url", "http://android.lender.example/online/guofubaoXiane");
                        startActivity(intent);
                    }
                });
            }
        });
        // The default handler for the limit link opens the fuiou page, matching the default
        // isguofubao of false until either image is tapped.
        limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/online/fuyouXiane");
                startActivity(intent);
            }
        });
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected. Any other text, such as "0" or "12.5", is sent
                // to the server exactly as typed.
                if (TextUtils.isEmpty(ed_money.getText().toString())) {
                    Toast.makeText(mcontext, "请先输入充值金额!", Toast.LENGTH_SHORT).show();
                } else {
                    Recharge();
                }
            }
        });
    }

    /**
     * Sends the channel name ("gopay" or "fuiou") and the typed amount to the second recharge
     * endpoint. The response carries order data for the channel that was requested.
     */
    public void Recharge() {
        RequestParams params = new RequestParams("https://android.lender.example/asset/recharge/second");
        // The channel is captured in a final local so the response is handled with the same
        // channel it was requested for, even if the user taps the other image while the request is
        // in flight.
        final boolean gopay = isguofubao;//下单时的支付渠道
        if (isguofubao) {
            params.addBodyParameter("payCannel", "gopay");
        } else {
            params.addBodyParameter("payCannel", "fuiou");
        }
        params.addBodyParameter("money", ed_money.getText().toString());
        params.addBodyParameter("hasServerTime", "no");

        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "充值2=" + result);
                try {
                    Recharge2Bean recharge2Bean = gson.fromJson(result, Recharge2Bean.class);
                    // Only status 1 moves on to payment; any other status ends here without a
                    // message. Parsing errors and missing nested data are caught below and
                    // reported with the network-error toast.
                    if (recharge2Bean.getStatus() == 1) {
                        if (gopay) {
                            GoPay(recharge2Bean.getData().getgopay());
                        } else {
                            Fuyou(recharge2Bean.getData().getFuiou());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Copies the server's gopay order fields into a map under fixed key names. The four buyerReal
     * entries are sent as empty strings. The map is passed as the serializable "AuthInfo" extra to
     * the GopayByWap activity, which is started without a request code, so no result comes back to
     * this fragment.
     */
    public void GoPay(Recharge2Bean.DataBean.GopayBean gopay) {
        HashMap<String, String> authInfo = new HashMap<>();
        authInfo.put("gopayServerTime", gopay.getGopayServerTime());
        authInfo.put("signType", gopay.getSignType());
        authInfo.put("tranCode", gopay.getTranCode());
        authInfo.put("merchantID", gopay.getMerchantID());
        authInfo.put("merOrderNum", gopay.getMerOrderNum());
        authInfo.put("tranAmt", gopay.getTranAmt());
        authInfo.put("feeAmt", gopay.getFeeAmt());
        authInfo.put("frontMerUrl", gopay.getFrontMerUrl());
        authInfo.put("backgroundMerUrl", gopay.getBackgroundMerUrl());
        authInfo.put("tranDateTime", gopay.getTranDateTime());
        authInfo.put("isRepeatSubmit", gopay.getIsRepeatSubmit());
        authInfo.put("version", gopay.getVersion());
        authInfo.put("language", gopay.getLanguage());
        authInfo.put("currencyType", gopay.getCurrencyType());
        authInfo.put("virCardNoIn", gopay.getVirCardNoIn());
        authInfo.put("buyerName", gopay.getBuyerName());
        authInfo.put("signValue", gopay.getSignValue());
        authInfo.put("buyerRealMobile", "");
        authInfo.put("charset", gopay.getCharset());
        authInfo.put("tranIP", gopay.getTranIP());
        authInfo.put("buyerRealBankAcctNum", "");
        authInfo.put("buyerRealName", "");
        authInfo.put("buyerRealCertNo", "");
        Intent i = new Intent(mcontext, GopayByWap.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AuthInfo", authInfo);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Copies the server's fuiou order fields into a MchantMsgBean, sets the pay type to
     * "mobilePay" and sets the merchant key, then hands the bean to FyPay.pay. The outcome arrives
     * through the two callback methods below.
     */
    public void Fuyou(Recharge2Bean.DataBean.FuiouBean item) {
        MchantMsgBean bean = new MchantMsgBean();
        bean.setOrderId(item.getMchntorderid());

        bean.setMchntCd(item.getMchntcd());
        bean.setAmt(item.getAmt());
        bean.setUserId(item.getUserid());

        bean.setIDcardType(item.getIdtype());
        bean.setIDNo(item.getIdno());
        bean.setUserName(item.getName());
        bean.setBackUrl(item.getBackurl());// 返回地址
        bean.setCardNo(item.getBankcard());

        bean.setPayType("mobilePay");
        bean.setKey("YOUR_FUIOU_MERCHANT_KEY");
        FyPay.pay(getContext(), bean, new FyPayCallBack() {
            /**
             * 这个方法中处理支付结果。
             *
             */
            @Override
            public void onPayComplete(String rspCode, String rspDesc, Bundle extraData) {
                Log.i("wuli", "rspCode = " + rspCode + " ; rspDesc = " + rspDesc);
                // Only shows the SDK's description text; the screen and the entered amount stay as
                // they are.
                Toast.makeText(mcontext, rspDesc, Toast.LENGTH_SHORT).show();
            }

            /**
             * Reads RESPONSEMSG and RESPONSECODE from the returned XML message
             * and opens the recharge result screen.
             */
            @Override
            public void onPayBackMessage(String message) {
                Log.i("wuli", "onPayBackMessage >>>" + message);
                // The start index skips the opening tag: "<RESPONSEMSG>" is 13 characters long, so
                // for "<RESPONSEMSG>OK</RESPONSEMSG>" the start is 0+13=13, the end is 15 and the
                // result is "OK". The message must contain both tags for these substrings to work.
                String responseMsg = message.substring(message.indexOf("<RESPONSEMSG>") + 13,
                        message.indexOf("</RESPONSEMSG>"));
                // The same method is used with the 14-character "<RESPONSECODE>" tag, so the code
                // is the text between that tag and its closing tag.
                String RESPONSECODE = message.substring(message.indexOf("<RESPONSECODE>") + 14,
                        message.indexOf("</RESPONSECODE>"));
                Toast.makeText(mcontext, responseMsg,
                        Toast.LENGTH_SHORT).show();
                // The amount is cleared after every back message, whether the payment succeeded or
                // failed.
                ed_money.setText("");
                // Code "0000" is the only code treated as success. The result screen opens with
                // Result true, the host activity reports result 1 to whatever started it, and then
                // it closes.
                if (RESPONSECODE.equals("0000")) {
                    Intent intent = new Intent();
                    intent.setClass(mcontext, RechargeResultActivity.class);
                    intent.putExtra("Result", true);
                    mcontext.startActivity(intent);
                    // The fragment may already be detached when the SDK calls back, in which case
                    // getActivity() is null and only the result screen is opened.
                    if (getActivity() != null) {
                        getActivity().setResult(1);
                        getActivity().finish();
                    }
                } else {
                    // On any other code the result screen opens with Result false, and the host
                    // activity stays open so the user can try again.
                    Intent intent = new Intent();
                    intent.setClass(mcontext, RechargeResultActivity.class);
                    intent.putExtra("Result", false);
                    mcontext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches the bound bank card from the first recharge endpoint. When the status is 1, it shows
     * the card's bank name and number.
     */
    public void Load() {
        RequestParams params = new RequestParams("https://android.lender.example/asset/recharge/first");
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "充值=" + result);
                try {
                    RechargeBean bean = gson.fromJson(result, RechargeBean.class);
                    if (bean.getStatus() == 1) {
                        bankName.setText(bean.getData().getBankCard().getBankName());
                        securityCardNum.setText(bean.getData().getBankCard().getSecurityCardNum());
                    }
                } catch (Exception e) {
                    // Failures while loading the card only print a stack trace. No toast is shown,
                    // unlike in Recharge, so the card fields simply stay unfilled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
