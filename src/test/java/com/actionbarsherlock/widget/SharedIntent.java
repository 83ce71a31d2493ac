package com.actionbarsherlock.widget;

import android.content.Context;
import android.content.Intent;

/** Reads the intent that a ShareActionProvider without a history file shares. */
public final class SharedIntent {

	private SharedIntent() {
	}

	/**
	 * Null as the history file name matches a provider given none.
	 */
	public static Intent of(Context context) {
		return ActivityChooserModel.get(context, null).getIntent();
	}
}
