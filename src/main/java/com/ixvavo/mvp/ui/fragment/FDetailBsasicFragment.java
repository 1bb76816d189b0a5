/*
 * Shows the basic details of one loan tender. The details come from the JSON result passed as an
 * argument, or, when that result's status is not 1, from a POST to a bid endpoint keyed by the id
 * argument, with a few retries. init fills the views from tenderInfo and then calls LoadLogin. The
 * response to LoadLogin decides what the investment button does: open login, open web pages for
 * real-name checks or adding a bank card, or open bid details. A loading dialog shown in onCreate
 * is closed when that check finishes or the retries run out. Returning from login or bid details
 * with request and result code 2 reloads the tender, which runs the same chain again.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.CheckUserBean;
import com.ixvavo.app.bean.FDetailBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.Utils;
import com.ixvavo.mvp.ui.activity.BidDetailsActivity;
import com.ixvavo.mvp.ui.activity.LoginActivity;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.adapter.BaseFragment;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmnet_fdetail_basic)
public class FDetailBsasicFragment extends BaseFragment {

    @ViewInject(R.id.tv_borrowType)
    TextView tv_borrowType;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_uuid)
    TextView tv_uuid;
    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.tv_timeLimit)
    TextView tv_timeLimit;
    @ViewInject(R.id.tv_lowestAccount)
    TextView tv_lowestAccount;
    @ViewInject(R.id.tv_mostAccount)
    TextView tv_mostAccount;
    @ViewInject(R.id.tv_style)
    TextView tv_style;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_rate)
    TextView tv_rate;
    @ViewInject(R.id.tv_timingBorrowTime)
    TextView tv_timingBorrowTime;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.seek)
    SeekBar seek;
    @ViewInject(R.id.tv_investment)
    TextView tv_investment;
    @ViewInject(R.id.tv_surplus)
    TextView tv_surplus;
    @ViewInject(R.id.Prompt)
    TextView Prompt;
    /**
     * Must be set before init runs, since init reads every field from it.
     */
    FDetailBean.DataBean.TenderInfoBean tenderInfo;
    /**
     * Shared by Load and retryLoad across the asynchronous request chain, and reset to 3 after a
     * success or once the retries run out.
     */
    private int retry = 3; //失败后最多重试次数

    /**
     * result is the tender JSON already fetched by the caller, and id identifies the tender for
     * reloads and for bid details.
     */
    public static FDetailBsasicFragment newInstance(String result, String id) {
        FDetailBsasicFragment fragment = new FDetailBsasicFragment();
        Bundle bd = new Bundle();
        bd.putString("result", result);
        bd.putString("id", id);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog opens before any view exists and stays up until LoadLogin finishes or
        // retryLoad gives up.
        showLoadDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A status of 1 in the passed result means it can be shown directly; otherwise the tender
        // is fetched by id.
        FDetailBean fDetailBean = gson.fromJson(getArguments().getString("result"), FDetailBean.class);
        if (fDetailBean.getStatus() ==1){
            tenderInfo = fDetailBean.getData().getTenderInfo();
            init();
        }else{
            Load();
        }
    }

    public void init() {
        BorrowType(tenderInfo.getBorrowtype());
        tv_name.setText(tenderInfo.getName());
        tv_uuid.setText("[借款标编号]" + tenderInfo.getContractNo());
        tv_account.setText(tenderInfo.getAccount());
        // Style 4 is the daily-repayment style in Style below, so its term is labelled in days;
        // every other style is labelled in months.
        if (tenderInfo.getStyle() == 4) {
            tv_timeLimit.setText(tenderInfo.getTimeLimit() + "天");
        } else {
            tv_timeLimit.setText(tenderInfo.getTimeLimit() + "个月");
        }
        tv_lowestAccount.setText(tenderInfo.getLowestAccount() + "元");
        tv_mostAccount.setText(tenderInfo.getMostAccount() + "元");

        Style(tenderInfo.getStyle());
        Status(tenderInfo.getStatus());
        // The rate string is parsed and shown with at most two decimals and no trailing zeros, for
        // example "12.50" as 12.5 and "12" as 12.
        tv_rate.setText(new DecimalFormat("#.##").format(Double.parseDouble(tenderInfo.getApr())));
        // The publish time arrives as a numeric string and is parsed to a long before formatting.
        tv_timingBorrowTime.setText(Utils.getDateToString(Long.parseLong(tenderInfo.getPublishTime())));
        // The amount in this sentence is fixed text, while the interest value comes from the
        // server.
        tv_content.setText("投资" + "10,000.00" + "元，完成后可获利息收益" + tenderInfo.getInterest() + "元。");

        // Amounts arrive as strings that may contain thousands separators, which are removed
        // before parsing; account "100,000.00" minus accountYes "25,000.00" gives 75000.0, shown
        // as "75,000.00".
        Double surplus = Double.parseDouble(tenderInfo.getAccount().replace(",", "")) - Double.parseDouble
                (tenderInfo.getAccountYes().replace(",", ""));
        NumberFormat nf = new DecimalFormat("#,##0.00");
        String str = nf.format(surplus);
        tv_surplus.setText(str);
        // Progress is the invested share of the total as a whole percentage: 25,000 of 100,000
        // gives 25.
        seek.setProgress(accuracy(Double.parseDouble(tenderInfo.getAccountYes().replace(",", "")), Double.parseDouble
                (tenderInfo.getAccount().replace(",", ""))));
        // Disabled so the bar only displays progress and cannot be dragged.
        seek.setEnabled(false);
        // Runs after Status, so the eligibility check can replace the button text and enabled
        // state that Status set; cases 1 to 3 only attach a click action and keep the status text.
        LoadLogin();
    }

    //计算整数百分比进度
    public static int accuracy(double num, double total) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        //可以设置精确几位小数
        df.setMaximumFractionDigits(2);
        //模式 例如四舍五入
        df.setRoundingMode(RoundingMode.HALF_UP);
        // The cast truncates toward zero, so 2 of 3 gives 66.67 and then 66; a zero total makes
        // the quotient infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        double accuracy_num = num / total * 100;
        return (int) accuracy_num;
    }

    //标当前的状态
    public void Status(int status) {
        // Codes below 2 mean pre-release and 4 means repaying, and both disable the button; every
        // other code, such as 2, 3 or 5, is shown as open for bidding with the button enabled and
        // its background left as it was.
        if (status < 2) {
            tv_status.setText("预发中");
            tv_investment.setText("预发中");
            tv_investment.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.ce6e6e6));
            tv_investment.setEnabled(false);
        } else {
            if (status == 4) {
                tv_status.setText("还款中");
                tv_investment.setText("还款中");
                tv_investment.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.ce6e6e6));
                tv_investment.setEnabled(false);
            } else {
                tv_status.setText("投标中");
                tv_investment.setText("立即投资");
                tv_investment.setEnabled(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wuli", "requestCode=" + requestCode);
        Log.i("wuli", "resultCode=" + resultCode);
        // Both the login and bid-details launches use request code 2, and only a result code of 2
        // from them reloads the tender and reruns the eligibility check.
        if (requestCode == 2 && resultCode == 2) {
            Load();
        }
    }

    //校验是否可以投资
    public void LoadLogin() {
        RequestParams params = new RequestParams("http://api.example/account/checkUserInfo");
        params.setMethod(HttpMethod.GET);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "校验是否可以投资接口=" + result);
                try {
                    CheckUserBean bean = gson.fromJson(result, CheckUserBean.class);
                    // Each flag attaches a different click action: 0 opens login, 1 the real-name
                    // page, 2 the add-bank-card page, 3 bid details; any other value leaves the
                    // button as Status set it.
                    switch (bean.getData().getCheckFlag()) {
                        case 0:
                            // Enabled even when Status disabled it, so a logged-out user can
                            // always reach login.
                            tv_investment.setEnabled(true);
                            tv_investment.setText("登录");
                            tv_investment.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.cff302f));
                            tv_investment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request code 2 routes the login result to onActivityResult,
                                    // which reloads the tender.
                                    startActivityForResult(new Intent(mcontext, LoginActivity.class), 2);
                                }
                            });
                            Prompt.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            Prompt.setVisibility(View.GONE);
                            tv_investment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setClass(mcontext, WebActivity.class);
                                    intent.putExtra("url", "http://api.example/account/safeCenter/validateRealNamePage");
                                    startActivity(intent);
                                }
                            });
                            break;
                        case 2:
                            Prompt.setVisibility(View.GONE);
                            tv_investment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setClass(mcontext, WebActivity.class);
                                    intent.putExtra("url", "http://api.example/account/bankCard/add");
                                    startActivity(intent);
                                }
                            });
                            break;
                        case 3:
                            Prompt.setVisibility(View.GONE);
                            tv_investment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    // Bid details gets the same tender id this fragment was
                                    // created with.
                                    intent.putExtra("id", getArguments().getString("id"));
                                    intent.setClass(mcontext, BidDetailsActivity.class);
                                    startActivityForResult(intent, 2);
                                }
                            });
                            break;
                    }
                    dismissLoadDialog();
                } catch (Exception e) {
                    dismissLoadDialog();
                    e.printStackTrace();
                }
            }

            // On error or cancel the button keeps the state Status gave it, and onFinished still
            // closes the dialog.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Maps the repayment style code to its label; a code not listed leaves the label's previous
     * text.
     */
    public void Style(int style) {
        switch (style) {
            case 0:
                tv_style.setText("没有限制");
                break;
            case 1:
                tv_style.setText("等额本息");
                break;
            case 2:
                tv_style.setText("按月付息到期还本");
                break;
            case 3:
                tv_style.setText("到期还本付息");
                break;
            case 4:
                tv_style.setText("按天到期还款");
                break;
        }
    }


    /**
     * Maps the borrow type to a one-character badge; other codes leave the badge text unchanged.
     */
    public void BorrowType(int borrowType) {
        switch (borrowType) {
            case 1:
                tv_borrowType.setText("信");
                break;
            case 2:
                tv_borrowType.setText("抵");
                break;
            case 3:
                tv_borrowType.setText("净");
                break;
            case 4:
                tv_borrowType.setText("秒");
                break;
            case 5:
                tv_borrowType.setText("担");
                break;
        }
    }

    public void Load() {
        // The tender id becomes the last path segment of the request URL.
        RequestParams params = new RequestParams("http://api.example/apptender/bid/" + getArguments().getString("id"));
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "产品详细=" + result);
                try {
                    FDetailBean fDetailBean = gson.fromJson(result, FDetailBean.class);
                    if (fDetailBean.getStatus() == 1) {
                        // A successful load restores the full retry budget, so a later reload from
                        // onActivityResult can retry again.
                        retry = 3;
                        tenderInfo = fDetailBean.getData().getTenderInfo();
                        init();
                    } else {
                        // A status other than 1 and a network error both use up one retry.
                        retryLoad();
                    }

                } catch (Exception e) {
                    // A response that cannot be parsed is only logged and does not use up a retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                retryLoad();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request does not retry.
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //有限次重试；重试用完时关闭加载框并提示
    private void retryLoad() {
        // The post-decrement compares before it subtracts: starting at 3, values 3, 2 and 1 each
        // start a new request, so three retries follow the first failure, and at 0 the budget is
        // reset, the dialog closed and the error shown.
        if (retry-- > 0) {
            Load();
        } else {
            retry = 3;
            dismissLoadDialog();
            Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
        }
    }
}
