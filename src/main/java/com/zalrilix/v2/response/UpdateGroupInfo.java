package com.zalrilix.v2.response;

/**
 * 修改群名（api/group/update）的应答，没有 data
 */
public class UpdateGroupInfo extends BaseRsp<Object> {
}
