/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the launching intent to the
 * WeChat API, which calls onReq or onResp on this activity. onResp logs whether the payment
 * succeeded, was cancelled or failed, then closes the activity.
 */
package norlatec.kaifu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import norlatec.kaifu.activity.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
   private static final String appId = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api must exist before onNewIntent uses it without a null check, and onCreate sets it
        // when the instance is created.
        this.api = WXAPIFactory.createWXAPI(this, appId);
        this.api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

        Log.d(this.getLocalClassName(),""+baseReq.openId);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK)
            Log.d(this.getLocalClassName(),"支付成功");
        else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
            Log.d(this.getLocalClassName(),"用户取消");
        else
            Log.d(this.getLocalClassName(),baseResp.errStr+baseResp.errCode);

        // finish runs for every result, so the screen stays open only while a response is handled.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivered intent before that intent is
        // handled.
        this.setIntent(intent);
        api.handleIntent(intent,this);
    }
}
