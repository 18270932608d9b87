/*
 * Holds one user's profile and account figures from the lottery server as raw strings, filled
 * through setters named after each reply element's key stem. Several setters converge on one
 * field: setCount and setBalance both write balance, setPoint and setFreezeBalance both write
 * freezeBalance, and setRemark and setSessionId both write sessionId, so the last call wins.
 * Getters then expose these fields under other names, three of them returning balance.
 */
package com.cysabex.sdk.data.account;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.response.Response;

/**
 * 彩票用户信息 (登录, 注册和用户详情应答). The *Key fields name the reply's elements; the
 * handlers hand each element to the setter of the same stem. Some elements carry the account
 * figures the screens read: account (name), vipLevel, balance, freezeBalance and sessionId.
 */
public final class UserInfo extends Response {

	/**
	 * The mobile element reaches setMobile and lands in the public mobileNo, which getPhone
	 * returns.
	 */
	public String mobileKey = "mobile";
	public String emailKey = "email";
	public String realNameKey = "realName";
	public String sexKey = "sex";
	public String birthdayKey = "birthday";
	public String addressKey = "address";
	public String zipKey = "zip";
	public String cityKey = "city";
	/** 彩票账户名 */
	public String nameKey = "account";
	/** 身份证号 */
	public String idNoKey = "certNo";
	/** VIP 等级 */
	public String levelKey = "vipLevel";
	public String statusKey = "status";
	public String typeKey = "type";
	/** 可用余额 */
	public String countKey = "balance";
	public String scoreKey = "score";
	public String rankKey = "rank";
	/**
	 * lastLogin, createTime and updateTime go through setLastLogin, setCreate and setUpdate, whose
	 * names drop the Time suffix.
	 */
	public String lastLoginKey = "lastLogin";
	public String createKey = "createTime";
	public String updateKey = "updateTime";
	/** 冻结金额 */
	public String pointKey = "freezeBalance";
	/**
	 * levelName is kept apart from vipLevel; the two are filled by different setters.
	 */
	public String levelNameKey = "levelName";
	/** 会话标识 */
	public String remarkKey = "sessionId";

	/** 实名信息: 真实姓名, 身份证号, 手机号 */
	public String realName;
	/**
	 * Filled from the certNo element by setIdNo and read back by getCertNo.
	 */
	public String idCardNo;
	public String mobileNo;

	/**
	 * Values stay text exactly as the reply sent them; nothing here parses amounts or times.
	 */
	private String email;
	private String sex;
	private String birthday;
	private String address;
	private String zip;
	private String city;
	private String accountName;
	private String vipLevel;
	private String status;
	private String type;
	private String balance;
	private String drawBalance;
	private String freezeBalance;
	private String score;
	private String rank;
	private String lastLogin;
	private String createTime;
	private String updateTime;
	private String levelName;
	/**
	 * LoginResponse.getUserInfo overwrites this with the trimmed login token, replacing whatever
	 * setRemark or setSessionId stored.
	 */
	private String sessionId;
	private String degreeCode;
	private String bindPhone;
	private String issueNo;
	private String planNo;

	/** 用户详情的请求地址 (会话标识随固定参数带上) */
	public static String getDetailUrl() {
		return ActivityToolkit.buildSignedUrl(Config.serverURL + Config.userDetailFileStr);
	}

	public final void setMobile(String mobile) {
		this.mobileNo = mobile;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setRealName(String realName) {
		this.realName = realName;
	}

	public final void setSex(String sex) {
		this.sex = sex;
	}

	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setZip(String zip) {
		this.zip = zip;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	/**
	 * The account element's value goes to accountName, not realName, so getUserName does not
	 * return it.
	 */
	public final void setName(String name) {
		this.accountName = name;
	}

	public final void setIdNo(String idNo) {
		this.idCardNo = idNo;
	}

	/**
	 * The vipLevel element comes through here, and getVipLevel returns it.
	 */
	public final void setLevel(String level) {
		this.vipLevel = level;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void setCount(String count) {
		this.balance = count;
	}

	public final void setScore(String score) {
		this.score = score;
	}

	public final void setRank(String rank) {
		this.rank = rank;
	}

	public final void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public final void setCreate(String create) {
		this.createTime = create;
	}

	public final void setUpdate(String update) {
		this.updateTime = update;
	}

	public final void setPoint(String point) {
		this.freezeBalance = point;
	}

	public final void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public final void setRemark(String remark) {
		this.sessionId = remark;
	}

	public final void setDegreeCode(String degreeCode) {
		this.degreeCode = degreeCode;
	}

	public final void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setBalance(String balance) {
		this.balance = balance;
	}

	public final String getBalance() {
		return balance;
	}

	/**
	 * Same field as getBalance and getAvailableBalance.
	 */
	public final String getUserMoney() {
		return balance;
	}

	public final String getAvailableBalance() {
		return balance;
	}

	public final void setDrawBalance(String drawBalance) {
		this.drawBalance = drawBalance;
	}

	public final void setFreezeBalance(String freezeBalance) {
		this.freezeBalance = freezeBalance;
	}

	/**
	 * Returns whatever setPoint, from the freezeBalance element, or setFreezeBalance stored last.
	 */
	public final String getFrozenBalance() {
		return freezeBalance;
	}

	public final void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public final void setPlanNo(String planNo) {
		this.planNo = planNo;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final String getVipLevel() {
		return vipLevel;
	}

	/**
	 * Returns the real name held in realName, not the account name.
	 */
	public final String getUserName() {
		return realName;
	}

	public final String getCertNo() {
		return idCardNo;
	}

	public final String getPhone() {
		return mobileNo;
	}

	/**
	 * Delegates to getRespMesg of the Response base class.
	 */
	public final String getRespMessage() {
		return getRespMesg();
	}
}
