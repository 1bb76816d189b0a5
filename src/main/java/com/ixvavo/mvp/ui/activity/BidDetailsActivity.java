/*
 * Runs the tender (bid) screen for the item whose id arrives in the intent's "id" extra. Load()
 * posts for the tender page, parses the response into model and only then calls init(), which
 * fills in the amounts and attaches every click handler, so no handler runs before model is set.
 * Submitting shows a loading dialog, fetches a token by GET, and passes it to AppTender(), which
 * posts the bid. A red-packet picker started with request code 4 can return a chosen packet id and
 * amount, which AppTender() then sends.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.AppTenderBean;
import com.ixvavo.app.bean.BidDetailBean;
import com.ixvavo.app.bean.Token;
import com.ixvavo.app.config.Config;

import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bid_detail)
public class BidDetailsActivity extends BaseActivity {

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.tv_alsoNeed)
    TextView tv_alsoNeed;
    @ViewInject(R.id.tv_lowestAccount)
    TextView tv_lowestAccount;
    @ViewInject(R.id.tv_mostAccount)
    TextView tv_mostAccount;
    @ViewInject(R.id.tv_useMoney)
    TextView tv_useMoney;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_redmoney)
    TextView tv_redmoney;
    @ViewInject(R.id.ed_money)
    EditText ed_money;
    @ViewInject(R.id.ed_bidPassword)
    EditText ed_bidPassword;
    @ViewInject(R.id.tv_submitAppTender)
    TextView tv_submitAppTender;
    @ViewInject(R.id.bidPasswordFlag)
    View bidPasswordFlag;
    @ViewInject(R.id.recharge)
    TextView recharge;
    /**
     * Stays null until Load() parses a response; init(), the click handlers, onActivityResult and
     * AppTender all read it.
     */
    BidDetailBean.DataBean.ModelBean model;
    /**
     * Holds the chosen red-packet id from onActivityResult; null or empty means no packet, and
     * AppTender then leaves out the redId parameter.
     */
    String moneyid=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the request starts here; views are bound and listeners attached later, from the
        // request's success callback.
        Load();
    }

    /**
     * Needs model to be non-null, so it is called only from Load()'s success callback after model
     * is assigned.
     */
    public void init() {

        // The password row is shown only when the item needs a bid password; AppTender uses the
        // same flag to decide whether to send ed_bidPassword.
        if (model.isBidPasswordFlag()) {
            bidPasswordFlag.setVisibility(View.VISIBLE);
        } else {
            bidPasswordFlag.setVisibility(View.GONE);
        }


        //待投
        tv_alsoNeed.setText("¥ " + model.getAlsoNeedStr());
        //起投
        tv_lowestAccount.setText("¥ " + model.getLowestAccountStr());
        //最大
        tv_mostAccount.setText("¥ " + model.getMostAccount());

        //可用余额
        tv_useMoney.setText("¥ "+model.getUseMoney());
        // A null or empty red list disables the picker and greys out its label, so the click
        // handler below can only open RedActivity when at least one packet exists.
        if(model.getRedList()==null||model.getRedList().size()==0){
            tv_redmoney.setText("无可用红包  >");
            tv_redmoney.setEnabled(false);
            tv_redmoney.setTextColor(ContextCompat.getColor(mcontext, R.color.c515151));
        }else{
            tv_redmoney.setText(model.getRedList().size() + "张可用  >");
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The request code 4 used here is the code onActivityResult checks for before it reads the
        // returned extras.
        tv_redmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("redlist", model.getRedList());
                intent.putExtras(bundle);
                intent.setClass(mcontext, RedActivity.class);
                startActivityForResult(intent, 4);
            }
        });


        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The balance string may contain grouping commas, so they are removed before
                    // parsing; for example, "1,250.00" becomes 1250.0, and a lowest amount of 2000
                    // then shows the insufficient-balance toast instead of filling in the amount.
                    if(model.getLowestAccount()>Double.parseDouble(model.getUseMoney().replace(",",""))){
                        Toast.makeText(mcontext,"余额不足，请先充值",Toast.LENGTH_SHORT).show();
                    }else{
                        // For example, an outstanding amount of 5000.5 is formatted as "5000.50",
                        // and the cursor is then moved to the end of that text.
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                        String st = df.format(model.getAlsoNeed());
                        ed_money.setText(st);
                        ed_money.setSelection((st+"").length());
                    }
            }
        });

        tv_submitAppTender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount stops here with a toast. Otherwise the loading dialog stays up
                // until the token request fails or the tender request finishes.
                if(TextUtils.isEmpty(ed_money.getText().toString())){
                    Toast.makeText(mcontext, "请先输入金额！", Toast.LENGTH_SHORT).show();
                }else{//点击投标
                    showLoadDialog();
                    getToken();
                }
            }
        });



        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The recharge page opens in WebActivity, with its address passed in the "url"
                // extra.
                intent.setClass(mcontext,WebActivity.class);
                intent.putExtra("url","https://android.lender.example/recharge");
                startActivity(intent);

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the red-packet picker. Result code 2 means a packet was chosen,
        // and the intent then carries its "money", "moneyid" and "tendMoney" values; any other
        // result clears the selection.
        if (requestCode == 4) {
            if (resultCode == 2) {
                tv_redmoney.setText(data.getStringExtra("money") + "元红包  >");
                moneyid=data.getStringExtra("moneyid");

                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                // The returned tender amount is reformatted with two decimals; for example, "300"
                // becomes "300.00" before it is written into ed_money.
                String st = df.format(Double.parseDouble(data.getStringExtra("tendMoney")));
                ed_money.setText(st);
                ed_money.setSelection((st+"").length());
            } else{
                // Restores the count label shown by init() and drops any earlier packet choice, so
                // AppTender sends no redId.
                tv_redmoney.setText(model.getRedList().size() + "张可用  >");
                moneyid=null;
            }
        }
    }


    public void Load() {
        // The item id from the intent is appended to the request path; FinancieDetailsActivity
        // uses the same "id" extra.
        RequestParams params = new RequestParams("https://android.lender.example/tender/toTenderPage/" + getIntent().getStringExtra("id"));
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            // Starts as success and is overwritten by onError or onCancelled; each request
            // callback keeps its own copy.
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String info) {
                Log.i("wuli", "投标页面=" + info);
                try {

                    // Any exception while parsing or binding shows the network-error toast
                    // instead. init() is then never reached, so the screen keeps no listeners.
                    BidDetailBean bidDetailBean = gson.fromJson(info, BidDetailBean.class);
                    model = bidDetailBean.getData().getModel();
                    init();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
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


    public void getToken() {
        RequestParams params = new RequestParams("https://android.lender.example/login/token");
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String info) {
                Log.i("wuli", "获取Token");
                 // The token is used only for this submission: it is parsed from the response and
                 // passed straight into AppTender.
                 Token token= gson.fromJson(info,Token.class);
                 AppTender(token.getToken());
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code = Config.WEB_STATUS_ERROR;
                dismissLoadDialog();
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

    public void AppTender(String token) {
        RequestParams params = new RequestParams("https://android.lender.example/tender/submitAppTender");
        params.addBodyParameter("token", token);
        params.addBodyParameter("borrowid", getIntent().getStringExtra("id"));
        // The bid password is sent only when model flags one, which matches the row made visible
        // in init().
        if(model.isBidPasswordFlag()){
            params.addBodyParameter("bidPassword", ed_bidPassword.getText().toString());
        }
        params.addBodyParameter("tenderMoney", ed_money.getText().toString());
        // redId is added only when a packet was chosen in the picker; both null and "" skip it.
        if(!TextUtils.isEmpty(moneyid)) {
            params.addBodyParameter("redId",moneyid);
        }

        // The model values are turned into strings by concatenation, so a double 5000.5 is sent as
        // "5000.5", not in the "0.00" format used on screen.
        params.addBodyParameter("alsoNeed",model.getAlsoNeed()+"");
        params.addBodyParameter("lowestAccount",model.getLowestAccount()+"");
        params.addBodyParameter("effectiveTenderMoney",model.getEffectiveTenderMoney()+"");

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String info) {
                Log.i("wuli", "投标操作=" + info);
                AppTenderBean bean=gson.fromJson(info,AppTenderBean.class);
                 // Status 1 means the bid was accepted; result code 2 tells the calling screen,
                 // which then closes. Any other status shows the server's message and leaves the
                 // form open for another try.
                 if(bean.getStatus()==1){
                     Toast.makeText(mcontext,bean.getMsg(),Toast.LENGTH_SHORT).show();
                     setResult(2);
                     finish();
                 }else{
                     Toast.makeText(mcontext,bean.getMsg(),Toast.LENGTH_SHORT).show();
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
                // onFinished runs after success, error or cancel, so this is where the dialog
                // opened on submit is closed once the tender request ends.
                dismissLoadDialog();
            }
        });
    }


}
