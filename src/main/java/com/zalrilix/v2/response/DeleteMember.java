package com.zalrilix.v2.response;

/**
 * 删除群成员（api/group/delete_member）的应答，没有 data
 */
public class DeleteMember extends BaseRsp<Object> {
}
