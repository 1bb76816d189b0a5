/*
 * First registration step: it checks that the typed phone number passes Utils.isMobile, asks the
 * server to send a registration code to it, and only when the response's data code is "1" moves on
 * to Register2Activity with the number. Any other reply shows the server's message and keeps the
 * user here, and network failures show a generic error toast.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.SendMessage;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.Utils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @ViewInject(R.id.back)
    TextView back;

    @ViewInject(R.id.next)
    TextView next;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.register_title);
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.back, R.id.next})
    private void onRegistClick(View view){
        switch (view.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.next:
            // The format check runs on the client before any request, so invalid numbers never
            // reach the server.
            if(Utils.isMobile(et_phone.getText().toString())){
                getMessage();
            }else{
                Toast.makeText(mcontext,R.string.register_is_phone,Toast.LENGTH_SHORT).show();
            }
                break;
        }

    }

    //获取短信验证码
    public void getMessage(){
        // No verifType is sent here, unlike the resend requests in Register2Activity.
        RequestParams params =new RequestParams("http://android.app.example/regist/appSendMessage");
        params.addBodyParameter("mobileNum",et_phone.getText().toString());
        params.addBodyParameter("codeType","regist");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code=Config.WEB_STATUS_SUCCESS;
            @Override
            public void onSuccess(String result) {
                Log.i("wuli","获取短信验证码="+result);

               SendMessage sendMessage= gson.fromJson(result,SendMessage.class);
                // The HTTP call succeeding is not enough: the nested data code must be "1" before
                // moving on.
                if(sendMessage.getData().getCode().equals("1")){
                    Intent intent=new Intent();
                    intent.setClass(mcontext,Register2Activity.class);
                    // The number is passed as typed; Register2Activity masks it by position, so it
                    // needs at least 7 characters.
                    intent.putExtra("phone",et_phone.getText().toString());
                    startActivity(intent);
                    // Finishing means back from the next step leaves registration rather than
                    // returning to this screen.
                    RegisterActivity.this.finish();
                }else{
                    Toast.makeText(mcontext,sendMessage.getData().getMessage(),Toast.LENGTH_SHORT).show();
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
}
