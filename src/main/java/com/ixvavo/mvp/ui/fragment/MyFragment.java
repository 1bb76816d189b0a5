/*
 * Shows the signed-in user's account summary and is the hub from which the account's web pages
 * open. Load posts to the account index endpoint; on status 1 it stores the returned DataBean, and
 * init copies it into the text views and wires the clicks. Any other status sends the user to
 * LoginActivity. Taps open WebActivity or AccountLogActivity, and results from request codes 3 and
 * 4 are turned into calls on the host's Listent callback or into a fresh Load. Load runs when the
 * activity is created and again each time the fragment is shown after being hidden.
 */
package com.ixvavo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.AccountBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.mvp.ui.activity.AccountLogActivity;
import com.ixvavo.mvp.ui.activity.LoginActivity;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.adapter.BaseFragment;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmnet_my)
public class MyFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.myRecommend)
    View myRecommend;
    @ViewInject(R.id.setting)
    ImageView setting;
    @ViewInject(R.id.accountlog)
    View accountlog;
    @ViewInject(R.id.ordinaryUnCollectPage)
    View ordinaryUnCollectPage;
    @ViewInject(R.id.redAccount)
    View redAccount;
    @ViewInject(R.id.award)
    View award;
    @ViewInject(R.id.award2)
    View award2;
    @ViewInject(R.id.bbin_list)
    View bbin_list;
    @ViewInject(R.id.mainview)
    View mainview;
    /**
     * Holds the account data from the most recent status-1 response. It stays null until the first
     * successful Load, and init reads it without a check, so init must only run after data is
     * assigned.
     */
    private AccountBean.DataBean data;
    @ViewInject(R.id.tv_total)
    TextView tv_total;
    @ViewInject(R.id.tv_recommendMoney)
    TextView tv_recommendMoney;
    @ViewInject(R.id.tv_useMoney)
    TextView tv_useMoney;
    @ViewInject(R.id.tv_netEaring)
    TextView tv_netEaring;
    @ViewInject(R.id.tv_netMoney)
    TextView tv_netMoney;
    @ViewInject(R.id.recharge)
    TextView recharge;
    @ViewInject(R.id.tv_withdrawCash)
    TextView tv_withdrawCash;
    @ViewInject(R.id.ordinaryUnCollectPage2)
    View ordinaryUnCollectPage2;
    /**
     * Shared by every branch of onClick and replaced on each tap, so it only ever holds the intent
     * of the last click.
     */
    Intent intent;
    @ViewInject(R.id.tv_securitymobileNum)
    TextView tv_securitymobileNum;

    /**
     * Registers the host's callback. It must be called before the first Load completes, because
     * onFinished and the request-3 results call listent directly.
     */
    public void Listent(Listent listent) {
        this.listent = listent;

    }

    public Listent listent;

    /**
     * flag is called at the end of every Load request. hide receives 0, 1 or 2, derived from the
     * result of a request-3 page.
     */
    public interface Listent {
        void flag();

        void hide(int position);
    }

    /**
     * Creates the fragment without an arguments Bundle; it needs no arguments because all of its
     * data comes from Load.
     */
    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills every @ViewInject field, so
        // the views can be used from onActivityCreated onward.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible triggers a reload, so reopening this tab refreshes the
        // balances. Hiding it does nothing.
        if (!hidden) {
            Load();
        }
    }

    /**
     * Writes six values from data into the text views, then sets this fragment as the click
     * listener on twelve views. Every Load that succeeds calls init again, but setOnClickListener
     * replaces the previous listener, so repeated loads do not stack handlers.
     */
    public void init() {

        tv_total.setText(data.getTotal());
        tv_recommendMoney.setText(data.getRecommendMoney());
        tv_useMoney.setText(data.getUseMoney());
        tv_netEaring.setText(data.getNetEaring());
        tv_netMoney.setText(data.getNetMoney());
        tv_securitymobileNum.setText(data.getSecuritymobileNum());
        setting.setOnClickListener(this);
        accountlog.setOnClickListener(this);
        ordinaryUnCollectPage.setOnClickListener(this);
        redAccount.setOnClickListener(this);
        award.setOnClickListener(this);
        award2.setOnClickListener(this);
        bbin_list.setOnClickListener(this);
        recharge.setOnClickListener(this);
        tv_withdrawCash.setOnClickListener(this);
        ordinaryUnCollectPage2.setOnClickListener(this);
        myRecommend.setOnClickListener(this);
        mainview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. recharge and tv_withdrawCash use request code 4, so a page
        // that returns result 1 triggers a reload. setting and redAccount use code 3, whose result
        // is passed to listent.hide. The other targets are started without waiting for a result.
        switch (v.getId()) {
            case R.id.recharge:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/recharge");
                startActivityForResult(intent, 4);
                break;
            case R.id.setting:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/account/safeCenter");
                startActivityForResult(intent, 3);
                break;
            case R.id.accountlog:
                intent = new Intent();
                intent.setClass(mcontext, AccountLogActivity.class);
                startActivity(intent);
                break;
            case R.id.myRecommend:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/account/myRecommend");
                startActivity(intent);
                break;
            case R.id.tv_withdrawCash:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/favorite/withdrawCash");
                startActivityForResult(intent, 4);
                break;
            case R.id.ordinaryUnCollectPage:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/favorite/ordinaryUnCollectPage");
                startActivity(intent);
                break;
            case R.id.ordinaryUnCollectPage2:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/favorite/ordinaryUnCollectPage");
                startActivity(intent);
                break;
            case R.id.redAccount:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/account/redAccount/redList");
                startActivityForResult(intent, 3);
                break;
            case R.id.award:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/lottery/award/1");
                startActivity(intent);
                break;
            case R.id.award2:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/lottery/award/2");
                startActivity(intent);
                break;
            case R.id.bbin_list:
                intent = new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.lender.example/api/bbin/bbin_list");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wuli", "requestCodeMy=" + requestCode);
        Log.i("wuli", "resultCodeMy=" + resultCode);
        // Maps the result code to an index: 1 to 0, 2 to 1, 3 to 2. For example, a safety-center
        // page that finishes with result 2 calls listent.hide(1). Any other code is ignored.
        if (requestCode == 3) {
            switch (resultCode) {
                case 1:
                    listent.hide(0);
                    break;
                case 2:
                    listent.hide(1);
                    break;
                case 3:
                    listent.hide(2);
                    break;
            }
        } else if (requestCode == 4) {
            // After a recharge or withdrawal page reports result 1, the account figures are
            // fetched again so the balances on screen are current.
            if (resultCode == 1) {
                Load();
            }
        }

    }

    /**
     * Sends a POST with no body parameters. The gson instance used to parse the response is not
     * declared in this class.
     */
    public void Load() {
        String url = "https://android.lender.example/account/appIndex.html";
        RequestParams params = new RequestParams(url);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "我的=" + result);
                try {
                    // Any exception thrown while parsing the JSON or filling the views in init is
                    // caught below and shown as the common network-error toast.
                    AccountBean accountBean = gson.fromJson(result, AccountBean.class);
                    if (accountBean.getStatus() == 1) {
                        data = accountBean.getData();
                        init();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mcontext, LoginActivity.class);
                        // The login screen is started through the host activity, so result code 2
                        // is delivered to the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, 2);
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
                // xUtils calls onFinished after onSuccess, onError or onCancelled, so the host is
                // notified once a request has ended, whatever its outcome.
                listent.flag();
            }
        });
    }
}
