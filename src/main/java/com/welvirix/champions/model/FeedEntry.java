/*
 * A mutable bean for one feed row, with a getter and setter per field. It is Parcelable so it can
 * be passed between components. writeToParcel and the private Parcel constructor handle the same
 * nine fields in the same order: seven strings, then the int times, then stamp. The two methods
 * must change together.
 */
package com.welvirix.champions.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the feed table: a competition with its flag and feed URL.
 */
public class FeedEntry implements Parcelable {

	/**
	 * All fields are strings as stored except times, the only number.
	 */
	private String id;
	private String url;
	private String title;
	private String countryCode;
	private String desc;
	private String flag;
	private String pubdate;
	private int times;
	private String stamp;

	public FeedEntry() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field.
	 */
	private FeedEntry(Parcel in) {
		id = in.readString();
		url = in.readString();
		title = in.readString();
		countryCode = in.readString();
		desc = in.readString();
		flag = in.readString();
		pubdate = in.readString();
		times = in.readInt();
		stamp = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(countryCode);
		dest.writeString(desc);
		dest.writeString(flag);
		dest.writeString(pubdate);
		// times is written with writeInt between pubdate and stamp and must be read back in the
		// same place.
		dest.writeInt(times);
		dest.writeString(stamp);
	}

	/**
	 * CREATOR is the static field the platform looks up to rebuild entries and entry arrays from a
	 * parcel.
	 */
	public static final Parcelable.Creator<FeedEntry> CREATOR = new Parcelable.Creator<FeedEntry>() {
		public FeedEntry createFromParcel(Parcel in) {
			return new FeedEntry(in);
		}

		public FeedEntry[] newArray(int size) {
			return new FeedEntry[size];
		}
	};
}
