// Billing stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI answers every payment unpaid (errCode -2)
// unless a test's own call to answerPaid(true) made it answer paid (errCode 0). The answer is the stand-in's own
// state, never read from an intent: handleIntent hands on the answer of the payment that sendReq started, once.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static volatile boolean paid;
    /** The answer to the payment that sendReq started, until handleIntent hands it on; null when none waits. */
    private static volatile Integer answer;

    /** Test-only switch: true makes sendReq answer paid, false (the default) unpaid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            /** Hands the answer to the app's wxapi.WXPayEntryActivity, as the WeChat app does. */
            @Override
            public boolean sendReq(BaseReq req) {
                answer = paid ? 0 : -2;
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Integer errCode = answer;
                if (errCode == null) {
                    return false;
                }
                answer = null;
                BaseResp resp = new BaseResp();
                resp.errCode = errCode;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
