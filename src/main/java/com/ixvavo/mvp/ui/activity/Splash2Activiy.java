/*
 * Full-screen, three-page guide that is shown while the "showWelcome" preference is still false.
 * The third page's button records that the guide has been seen and opens MainActivity, so
 * SplashActivity skips the guide on later launches.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvavo.R;
import com.ixvavo.app.utils.SharedPreferencesUtils;
import com.ixvavo.mvp.ui.adapter.SplashPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Splash2Activiy extends BaseActivity {
    ViewPager viewpager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows on the next
        // lines.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash2);
        LayoutInflater lf = LayoutInflater.from(this);
        // The pages are inflated without a parent and handed to the adapter in display order.
        View one = lf.inflate(R.layout.layout_splash_one,null);
        View two = lf.inflate(R.layout.layout_splash_two,null);
        View three = lf.inflate(R.layout.layout_splash_three,null);
        List<View> list = new ArrayList<>();
        list.add(one);
        list.add(two);
        list.add(three);
        viewpager = this.findViewById(R.id.splash_viewpager);
        viewpager.setAdapter(new SplashPagerAdapter(list));
        viewpager.setCurrentItem(0);
        // The start button is looked up inside the third page's own view, because it is not part
        // of the activity's layout.
        TextView goBtn = ButterKnife.findById(three, R.id.splash_threego_btn);
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this flag to true is what makes SplashActivity go straight to
                // MainActivity next time.
                SharedPreferencesUtils.putBoolean(Splash2Activiy.this,"showWelcome",true);
                Intent intent = new Intent(Splash2Activiy.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

}
