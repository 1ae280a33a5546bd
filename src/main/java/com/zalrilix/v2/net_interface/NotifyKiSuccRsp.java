package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 写号结果通知的应答（只有 ret、errcode、msg）
 */
public class NotifyKiSuccRsp extends BaseRsp<Object> {
}
