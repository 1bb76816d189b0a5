/*
 * Second registration step: it shows the masked phone number passed in by the previous screen,
 * lets the user ask for an SMS or voice code, and submits the code, password and optional inviter
 * to create the account. Submitting takes two chained requests: getToken fetches a token, and only
 * its success calls getIn, which posts the form. A single CountDownTimer is started on entry and
 * after each successful code request; it locks the resend button for 60 seconds and keeps isstart
 * set, which onRegistClick checks before it allows a voice-code request. On success the session
 * cookie is copied into MyApplication and a web success page opens.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.ixvavo.app.MyApplication;
import com.ixvavo.app.bean.Register;
import com.ixvavo.app.bean.Token;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register2)
public class Register2Activity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.tv_get_message)
    TextView tv_get_message;
    @ViewInject(R.id.voice_password)
    TextView voice_password;

    @ViewInject(R.id.agree)
    ImageView iv_agree;

    @ViewInject(R.id.et_code)
    EditText et_code;
    @ViewInject(R.id.et_password)
    EditText et_password;

    @ViewInject(R.id.inviter)
    EditText inviter;

    boolean agree = false;
    /**
     * Full, unmasked phone number from the intent; every request body uses it, while only the
     * TextView shows the masked form.
     */
    String mphone;

    /**
     * True while the countdown runs: each tick sets it and onFinish clears it.
     */
    private boolean isstart = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views used below must already be injected by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        title.setText(R.string.register_title);
        // The "phone" extra is set by RegisterActivity after its code request succeeds; it must be
        // non-null and at least 7 characters long, or the substring calls below throw.
        mphone=getIntent().getStringExtra("phone");
        // Keeps the first 3 and everything from index 7 on, e.g. "12345678901" is shown as
        // "123****8901".
        phone.setText(mphone.substring(0,3)+"****"+mphone.substring(7,mphone.length()));
        // Starts locked because the previous screen has already sent the first code to this
        // number.
        downTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops pending ticks from touching views of a destroyed activity.
        downTimer.cancel();
        super.onDestroy();
    }


    @Event(type = View.OnClickListener.class,
            value = {R.id.back,R.id.tv_get_message,R.id.voice_password,R.id.agree,R.id.getin})
    private void onRegistClick(View view){
        switch (view.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.tv_get_message:
                // "1" is sent for the text-message button; that button is also made unclickable on
                // every tick, so it only fires once the countdown is over.
                getMessage("1");
                break;
            case R.id.voice_password:
                if(!isstart){
                    // "2" is sent for the voice button, and only while no countdown is running.
                    getMessage("2");
                }
                break;
            case R.id.agree:
                // The agree control opens the registration agreement page in WebActivity; it does
                // not change any field here.
                Intent intent=new Intent();
                intent.setClass(mcontext, WebActivity.class);
                intent.putExtra("url", "http://android.app.example/regist/xieYiRegist");
                startActivity(intent);
                break;
            case R.id.getin:
                // Checks run in order (code present, password present, password passes
                // Utils.isPassword) and only the first failure is reported.
                if(TextUtils.isEmpty(et_code.getText().toString())){
                    Toast.makeText(mcontext,getString(R.string.login_no_mess_password),Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(et_password.getText().toString())){
                    Toast.makeText(mcontext,getString(R.string.login_no_password),Toast.LENGTH_SHORT).show();
                }else if(!Utils.isPassword(et_password.getText().toString())){
                    Toast.makeText(mcontext,getString(R.string.register_edit4),Toast.LENGTH_SHORT).show();
                }else{
                    // The network is reached only when all three checks pass.
                    getToken();
                }
                break;
        }
    }

    //获取注册token
    public void getToken(){
        // Fetches a fresh token before each registration attempt; getIn runs only from onSuccess,
        // so a failed token request ends with a toast.
        RequestParams params =new RequestParams("http://android.app.example/login/token");
        params.setMethod(HttpMethod.GET);
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code=Config.WEB_STATUS_SUCCESS;
            @Override
            public void onSuccess(String result) {
                Log.i("wuli","获取Token");
                Token token= gson.fromJson(result,Token.class);
                getIn(token.getToken());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code=Config.WEB_STATUS_ERROR;
                Toast.makeText(mcontext,R.string.common_net_error,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code=Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //获取注册
    public void getIn(String token){
        // The form carries the unmasked number, the typed code and password, the token from
        // getToken and a fixed appSource value.
        RequestParams params =new RequestParams("https://android.app.example/regist/appSMSSave");
        params.addBodyParameter("mobileNum",mphone);
        params.addBodyParameter("activeCode",et_code.getText().toString());
        params.addBodyParameter("token",token);
        params.addBodyParameter("logpassword",et_password.getText().toString());
        params.addBodyParameter("appSource","qh360");
        // inviterName is left out of the body entirely when the inviter box is empty.
        if(!TextUtils.isEmpty(inviter.getText().toString())){
            params.addBodyParameter("inviterName",inviter.getText().toString());
        }
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code=Config.WEB_STATUS_SUCCESS;
            @Override
            public void onSuccess(String result) {
                Log.i("wuli","获取Token:"+result);
                Log.i("wuli","注册="+result);

                String myCookie="";
                //获取CookieDbManager管理
                DbCookieStore instance = DbCookieStore.INSTANCE;
                //获取所有的Cookie
                List<HttpCookie> allCookie = instance.getCookies();
                //遍历所有的Cookie获取需要的数据
                for (HttpCookie singleCookie : allCookie) {
                    //判断cookie名称
                    String cookieName = singleCookie.getName();
                    String cookieValue = singleCookie.getValue();
                    // The break keeps the first JSESSIONID found; when there is none, myCookie
                    // keeps its initial value.
                    if ("JSESSIONID".equals(cookieName)) {
                        myCookie=cookieValue;
                        break;
                    }
                }
                // Stored in name=value form.
                MyApplication.CookieValue="JSESSIONID="+myCookie;
                Log.i("wuli","myCookie set");


                Register register=gson.fromJson(result,Register.class);
                // Only status "1" counts as success; any other status shows the server's message
                // and leaves the user on this screen to try again.
                if(register.getStatus().equals("1")){

                        Map regMap = new HashMap<>();
                        // The user id is turned into a String by concatenation so the analytics
                        // map holds only strings.
                        regMap.put("userid", ""+register.getData().getUserId());
                        MobclickAgent.onEvent(mcontext, "__register", regMap);


                    // This activity finishes before the success page starts, so going back from
                    // that page does not return to the filled-in form.
                    Register2Activity.this.finish();
                    Intent intent=new Intent();
                    intent.setClass(mcontext, WebActivity.class);
                    intent.putExtra("url", "http://android.app.example/friend/success");
                    startActivity(intent);


                }else{
                    Toast.makeText(mcontext,register.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code=Config.WEB_STATUS_ERROR;
                Toast.makeText(mcontext,R.string.common_net_error,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code=Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }


    //获取短信验证码
    public void getMessage(String verifType){
        // Same endpoint as RegisterActivity's request, with verifType added to choose between the
        // text and voice code.
        RequestParams params =new RequestParams("http://android.app.example/regist/appSendMessage");
        params.addBodyParameter("mobileNum",mphone);
        params.addBodyParameter("verifType",verifType);
        params.addBodyParameter("codeType","regist");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code=Config.WEB_STATUS_SUCCESS;
            @Override
            public void onSuccess(String result) {
                Log.i("wuli","获取短信验证码="+result);
                // The voice label stays grey until the timer's onFinish restores its colour.
                if(verifType.equals("2")){
                    voice_password.setTextColor(ContextCompat.getColor(mcontext,R.color.c858585));
                }
                // Each successful request restarts the 60-second lock.
                downTimer.start();
                Toast.makeText(mcontext,getString(R.string.login_get),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                code=Config.WEB_STATUS_ERROR;
                Toast.makeText(mcontext,R.string.common_net_error,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                code=Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 60000 ms total with 1000 ms ticks; as a field initialiser it already exists when onCreate
     * starts it.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick( long millisUntilFinished ) {
            isstart=true;
            tv_get_message.setClickable(false);
            // Whole seconds left, e.g. 59400 ms gives 59 and shows "59秒".
            tv_get_message.setText(millisUntilFinished / 1000+"秒");
            tv_get_message.setBackgroundColor(ContextCompat.getColor(mcontext,R.color.c858585));
        }

        @Override
        public void onFinish() {
            // Clearing isstart and making the button clickable again together re-enable both the
            // text and voice requests.
            isstart=false;
            tv_get_message.setText("重发");
            tv_get_message.setClickable(true);
            tv_get_message.setBackgroundColor(ContextCompat.getColor(mcontext,R.color.ce63c3f));
            voice_password.setTextColor(ContextCompat.getColor(mcontext,R.color.ce63c3f));
        }
    };


}
