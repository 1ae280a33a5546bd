// 微信 SDK（com.tencent.mm.sdk）的替身：与微信应用的接口，只有分享用到的成员
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean sendReq(BaseReq req);
}
