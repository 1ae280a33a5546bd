/*
 * Copies the parsed data into its own field during setValue and overrides getData to return that
 * copy, so the members remain available after the object has been serialized.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 群组的名字、有效期与成员（api/group/get_member）；作为 Serializable 传给 ReceptionListActivity，故 data 另存一份在本类中
 */
public class GetGroupMsg extends BaseRsp<GetGroupMsg.Data> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * BaseRsp is not Serializable, so its fields are not restored after deserialization; this copy
	 * is what getData returns afterwards.
	 */
	private Data groupData;

	public GetGroupMsg() {
		super(Data.class);
	}

	@Override
	public void setValue(String json) {
		super.setValue(json);
		groupData = super.getData();
	}

	@Override
	public Data getData() {
		return groupData;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String group_name;
		private String expireddate;
		private List<GroupMsg> members;

		public String getGroupName() {
			return group_name;
		}

		public String getExpireddate() {
			return expireddate;
		}

		public List<GroupMsg> getGroupMsgs() {
			return members;
		}
	}
}
