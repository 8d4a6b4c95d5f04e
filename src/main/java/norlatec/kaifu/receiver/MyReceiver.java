/*
 * Handles push broadcasts by their action strings, mostly only logging what arrived. Tapping a
 * notification is the one case that does more: it opens MySelectionActivity with index 1. Intents
 * with no action or no extras are dropped before any check.
 */
package norlatec.kaifu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import norlatec.kaifu.activity.MySelectionActivity;

public class MyReceiver extends BroadcastReceiver {
    private final String TAG = "MyReceiver";
    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // A known action arriving without extras is also ignored here, because the Bundle is
        // needed by the branches below.
        if (action == null || bundle == null) return;

        if (action.equals("cn.jpush.android.intent.REGISTRATION")) {//接收到用户注册成功
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.i(TAG, "接受到用户注册成功ID\n" + regId);
        } else if (action.equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {//接收到推送下来的自定义消息
            Log.i(TAG, "接收到推送下来的自定义消息\n" + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//接收到了推送下来的通知
            String alert = bundle.getString("cn.jpush.android.ALERT");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            Log.i(TAG, "接收到推送下来的通知\n" + alert + '\n' + extra);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//用户点击打开了通知
            Log.i(TAG, "用户点击打开了通知");
            Intent i = new Intent(context, MySelectionActivity.class);
            // MySelectionActivity receives index 1 as an int extra.
            i.putExtra("index", 1);
            // a receiver context is not an Activity, so a new task is required
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {//JPush服务连接状态发生改变
            Log.i(TAG, "JPush服务连接状态发生改变");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "用户点击了通知栏中自定义的按钮 " + bundle.getString("cn.jpush.android.EXTRA"));
        } else {
            Log.d(TAG, "未处理的 Intent - " + intent.getAction());
        }
    }
}
