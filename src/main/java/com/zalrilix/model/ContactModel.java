/*
 * A serializable contact record whose phone numbers live in a list of TagNumber entries. The
 * integer type drives isGroup and the service checks, while getName, isZalrilixUser and
 * getZalrilixNumber fall back to the names and the number list when nothing more direct is set.
 * The two DB methods first change phoneNumList and then pass the whole model to
 * ContactDBHelper.replaceNumbers, so the list must already hold the final numbers when that call
 * is made.
 */
package com.zalrilix.model;

import com.zalrilix.v2.db.ContactDBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人：应用数据库中的一条联系人（由手机通讯录同步或在应用中新建），或一个群组
 */
public class ContactModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 联系人类型：0 普通，1 双享号用户，2 群组，3 无忧号服务号，4 公共服务号，6 占位 */
	public int iContactType;

	private int id;
	/** 手机通讯录中的联系人 id，应用中新建的为 0 */
	private long rawContactId;
	private String firstName;
	private String lastName;
	private String nickName;
	/** 分组用的排序字母（通讯录的 sort_key） */
	private String sortKey;
	private String localHeadImgPath;
	/** 服务器上的头像名 */
	private String headPortrait;
	private String travelPhoneNumber;
	private String travelUserPhone;
	private TagNumber zalrilixNumber;
	/** 群组的 id 与名字 */
	private String groupId;
	private String groupName;
	private List<TagNumber> phoneNumList = new ArrayList<TagNumber>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/** 显示的名字：姓名，没有时昵称，再没有时第一个号码 */
	public String getName() {
		// Null parts count as empty, so firstName "Li" with a null lastName gives "Li"; an empty
		// nickName leaves the name empty and lets the first number be tried.
		String name = (firstName == null ? "" : firstName) + (lastName == null ? "" : lastName);
		if (name.length() == 0 && nickName != null)
			name = nickName;
		if (name.length() == 0 && phoneNumList != null && phoneNumList.size() > 0)
			name = phoneNumList.get(0).getValue();
		return name;
	}

	public int getContactType() {
		return iContactType;
	}

	public void setContactType(int contactType) {
		this.iContactType = contactType;
	}

	public boolean isGroup() {
		return iContactType == 2;
	}

	public boolean isZalrilixService() {
		return iContactType == 3;
	}

	public boolean isPublicService() {
		return iContactType == 4;
	}

	/** 有号码注册了双享号 */
	public boolean isZalrilixUser() {
		// Type 1 is enough by itself; otherwise any number with regist 1 makes the contact a user,
		// and an empty list gives false.
		if (iContactType == 1)
			return true;
		for (TagNumber n : phoneNumList) {
			if (n.isRegisted())
				return true;
		}
		return false;
	}

	public String getLocalHeadImgPath() {
		return localHeadImgPath;
	}

	public void setLocalHeadImgPath(String localHeadImgPath) {
		this.localHeadImgPath = localHeadImgPath;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public void setTravelPhoneNumber(String travelPhoneNumber) {
		this.travelPhoneNumber = travelPhoneNumber;
	}

	public void setTravelUserPhone(String travelUserPhone) {
		this.travelUserPhone = travelUserPhone;
	}

	/** 双享号号码，没有设置时为第一个注册了的号码 */
	public TagNumber getZalrilixNumber() {
		// A number set through setZalrilixNumber wins; without one, the first registered entry in
		// list order is returned, or null when none is registered.
		if (zalrilixNumber == null) {
			for (TagNumber n : phoneNumList) {
				if (n.isRegisted())
					return n;
			}
		}
		return zalrilixNumber;
	}

	public void setZalrilixNumber(String num) {
		// Builds a fresh TagNumber with regist 1, so isRegisted is true for it, and does not add
		// it to phoneNumList.
		zalrilixNumber = new TagNumber();
		zalrilixNumber.setValue(num);
		zalrilixNumber.setRegist(1);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<TagNumber> getPhoneNumList() {
		return phoneNumList;
	}

	public void setPhoneNumList(List<TagNumber> phoneNumList) {
		this.phoneNumList = phoneNumList;
	}

	/** 用新的号码表替换数据库中该联系人的号码 */
	public void coverInsertTagNumbers(List<TagNumber> numbers) {
		// The caller's list object itself is kept, so later changes the caller makes to it also
		// change this contact.
		phoneNumList = numbers;
		ContactDBHelper.getInstance().replaceNumbers(this);
	}

	/** 给联系人加一个号码并存入数据库 */
	public void addTagNumberInDB(TagNumber number) {
		// Needs phoneNumList to accept add; the whole list, not only the new number, is handed to
		// replaceNumbers.
		phoneNumList.add(number);
		ContactDBHelper.getInstance().replaceNumbers(this);
	}

	/** 联系人的一个号码：标签、号码，及服务器给出的注册状态与境外临时号码 */
	public static class TagNumber implements Serializable {
		private static final long serialVersionUID = 1L;

		private int contact_id;
		private String tag;
		private String value;
		/**
		 * 1 marks the number as registered; any other value counts as not registered.
		 */
		private int regist;
		private String token;
		private String valid_time;

		public int getContact_id() {
			return contact_id;
		}

		public void setContact_id(int contact_id) {
			this.contact_id = contact_id;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		/** 只留数字的号码，去掉 +86，用于比较与发给服务器 */
		public String getNewNum() {
			if (value == null)
				return "";
			// Example: "+86 138-0000" becomes "+861380000" after the filter and "1380000" after
			// the prefix cut; a '+' elsewhere, as in "+44 20", is just dropped, giving "4420", and
			// "86" without a plus is kept.
			String num = value.replaceAll("[^0-9+]", "");
			if (num.startsWith("+86"))
				num = num.substring(3);
			return num.replace("+", "");
		}

		public boolean isRegisted() {
			return regist == 1;
		}

		public int getRegist() {
			return regist;
		}

		public void setRegist(int regist) {
			this.regist = regist;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getValid_time() {
			return valid_time;
		}

		public void setValid_time(String valid_time) {
			this.valid_time = valid_time;
		}
	}
}
