/*
 * Shows a withdrawal form. When the fragment is created it fetches the account's bank card and
 * balances, and the user then enters an amount and a trade password and submits. Load keeps the
 * parsed response in bean and withdraw. The "all money" shortcut and withdraw2 both read these, so
 * nothing is filled in or submitted until Load has stored a withdraw record. When focus leaves the
 * amount field, the fee figures are requested. Status -10, -20 or -30 from the first request opens
 * a web page and finishes the hosting activity, and a successful submission sets result 1 and
 * closes it.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.Withdraw2Bean;
import com.ixvavo.app.bean.WithdrawBean;
import com.ixvavo.app.bean.WithdrawFeeBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.adapter.BaseFragment;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils reads this layout id when onCreateView calls inject.
 */
@ContentView(R.layout.fragmnet_withdraw)
public class WithdrawFragment extends BaseFragment {
    @ViewInject(R.id.bankName)
    TextView bankName;
    @ViewInject(R.id.securityCardNum)
    TextView securityCardNum;
    @ViewInject(R.id.drawMoney)
    TextView drawMoney;
    @ViewInject(R.id.noDrawMoney)
    TextView noDrawMoney;
    @ViewInject(R.id.useMoney)
    TextView useMoney;
    @ViewInject(R.id.ed_withdrawmoney)
    EditText ed_withdrawmoney;
    @ViewInject(R.id.tv_Reminder)
    TextView tv_Reminder;
    @ViewInject(R.id.allmoney)
    TextView allmoney;
    @ViewInject(R.id.ed_password)
    EditText ed_password;
    @ViewInject(R.id.withdrawFee)
    TextView withdrawFee;
    @ViewInject(R.id.toWithdrawFee)
    TextView toWithdrawFee;
    @ViewInject(R.id.withdraw_second)
    TextView withdraw_second;
    @ViewInject(R.id.bankCard_change)
    View bankCard_change;

    /**
     * The withdraw section of the first response. It stays null until Load gets status 1, and it
     * serves as the readiness check for the all-money click and withdraw2.
     */
    private WithdrawBean.DataBean.WithdrawBean1 withdraw;
    /**
     * The whole first response, kept because withdraw2 reads the anti-repetition token and the
     * bank info id from it.
     */
    WithdrawBean bean;
    /**
     * Shared by the bank-card click and status(), and each use replaces the previous Intent.
     */
    Intent intent;

