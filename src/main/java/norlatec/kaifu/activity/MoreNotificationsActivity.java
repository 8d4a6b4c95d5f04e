/*
 * Lets the user turn push notifications on or off with a single switch backed by JPush. The switch
 * starts in the state JPush reports, and each change stops or resumes push and confirms with a
 * toast.
 */
package norlatec.kaifu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.jpush.android.api.JPushInterface;

import norlatec.kaifu.R;

/**
 * 消息通知
 */
public class MoreNotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setTitle("消息通知");
        setOnBackClickListener();

        Switch pushSwitch = (Switch) findViewById(R.id.push_switch);
        // Checked means push is running, so the stopped flag is inverted.
        pushSwitch.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
        // The listener is attached after setChecked, so setting the initial state triggers no stop
        // or resume call.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                    showToast("已开启消息推送");
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    showToast("已关闭消息推送");
                }
            }
        });
    }
}
