/*
 * Lets the user sign in with either a password or an SMS code, and switches one pair of input
 * fields between the two modes. A click on sign-in checks the fields, shows a loading dialog and
 * fetches a token first. The token callback then posts the credentials to the password or the SMS
 * endpoint, chosen by MessageLoad. Both endpoints copy the JSESSIONID cookie into
 * MyApplication.CookieValue and pass the response body to Login, which records the user and closes
 * the screen with result 2. Requesting a code starts a 60-second countdown that locks the text and
 * voice code buttons.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.MyApplication;
import com.ixvavo.app.bean.LoginBean;
import com.ixvavo.app.bean.LoginMessBean;
import com.ixvavo.app.bean.Token;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.SharedPreferencesUtils;
import com.ixvavo.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.login_password)
    View login_password;
    @ViewInject(R.id.tv_login_password)
    TextView tv_login_password;
    @ViewInject(R.id.tv_login_password_line)
    View tv_login_password_line;

    @ViewInject(R.id.login_message)
    View login_message;
    @ViewInject(R.id.tv_login_message)
    TextView tv_login_message;
    @ViewInject(R.id.tv_login_message_line)
    View tv_login_message_line;

    @ViewInject(R.id.username)
    EditText username;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.tv_get_message)
    TextView tv_get_message;
    @ViewInject(R.id.forget_password)
    TextView forget_password;
    @ViewInject(R.id.remember_password)
    CheckBox remember_password;
    @ViewInject(R.id.voice_password)
    TextView voice_password;

    @ViewInject(R.id.webView)
    WebView mWebView;

    /**
     * Username and password read from preferences in onCreate. The password tab refills the fields
     * from these values. They keep their startup values even after Login saves new ones.
     */
    String rem_user;
    String rem_pass;

    /**
     * True while the SMS tab is active. It picks the toast texts for empty fields, the endpoint
     * that getToken's callback calls, and whether Login touches the saved password.
     */
    private boolean MessageLoad = false;
    /**
     * True from the first tick until onFinish, so a voice-code click during the countdown sends no
     * request.
     */
    private boolean isstart = false;
    /**
     * Counts down 60 seconds in 1-second ticks. Each tick shows the remaining whole seconds by
     * integer division: for example, l = 42500 ms displays 42秒.
     */
    private CountDownTimer downTimer = new CountDownTimer( 60 * 1000,1000) {
        @Override
        public void onTick(long l) {
            isstart = true;
            tv_get_message.setClickable(false);
            voice_password.setClickable(false);
            tv_get_message.setText(l / 1000 + "秒");
            tv_get_message.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.c858585));
        }

        @Override
        public void onFinish() {
            // Restores the button text and colors and makes both code buttons clickable again, so
            // a new code can be requested.
            isstart = false;
            tv_get_message.setText("获取验证码");
            tv_get_message.setClickable(true);
            voice_password.setClickable(true);
            tv_get_message.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.ce63c3f));
            voice_password.setTextColor(ContextCompat.getColor(mcontext, R.color.ce63c3f));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the bus drops this instance when the
        // activity is destroyed.
        EventBus.getDefault().register(this);
        //判断是否保存过用户密码
        rem_user = SharedPreferencesUtils.getString(mcontext, "user", "");
        rem_pass = SharedPreferencesUtils.getString(mcontext, "password", "");
        // Only non-empty values are prefilled. A saved password also ticks the remember box,
        // because Login stores the typed password only when that box is checked.
        if (!TextUtils.isEmpty(rem_user)){
            username.setText(rem_user);
        }
        if (!TextUtils.isEmpty(rem_pass)){
            password.setText(rem_pass);
            remember_password.setChecked(true);
        }

        // The voice-code button starts unclickable. Only the countdown's onFinish makes it
        // clickable again.
        voice_password.setClickable(false); //语音验证
        // Five seconds after creation, clears WebActivity.login if the activity was started with
        // the login extra set to true. Nothing removes this callback, so it still runs if the
        // screen has already closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra("login",false)) WebActivity.login = false;
            }
        },5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the views of the destroyed activity.
        downTimer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    @Event(value = {R.id.back, R.id.register, R.id.login_password,R.id.forget_password,
                    R.id.tv_get_message, R.id.signin, R.id.login_message, R.id.voice_password},
            type = View.OnClickListener.class)
    private void onLoginrClick(View view) {
        switch (view.getId()) {
            case R.id.back: //返回
                finish();
                break;
            case R.id.register: //去注册
                // Finishing first keeps this screen off the back stack. The register screen still
                // starts, because finish only schedules the close.
                finish();
                startActivity(new Intent(mcontext, RegisterActivity.class));
                break;
            case R.id.login_password: //密码登录
                // Switching tabs clears both fields, swaps the hints, the tab colors and the
                // visible extras, then refills the remembered credentials.
                MessageLoad = false;
                username.setText("");
                username.setHint(R.string.login_hint_phone);
                password.setText("");
                password.setHint(R.string.login_hint_password);
                tv_login_password.setTextColor(ContextCompat.getColor(mcontext, R.color.ce63c3f));
                tv_login_password_line.setVisibility(View.VISIBLE);
                tv_login_message.setTextColor(ContextCompat.getColor(mcontext, R.color.c333333));
                tv_login_message_line.setVisibility(View.INVISIBLE);
                tv_get_message.setVisibility(View.GONE);
                forget_password.setVisibility(View.VISIBLE);  //忘记密码
                remember_password.setVisibility(View.VISIBLE); //记住密码
                voice_password.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(rem_user)){
                    username.setText(rem_user);
                }
                if (!TextUtils.isEmpty(rem_pass)){
                    password.setText(rem_pass);
                    remember_password.setChecked(true);
                }
                break;
            case R.id.login_message: //短信登陆
                // The remember box becomes INVISIBLE rather than GONE, so it keeps its layout
                // space. The countdown state is left unchanged when switching tabs.
                MessageLoad = true;
                username.setText("");
                username.setHint(R.string.login_hint_mess_phone);
                password.setText("");
                password.setHint(R.string.login_hint_mess_password);
                tv_login_message.setTextColor(ContextCompat.getColor(mcontext, R.color.ce63c3f));
                tv_login_message_line.setVisibility(View.VISIBLE);
                tv_login_password.setTextColor(ContextCompat.getColor(mcontext, R.color.c333333));
                tv_login_password_line.setVisibility(View.INVISIBLE);
                tv_get_message.setVisibility(View.VISIBLE);
                forget_password.setVisibility(View.GONE);  //忘记密码
                remember_password.setVisibility(View.INVISIBLE); //记住密码
                voice_password.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_get_message: //获取短信验证码
                // The text-code button sends verifType 1 and the voice button sends 2. getMessage
                // checks for 2 only to grey the voice button.
                if (Utils.isMobile(username.getText().toString())){
                    getMessage("1");
                }else {
                    Toast.makeText(mcontext,R.string.register_is_phone,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.forget_password:
                Intent intent = new Intent();
                intent.setClass(mcontext,WebActivity.class);
                intent.putExtra("find_pwd",true);
                intent.putExtra("url","http://android.lender.example/find/pwd");
                startActivity(intent);
                break;
            case R.id.voice_password:
                if (Utils.isMobile(username.getText().toString())){
                   // Unlike the text button, a voice request is also blocked while the countdown
                   // runs.
                   if (!isstart) getMessage("2");
                }else {
                    Toast.makeText(mcontext,R.string.register_is_phone,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.signin: //登录
                // Both modes check the same two fields and differ only in the toast text. The
                // dialog shown here is dismissed by whichever callback ends the request chain.
                if (MessageLoad){ //短信登陆
                    if (TextUtils.isEmpty(username.getText().toString())) {
                        Toast.makeText(mcontext, getString(R.string.login_no_mess_username), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(password.getText().toString())) {
                        Toast.makeText(mcontext, getString(R.string.login_no_mess_password), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showLoadDialog();
                    getToken();
                }else {
                    if (TextUtils.isEmpty(username.getText().toString())) {
                        Toast.makeText(mcontext, getString(R.string.login_no_username), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(password.getText().toString())) {
                        Toast.makeText(mcontext, getString(R.string.login_no_password), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showLoadDialog();
                    getToken();
                }
                break;
        }
    }
    //获取Token
    public void getToken(){
        RequestParams params = new RequestParams("http://android.lender.example/login/token");
        // First step of sign-in. The dialog is dismissed here only on error; on success, the
        // sign-in request's onFinished dismisses it.
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "获取Token=" + result);
                Token token = gson.fromJson(result, Token.class);
                // MessageLoad is read when the token arrives, not when sign-in was clicked, so the
                // tab active at that moment decides the endpoint.
                if (MessageLoad){
                    getMessSignIn(token.getToken());
                }else {
                    getSignIn(token.getToken());
                }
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
    //短信验证码登陆
    private void getMessSignIn(String token) {
        // Posts the phone number, the code typed into the password field, and the token.
        RequestParams params = new RequestParams("https://android.lender.example/login/app/smslogin");
        params.addBodyParameter("mobileNum", username.getText().toString());
        params.addBodyParameter("activeCode",password.getText().toString());
        params.addBodyParameter("token", token);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "验证码登录=" + result);
                // Takes the first JSESSIONID value from the shared cookie store and stores it as a
                // ready-made "JSESSIONID=value" string. If no such cookie exists, mcookie stays
                // empty.
                DbCookieStore instance = DbCookieStore.INSTANCE;
                String mcookie = "";
                List<HttpCookie> cookies = instance.getCookies();
                for (HttpCookie cookie : cookies) {
                    String name = cookie.getName(); // Cookie名
                    String value = cookie.getValue(); // Cookie值
                    if ("JSESSIONID".equals(name)) {
                        mcookie = value;
                        break;
                    }
                }
                MyApplication.CookieValue = "JSESSIONID=" + mcookie;
                // Login parses the body and decides success. This callback dismisses the dialog in
                // onFinished, which runs after success, error or cancel.
                Login(result);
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
                dismissLoadDialog();
            }

        });
    }
    //密码登陆
    public void getSignIn(String token){
        // Same flow as getMessSignIn, but posts username and logpassword, with a connect timeout
        // of 100000 ms, which is 100 seconds.
        RequestParams params = new RequestParams("https://android.lender.example/login/appSave");
        params.addBodyParameter("username", username.getText().toString());
        params.addBodyParameter("logpassword",password.getText().toString());
        params.addBodyParameter("token", token);
        params.setConnectTimeout(100000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "密码登录=" + result);
                DbCookieStore instance = DbCookieStore.INSTANCE;
                String mcookie = "";
                List<HttpCookie> cookies = instance.getCookies();
                for (HttpCookie cookie : cookies) {
                    String name = cookie.getName(); // Cookie名
                    String value = cookie.getValue(); // Cookie值
                    if ("JSESSIONID".equals(name)) {
                        mcookie = value;
                        break;
                    }
                }
                // Same cookie capture as in the SMS sign-in, done before Login reads the body.
                MyApplication.CookieValue = "JSESSIONID=" + mcookie;
                Login(result);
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

                dismissLoadDialog();
            }

        });
    }

    /**
     * Parses the sign-in response, where status "1" means success. On success it sends an
     * analytics event with the user id and saves the username. It then sets the saved password:
     * unchanged for SMS, the typed text if remember is checked, otherwise empty. Any other status
     * shows the server's msg. A parse error or a null field lands in the catch and shows the
     * network error toast.
     */
    public void Login(String result) {
        Log.i("wuli", "result=" + result);
        try {
            LoginBean loginBean = gson.fromJson(result, LoginBean.class);

            if (loginBean.getStatus().equals("1")) {
                Map<String, String> loginMap = new HashMap<>();
                loginMap.put("userid",""+loginBean.getData().getUserId());
                MobclickAgent.onEvent(mcontext,"__login",loginMap);  //自定义事件(用户登陆)
                SharedPreferencesUtils.putString(mcontext, "user",""+username.getText().toString());

                if (MessageLoad){
                    //短信登陆: 记住的密码不变
                }else if (remember_password.isChecked()){
                    SharedPreferencesUtils.putString(mcontext, "password",""+password.getText().toString());
                }else {
                    SharedPreferencesUtils.putString(mcontext, "password","");
                }

                // Result code 2 tells the caller that sign-in succeeded. finish returns at once,
                // so the Login flag below is still set.
                setResult(2);
                finish();
                MyApplication.Login = true; //是否登陆
            } else {
                Toast.makeText(mcontext, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   获取手机验证码
     */
    public void getMessage(final String verifType) {
        // Asks the server to send a login code to the typed number, passing verifType unchanged. A
        // data code of "0" only shows the server's message. Any other code starts the countdown,
        // and for voice requests greys the voice button text until onFinish restores it.
        RequestParams params = new RequestParams("http://android.lender.example/regist/appSendMessage");
        params.addBodyParameter("mobileNum", username.getText().toString());
        params.addBodyParameter("verifType",verifType);
        params.addBodyParameter("codeType", "login");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "获取短信验证码=" + result);
                LoginMessBean loginMessBean = gson.fromJson(result, LoginMessBean.class);
                if (loginMessBean.getData().getCode().equals("0")){
                    Toast.makeText(mcontext, loginMessBean.getData().getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    if (verifType.equals("2")){
                        voice_password.setTextColor(ContextCompat.getColor(mcontext, R.color.c858585));
                    }
                    downTimer.start();
                    Toast.makeText(mcontext, getString(R.string.login_get), Toast.LENGTH_SHORT).show();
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
