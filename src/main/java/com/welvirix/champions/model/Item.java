/*
 * Mutable title, description, link and league of one feed entry. It is Parcelable, writing and
 * reading four strings in the same order.
 */
package com.welvirix.champions.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a competition's detail feed. It travels in intents and in the saved state.
 */
public class Item implements Parcelable {

	private String title;
	private String description;
	private String link;
	private String league;

	public Item() {
	}

	/**
	 * Order must match writeToParcel: title, description, link, league.
	 */
	private Item(Parcel in) {
		title = in.readString();
		description = in.readString();
		link = in.readString();
		league = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	@Override
	public String toString() {
		// Only title and link appear; description and league are left out.
		return "Item [title=" + title + ", link=" + link + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(link);
		dest.writeString(league);
	}

	/**
	 * Required by Parcelable to rebuild Items and arrays of them from a parcel.
	 */
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel in) {
			return new Item(in);
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