    /**
     * The bundle carries no values.
     */
    public static WithdrawFragment newInstance() {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle bd = new Bundle();
        fragment.setArguments(bd);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout and fills every @ViewInject field, so those fields are
        // null before this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Colors characters 128 through 146 of the reminder text red. setSpan throws if the
        // layout's text is shorter than 147 characters.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tv_Reminder.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);//设置红色
        ssb.setSpan(colorSpan, 128, 147, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_Reminder.setText(ssb);

        // Load returns before its response arrives, so the listeners below are set up while
        // withdraw is still null.
        Load();

        allmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before the first response has been stored are ignored.
                if (withdraw == null) {
                    return;
                }
                // Replaces the typed amount with the full withdrawable amount from the first
                // response.
                ed_withdrawmoney.setText(withdraw.getDrawMoney() + "");
            }
        });

        ed_withdrawmoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The fee is requested only when focus leaves a non-empty field, so the fee views
                // keep their last figures until then.
                if (!hasFocus && !TextUtils.isEmpty(ed_withdrawmoney.getText().toString()))
                    fee();
            }
        });

        withdraw_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone "." is caught here because Double.parseDouble(".") would throw. The
                // checks run in order: empty, then non-positive (for example "0" or "0.00"), then
                // missing password.
                if (TextUtils.isEmpty(ed_withdrawmoney.getText().toString()) || ".".equals(ed_withdrawmoney.getText().toString())) {
                    Toast.makeText(mcontext, "请先输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(ed_withdrawmoney.getText().toString()) <= 0) {
                    Toast.makeText(mcontext, "提现金额不能少于0", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ed_password.getText().toString())) {
                    Toast.makeText(mcontext, "请先输入交易密码", Toast.LENGTH_SHORT).show();
                } else
                    withdraw2();
            }
        });

        bankCard_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bank card change page in WebActivity with request code 3, which
                // differs from the code 2 used by status().
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/account/bankCard/change");
                startActivityForResult(intent,3);
            }
        });

    }

    /**
     * Requests the first-step data by GET and, on status 1, stores withdraw and fills the bank and
     * balance views. If parsing or a view update throws, the exception is only printed and
     * withdraw keeps its previous value.
     */
    public void Load() {
        RequestParams params = new RequestParams("http://android.lender.example/asset/withdraw/first");
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "提现=" + result);
                try {
                    bean = gson.fromJson(result, WithdrawBean.class);
                    // status() runs before the status-1 check, so the redirect codes are acted on
                    // whatever the payload holds.
                    status(bean.getStatus());
                    if (bean.getStatus() == 1) {
                        withdraw = bean.getData().getWithdraw();
                        bankName.setText(bean.getData().getWithdraw().getBankName());
                        securityCardNum.setText(bean.getData().getWithdraw().getSecurityCardNum());
                        drawMoney.setText(bean.getData().getWithdraw().getDrawMoney() + "");
                        noDrawMoney.setText(bean.getData().getWithdraw().getNoDrawMoney() + "");
                        useMoney.setText(bean.getData().getWithdraw().getUseMoney() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a network failure withdraw stays null, so a later submit shows this same
                // error toast.
                code = Config.WEB_STATUS_ERROR;
                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * -10 and -20 both open the real-name validation page, -30 opens the pay-password page, and
     * any other value does nothing. Each redirect finishes the hosting activity right after
     * starting the page, so the user does not come back to this form.
     */
    public void status(int status) {
        switch (status) {
            case -10://未实名
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/account/safeCenter/validateRealNamePage");
                startActivityForResult(intent,2);
                getActivity().finish();
                break;
            case -20:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/account/safeCenter/validateRealNamePage");
                startActivityForResult(intent,2);
                getActivity().finish();
                break;
            case -30://未设置交易密码
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/account/safeCenter/modifyPayPasswordPage");
                startActivityForResult(intent,2);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current amount text as applyWithdrawSum and, on status 1, shows the two fee
     * figures from the response. Errors and non-1 statuses are silent and leave the previous
     * figures on screen.
     */
    public void fee() {
        RequestParams params = new RequestParams("http://android.lender.example/asset/withdraw/fee");
        params.addBodyParameter("applyWithdrawSum", ed_withdrawmoney.getText().toString());
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "计算提现费用=" + result);
                try {
                    WithdrawFeeBean bean = gson.fromJson(result, WithdrawFeeBean.class);
                    if (bean.getStatus() == 1) {
                        withdrawFee.setText(bean.getData().getWithdrawFee() + "");
                        toWithdrawFee.setText(bean.getData().getToWithdrawFee() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void withdraw2() {
        // This guard also covers a first response whose status was not 1.
        if (withdraw == null) {//首次加载未返回或失败
            Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("https://android.lender.example/asset/withdraw/second");
        // Load runs only from onActivityCreated, so every submission from this fragment sends the
        // token from that single first response.
        params.addBodyParameter("antirepetitionToken", bean.getData().getAntirepetitionToken());
        params.addBodyParameter("bankInfoId", bean.getData().getWithdraw().getBankInfoId() + "");
        params.addBodyParameter("payPassword", ed_password.getText().toString());
        params.addBodyParameter("applyWithdrawSum", ed_withdrawmoney.getText().toString());
        // The amount and password are sent as typed, without trimming.
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "提现2=" + result);
                try {
                    Withdraw2Bean bean = gson.fromJson(result, Withdraw2Bean.class);
                    // Only status 1 closes the screen. Any other status shows the server's message
                    // and leaves the form open for another try.
                    if (bean.getStatus() == 1) {
                        Toast.makeText(mcontext, "提现成功", Toast.LENGTH_SHORT).show();
                        getActivity().setResult(1);
                        getActivity().finish();
                    } else {
                        Toast.makeText(mcontext, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
