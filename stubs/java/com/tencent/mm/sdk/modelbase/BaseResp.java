// Billing stand-in for the WeChat SDK's BaseResp: the answer to a request, errCode 0 paid, else (the default) unpaid.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
