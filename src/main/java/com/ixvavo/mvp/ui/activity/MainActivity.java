/*
 * Hosts the app's four bottom tabs, each backed by a fragment that is created on first use and
 * afterwards only hidden or shown, and lays a dismissable prompt overlay over them. onCreate
 * adopts any fragments restored by the FragmentManager, builds the tab bar, shows tab 0 and starts
 * an update check. The shared viewFlag links the overlay steps: flag() fetches a prompt code and
 * shows the matching image for codes 1–3, otherwise falling through to flag2(), which sets 4 for
 * the lottery prompt. Clicking the image opens WebActivity for the current code. Fragment
 * callbacks and activity results call setFragment together with tablayout.setCurrentTab so the bar
 * and the visible page stay in step.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.ixvavo.R;
import com.ixvavo.app.MyApplication;
import com.ixvavo.app.bean.Flag2Bean;
import com.ixvavo.app.bean.FlagBean;
import com.ixvavo.app.bean.UpdateBean;
import com.ixvavo.app.config.Config;
import com.ixvavo.app.utils.SoftKeyboardUtil;
import com.ixvavo.app.utils.TabEntity;
import com.ixvavo.mvp.ui.fragment.FinancieFragment;
import com.ixvavo.mvp.ui.fragment.FindFragment;
import com.ixvavo.mvp.ui.fragment.HomeFragment;
import com.ixvavo.mvp.ui.fragment.MyFragment;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity {
    /**
     * Cover placed behind the overlay image; its no-op click listener makes it consume taps, so
     * views beneath it do not react while it is visible.
     */
    @ViewInject(R.id.rl_canvers)
    RelativeLayout rl_canvers;
    @ViewInject(R.id.tablayout)
    CommonTabLayout tablayout;
    @ViewInject(R.id.close)
    ImageView close;
    @ViewInject(R.id.flag)
    ImageView flag;
    @ViewInject(R.id.flagtext)
    TextView flagtext;
    @ViewInject(R.id.flagtext2)
    TextView flagtext2;
    /**
     * Shown only with the lottery prompt (viewFlag 4), together with flagtext2, and hidden again
     * by either overlay click handler.
     */
    @ViewInject(R.id.textview)
    View textview;

    /**
     * Null means the fragment has not been added yet; setFragment and hideFragment branch on that,
     * so a non-null field must always refer to a fragment already in the FragmentManager.
     */
    HomeFragment homeFragment;
    FinancieFragment financieFragment;
    FindFragment findFragment;
    MyFragment myFragment;
    /**
     * Replaced by a fresh transaction on every setFragment call; hideFragment and add write into
     * whichever transaction is current, so they need one begun and not yet committed.
     */
    FragmentTransaction transaction;
    private FragmentManager manager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * These three arrays are indexed in parallel by tab position, and that position is also the
     * pos used by setFragment: 0 home, 1 financie, 2 find, 3 my.
     */
    private String[] mTitles = {"首页", "理财", "发现", "账户"};
    private int[] mIconSelectIds = {
            R.mipmap.tab1, R.mipmap.tab2, R.mipmap.tab3, R.mipmap.tab4};
    private int[] mIconUnselectIds = {
            R.mipmap.tab11, R.mipmap.tab22, R.mipmap.tab33, R.mipmap.tab44};
    /**
     * 0 means no prompt, 1–3 come from the flag() response and 4 is set by flag2(); the click
     * listeners read it to pick the target page and to decide whether closing should query lottery
     * chances.
     */
    private int viewFlag = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        x.view().inject(this);
        // Without adopting restored fragments, the fields would be null after recreation and
        // setFragment would add a second instance of each page over the restored one. Null entries
        // in the list fail every instanceof test and are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {//重建时沿用恢复的页面
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof FinancieFragment) {
                financieFragment = (FinancieFragment) fragment;
            } else if (fragment instanceof FindFragment) {
                findFragment = (FindFragment) fragment;
            } else if (fragment instanceof MyFragment) {
                myFragment = (MyFragment) fragment;
            }
        }
        initTab();
        // On recreation the adopted fragments make this a plain hide/show; on a fresh start it
        // adds HomeFragment.
        setFragment(0);
        // Manual, not silent and not ignorable; whether an update exists is decided by the parser
        // inside check.
        check(true, false, false);//检测更新
        // Empty on purpose: having a click listener is what lets the cover swallow taps.
        rl_canvers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_canvers.setVisibility(View.GONE);
                flag.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                textview.setVisibility(View.GONE);
                flagtext2.setVisibility(View.GONE);
                // For codes 0–3, closing chains into the lottery query, so dismissing the
                // onboarding prompt can be followed by the lottery prompt. Closing the lottery
                // prompt itself (4) ends the chain.
                if (viewFlag != 4) {//关闭抽奖浮层后不再查询抽奖机会
                    flag2();
                }
            }
        });
        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each code opens WebActivity with its page under the "url" extra; code 0 opens
                // nothing.
                if (viewFlag == 1) {//实名认证
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, WebActivity.class);
                    intent.putExtra("url", "https://android.app-host.example/account/safeCenter/validateRealNamePage");
                    startActivity(intent);
                } else if (viewFlag == 2) {//添加银行卡
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, WebActivity.class);
                    intent.putExtra("url", "https://android.app-host.example/account/bankCard/add");
                    startActivity(intent);
                } else if (viewFlag == 3) {//充值
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, WebActivity.class);
                    intent.putExtra("url", "https://android.app-host.example/recharge");
                    startActivity(intent);
                } else if (viewFlag == 4) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, WebActivity.class);
                    intent.putExtra("url", "http://android.app-host.example/lottery/info");
                    startActivity(intent);
                }
                // Reset so a later close or click starts from "no prompt". Unlike close, tapping
                // the image never chains into flag2.
                viewFlag = 0;
                rl_canvers.setVisibility(View.GONE);
                flag.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                textview.setVisibility(View.GONE);
                flagtext2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * GET request whose result is acted on only in onSuccess. Status 1 with code 1–3 shows the
     * matching image; any other code, or any other status, moves on to flag2. A parse failure or
     * missing data is caught and printed, leaving the overlay as it was. The shown call site is
     * MyFragment's flag callback in setFragment.
     */
    public void flag() {//跳转个人中心标志
        RequestParams params = new RequestParams("http://android.app-host.example/app/home/bootpage/flag");
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "获取引导页标志=" + result);
                try {
                    Gson gson = new Gson();
                    FlagBean flagBean = gson.fromJson(result, FlagBean.class);
                    if (flagBean.getStatus() == 1) {
                        // Stored before the switch, so a code outside 1–3 stays in viewFlag unless
                        // flag2 later succeeds and sets it to 4.
                        viewFlag = flagBean.getData().getViewFlag();//首页是否显示
                        switch (viewFlag) {
                            case 1://实名认证
                                rl_canvers.setVisibility(View.VISIBLE);
                                flag.setVisibility(View.VISIBLE);
                                close.setVisibility(View.VISIBLE);
                                flag.setImageResource(R.mipmap.flag2);
                                break;
                            case 2://银行卡
                                rl_canvers.setVisibility(View.VISIBLE);
                                flag.setVisibility(View.VISIBLE);
                                close.setVisibility(View.VISIBLE);
                                flag.setImageResource(R.mipmap.flag3);
                                break;
                            case 3://充值
                                rl_canvers.setVisibility(View.VISIBLE);
                                flag.setVisibility(View.VISIBLE);
                                close.setVisibility(View.VISIBLE);
                                flag.setImageResource(R.mipmap.flag1);
                                break;
                            // Reached for 0 and for any unknown code.
                            default:
                                flag2();
                                break;
                        }
                    } else {
                        flag2();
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
            public void onCancelled(Callback.CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * POST query for lottery chances. Status 1 shows the lottery prompt and sets viewFlag to 4;
     * any other status changes nothing, so the overlay stays hidden when this was reached from
     * close or from flag()'s fallback. flagtext shows userTotalChance, while the sentence in
     * flagtext2 uses useNum and endTimeStr.
     */
    public void flag2() {
        RequestParams params = new RequestParams("http://android.app-host.example/lottery/queryChanceInfoByUserId");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            int code = Config.WEB_STATUS_SUCCESS;

            @Override
            public void onSuccess(String result) {
                Log.i("wuli", "获取引导页标志2=" + result);
                try {
                    Gson gson = new Gson();
                    Flag2Bean flagBean = gson.fromJson(result, Flag2Bean.class);
                    if (flagBean.getStatus() == 1) {//是否显示
                        viewFlag = 4;//首页是否显示
                        rl_canvers.setVisibility(View.VISIBLE);
                        flag.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                        flag.setImageResource(R.mipmap.flag4);
                        textview.setVisibility(View.VISIBLE);
                        // Concatenating makes the count text, so the CharSequence overload of
                        // setText is chosen; an int argument would be read as a string resource
                        // id.
                        flagtext.setText(flagBean.getData().getUserTotalChance() + "");
                        flagtext2.setVisibility(View.VISIBLE);
                        flagtext2.setText("您有" + flagBean.getData().getUseNum() + "次抽奖机会与" + flagBean.getData().getEndTimeStr() + "到期，请尽快使用");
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
            public void onCancelled(Callback.CancelledException cex) {
                code = Config.WEB_STATUS_CANCLE;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * isManual goes to setManual, while isSilent and isIgnorable are copied into the UpdateInfo
     * built by the parser. The parser turns the server JSON into UpdateInfo: the version
     * comparison and description come from the response, and the download link, md5 and size are
     * fixed values. An exception thrown in parse propagates out of parse() to UpdateManager.
     */
    public void check(boolean isManual, boolean isSilent, boolean isIgnorable) {
        UpdateManager
                .create(this)//设置查询版本号的地址
                .setUrl("http://android.app-host.example/app/version/last?appType=1")
                .setManual(isManual)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        Log.i("wuli", "source=" + source);
                        Gson gson = new Gson();
                        UpdateBean updateBean = gson.fromJson(source, UpdateBean.class);
                        UpdateInfo info = new UpdateInfo();
                        //判断app版本号 ,获取app的版本号getAppVersionName()
                        if (getAppVersionName(getApplicationContext()) < Double.parseDouble(updateBean.getData().getVersion().getNumber())) {
                            // True when the installed versionName, read as a decimal number, is
                            // below the server's number. For example, installed 1.2 against server
                            // 1.3 gives an update; equal or higher gives false.
                            info.hasUpdate = true;
                        } else {
                            info.hasUpdate = false;
                        }
                        //更新内容
                        info.updateContent = updateBean.getData().getVersion().getUpdateDesc();//更新描述
                        //当前版本的编码
                        info.versionCode = 111;//app的版本编码，用于与版本比较先不要
                        //版本名
                        info.versionName = "v" + updateBean.getData().getVersion().getNumber();//版本名
                        // Fixed download link, independent of the response; only the description,
                        // version name, forced flag and comparison come from the server.
                        info.url = "https://www.app-host.example/app/qh360Android.apk";//App Url 下载地址链接
                        Log.i("wuli", "url=" + info.url);
                        //链接的md5
                        info.md5 = "07049eff7da717680e5d63b98aa8923e";
                        //App大小
                        info.size = 6049314L;
                        //是否强制更新 isForced":1 强制更新
                        Log.i("wuli", "getIsForced=" + updateBean.getData().getVersion().getIsForced());
                        // Only 0 means optional; any other value, such as 1, forces the update.
                        if (updateBean.getData().getVersion().getIsForced() == 0) {
                            info.isForce = false;
                        } else {
                            info.isForce = true;
                        }
                        //是否忽略版本
                        info.isIgnorable = isIgnorable;
                        // Passed through unchanged from the caller; onCreate passes false for
                        // both.
                        info.isSilent = isSilent;
                        return info;
                    }
                })
                .check();
    }

    /**
     * 获取App版本号
     */
    public static double getAppVersionName(Context context) {
        // Reads this package's versionName and parses it as a double for the comparison in check's
        // parser.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName returns 0, so any positive server version number counts
            // as newer.
            if (versionName == null || versionName.length() <= 0) {
                return 0;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return Double.parseDouble(versionName);
    }


    /**
     * Request 2: a cancelled result returns to the home tab, and result 2 goes to the account tab.
     * Request 3 with result 4 also goes to the account tab. Any other pair leaves the current tab
     * unchanged. Each branch pairs setFragment with setCurrentTab so the highlighted tab matches
     * the shown page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wuli", "requestCode=" + requestCode);
        Log.i("wuli", "resultCode=" + resultCode);
        if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                setFragment(0);
                tablayout.setCurrentTab(0);
            } else if (resultCode == 2) {
                setFragment(3);
                tablayout.setCurrentTab(3);
            }
        }
        if (requestCode == 3) {
            switch (resultCode) {
                case 4:
                    setFragment(3);
                    tablayout.setCurrentTab(3);
                    break;
            }
        }
    }

    /**
     * One TabEntity per title with its selected and unselected icon. Selecting a tab calls
     * setFragment with the same index, and reselecting does nothing.
     */
    public void initTab() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tablayout.setTabData(mTabEntities);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setFragment(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Creates all four fragments and adds them to the current transaction without hiding any,
     * replacing whatever the fields held. It needs setFragment's transaction to be open.
     */
    public void add() {
        homeFragment = HomeFragment.newInstance();
        transaction.add(R.id.fragment, homeFragment);
        financieFragment = FinancieFragment.newInstance();
        transaction.add(R.id.fragment, financieFragment);
        findFragment = FindFragment.newInstance();
        transaction.add(R.id.fragment, findFragment);
        myFragment = MyFragment.newInstance();
        transaction.add(R.id.fragment, myFragment);
    }

    /**
     * Each call begins a transaction, hides every existing page, then either adds the chosen
     * fragment (first visit) or shows it, and commits. For example, on the first switch to tab 2,
     * home is hidden and a new FindFragment is added; switching back to 0 hides find and shows
     * home. A pos outside 0–3 only hides everything. Listeners for tabs 0, 2 and 3 are set again
     * each time their page is shown.
     */
    public void setFragment(int pos) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        hideFragment();
        switch (pos) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                    transaction.add(R.id.fragment, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                // hide(tab) lets the home page switch tabs and keep the bar in sync; its flag()
                // does nothing, so only MyFragment can start the prompt sequence.
                homeFragment.Listent(new HomeFragment.Listent() {//获取布局中的控件执行事件
                    @Override
                    public void hide(int tab) {
                        setFragment(tab);
                        tablayout.setCurrentTab(tab);
                    }

                    @Override
                    public void flag() {

                    }
                });
                break;
            case 1:
                if (financieFragment == null) {
                    financieFragment = FinancieFragment.newInstance();
                    transaction.add(R.id.fragment, financieFragment);
                } else {
                    transaction.show(financieFragment);
                }
                break;
            case 2:
                if (findFragment == null) {
                    findFragment = FindFragment.newInstance();
                    transaction.add(R.id.fragment, findFragment);
                } else {
                    transaction.show(findFragment);
                }
                findFragment.Listent(new FindFragment.Listent() {
                    @Override
                    public void hide(int tabCode) {
                        setFragment(tabCode);
                        tablayout.setCurrentTab(tabCode);
                    }
                });
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance();
                    transaction.add(R.id.fragment, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                myFragment.Listent(new MyFragment.Listent() {
                    @Override
                    public void hide(int tabCode) {
                        setFragment(tabCode);
                        tablayout.setCurrentTab(tabCode);
                    }

                    @Override
                    public void flag() {
                        MainActivity.this.flag();
                    }
                });
                break;

        }
        transaction.commit();
    }


    /**
     * Queues a hide for each fragment already added. The page about to be shown is hidden here
     * too, but setFragment's later show or add in the same transaction runs after it, so that page
     * ends up visible.
     */
    private void hideFragment() {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (financieFragment != null) {
            transaction.hide(financieFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * Back is always consumed, so the default finish never runs. It either hides the keyboard or
     * goes through the double-press exit; other keys go to the superclass.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isShowSoftKeyBoard) {
                    SoftKeyboardUtil.hideSoftKeyboard(this);
                } else {
                    exitApp();
                }
                handled = true;
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * While true, Back only hides the soft keyboard. No code in this class sets it to true.
     */
    public boolean isShowSoftKeyBoard = false;
    long exitTime = 0;

    /**
     * Double-press exit. A press more than 2000 ms after the last recorded time shows the toast
     * and records the time; a press within 2000 ms calls finishActivity. Example: a press at 10000
     * shows the toast; 11500 (gap 1500) exits, while 12500 (gap 2500) would show the toast again.
     * With exitTime starting at 0, the first press always shows the toast.
     */
    public void exitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getBaseContext(), getString(R.string.common_exit_app), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            MyApplication.getInstance().finishActivity();
        }
    }


}
