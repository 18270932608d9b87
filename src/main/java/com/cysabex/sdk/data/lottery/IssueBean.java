/*
 * Holds one issue from a reply: issue number, end time and isCur flag, each named by a final *Key
 * string, plus a remark that has no key. All values are plain strings stored as given, with no
 * trimming or parsing.
 */
package com.cysabex.sdk.data.lottery;

import com.velteren.response.Response;

public final class IssueBean extends Response {
	public final String issueNoKey = "issueNo";
	public final String endTimeKey = "endTime";
	public final String isCurKey = "isCur";

	private String issueNo;
	private String endTime;
	private String isCur;
	private String remark;

	public final String getIssueNo() {
		return this.issueNo;
	}

	public final void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public final String getEndTime() {
		return this.endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final String getIsCur() {
		return this.isCur;
	}

	public final void setIsCur(String isCur) {
		this.isCur = isCur;
	}

	public final String getRemark() {
		return this.remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}
}
