/*
 * Builds a dialog by hand. The Builder stores title, message, background and one button. show lays
 * them out top to bottom in a vertical LinearLayout with dark text, then opens the dialog and
 * returns it.
 */
package com.welvirix.champions.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog with a title, a message, a background and one positive button.
 */
public class DialogCustom extends Dialog {

	/** Dark text that stays readable on the light dialog background. */
	private static final int TEXT_COLOR = 0xff212121;

	public DialogCustom(Context context) {
		super(context);
	}

	/**
	 * Fields stay null or 0 until set; each show builds a new dialog from them.
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private int backgroundResource;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setBackgroundResource(int backgroundResource) {
			this.backgroundResource = backgroundResource;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonListener = listener;
			return this;
		}

		public DialogCustom show() {
			final DialogCustom dialog = new DialogCustom(context);
			// Requested before setContentView, since the platform needs window features set before
			// content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// A background of 0, the default, leaves the layout without a background.
			layout.setBackgroundResource(backgroundResource);

			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(TEXT_COLOR);
			layout.addView(titleView);

			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextColor(TEXT_COLOR);
			layout.addView(messageView);

			Button button = new Button(context);
			button.setText(positiveButtonText);
			// Calls the listener with the dialog and BUTTON_POSITIVE. The listener must be set,
			// and the dialog stays open unless the listener dismisses it.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			layout.addView(button);

			dialog.setContentView(layout);
			dialog.show();
			return dialog;
		}
	}
}
