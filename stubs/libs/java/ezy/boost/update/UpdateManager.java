// 替身: ezy.boost.update 更新库的 UpdateManager，为本项目而写，只有项目调用的成员。
// Stand-in for library ezy.boost.update, written for this project (called members only).
package ezy.boost.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 版本检查: {@code UpdateManager.create(ctx).setUrl(url).setManual(b).setParser(p).check()}。
 * 在后台线程 GET 地址（UTF-8 正文），交给解析器，然后在主线程上: 有新版本时弹出
 * {@link AlertDialog}（标题带版本名，正文是更新说明；强制更新时不能取消、只有“立即更新”），
 * 没有新版本时不提示。出错只记日志。
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private static final int TIMEOUT_MS = 15000;

    private final Context mContext;
    private String mUrl;
    private boolean mManual;
    private IUpdateParser mParser;

    private UpdateManager(Context context) {
        this.mContext = context;
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }

    public UpdateManager setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * 用户手动检查（只影响日志: 没有新版本时记下“已是最新版本”）。
     */
    public UpdateManager setManual(boolean manual) {
        this.mManual = manual;
        return this;
    }

    public UpdateManager setParser(IUpdateParser parser) {
        this.mParser = parser;
        return this;
    }

    public void check() {
        final String url = mUrl;
        final IUpdateParser parser = mParser;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = fetch(url);
                    final UpdateInfo info = parser.parse(body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onChecked(info);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Update check of " + url + " failed", e);
                }
            }
        }, "UpdateManager-check");
        thread.setDaemon(true);
        thread.start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void onChecked(final UpdateInfo info) {
        if (!info.hasUpdate) {
            if (mManual) {
                // This is only logged; the library instead tells the user when a manual check
                // finds no newer version.
                Log.i(TAG, "已是最新版本");
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(info.updateContent)
                .setCancelable(!info.isForce)
                .setPositiveButton("立即更新", null);
        if (!info.isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!info.isForce);
        dialog.show();
        // 强制更新时点“立即更新”也不关闭提示框。
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(info.url);
                if (!info.isForce) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void openDownload(String url) {
        // The package address is handed to another app through ACTION_VIEW, whereas the library
        // downloads the package itself, checks it and starts the install.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
