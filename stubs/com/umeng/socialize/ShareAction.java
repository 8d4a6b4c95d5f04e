// Stand-in for UMeng share's ShareAction (com.umeng.socialize): open() shows a board of the listed
// platforms; a pick hands the link to that platform's app (ACTION_SEND to its package) when it is
// installed and answers onStart and onResult, else onError saying the app is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows a plain AlertDialog list of platform names instead of UMeng's icon share board, and of
     * the config it uses only the cancel button and the background colour.
     */
    public void open(ShareBoardConfig config) {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++)
            names[i] = platforms[i].getShowWord();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(platforms[which]);
                    }
                });
        if (config == null || config.cancelButtonVisibility)
            builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.show();
        if (config != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(config.shareboardBackgroundColor));
    }

    private void share(SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null)
                listener.onError(platform, new Exception("没有安装" + platform.getAppName() + "应用"));
            return;
        }
        if (listener != null)
            listener.onStart(platform);
        StringBuilder text = new StringBuilder();
        if (web.getTitle() != null)
            text.append(web.getTitle()).append('\n');
        if (web.getDescription() != null)
            text.append(web.getDescription()).append('\n');
        text.append(web.toUrl());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(platform.getPackageName())
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null)
                listener.onError(platform, e);
            return;
        }
        // onResult fires as soon as the app has been launched, whereas UMeng reports it after the
        // platform answers; onCancel is never called here.
        if (listener != null)
            listener.onResult(platform);
    }
}
