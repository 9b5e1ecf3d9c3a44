// Billing stand-in for the WeChat SDK's BaseReq: a request to IWXAPI.sendReq, which answers unpaid.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
