package com.sina.push.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.service.SinaPushService.ServiceState;

/**
 * What a push service tells the others on the device in its detect broadcasts: its app, its
 * action, whether it is the master, and when it was created (the oldest master stays master).
 * Two infos are equal when they name the same app id and package.
 */
public class PushServiceInfo implements Parcelable {

	private ServiceState state = ServiceState.Slave;
	private String appId;
	private String appPackageName;
	private String action;
	private long createTime;

	public PushServiceInfo() {
	}

	public ServiceState getState() {
		return state;
	}

	public void setState(ServiceState state) {
		this.state = state;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PushServiceInfo)) {
			return false;
		}
		PushServiceInfo other = (PushServiceInfo) o;
		return eq(appId, other.appId) && eq(appPackageName, other.appPackageName);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (appId == null ? 0 : appId.hashCode()) * 31
				+ (appPackageName == null ? 0 : appPackageName.hashCode());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(state.name());
		dest.writeString(appId);
		dest.writeString(appPackageName);
		dest.writeString(action);
		dest.writeLong(createTime);
	}

	public static final Parcelable.Creator<PushServiceInfo> CREATOR = new Parcelable.Creator<PushServiceInfo>() {
		@Override
		public PushServiceInfo createFromParcel(Parcel in) {
			PushServiceInfo info = new PushServiceInfo();
			info.state = ServiceState.valueOf(in.readString());
			info.appId = in.readString();
			info.appPackageName = in.readString();
			info.action = in.readString();
			info.createTime = in.readLong();
			return info;
		}

		@Override
		public PushServiceInfo[] newArray(int size) {
			return new PushServiceInfo[size];
		}
	};

	@Override
	public String toString() {
		return "PushServiceInfo[" + appId + ", " + appPackageName + ", " + state + ", " + createTime + "]";
	}
}
