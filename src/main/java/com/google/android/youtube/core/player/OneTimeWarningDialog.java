package com.google.android.youtube.core.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.youtube.core.utils.Preconditions;
import com.google.android.youtube.core.utils.PreferencesUtil;

/**
 * Warning dialog that is only shown until the user accepts it once; the
 * acceptance is remembered in the preferences. Returns the user's choice
 * through callbacks.
 */
public final class OneTimeWarningDialog {

  /**
   * Callback interface that's called when the {@link OneTimeWarningDialog}
   * completes.
   */
  public interface WarningDialogListener {

    void onAccept();

    void onDecline();
  }

  private final AlertDialog dialog;
  private final WarningDialogListener listener;
  private boolean suppressed;

  public OneTimeWarningDialog(Context context, WarningDialogListener listener,
      final String pref, String message) {
    Preconditions.checkNotNull(context, "context may not be null");
    Preconditions.checkNotNull(message, "message may not be null");
    Preconditions.checkNotNull(pref, "pref may not be null");

    // Acceptance is stored in the fixed "youtube" preferences file, not in the caller's own
    // preferences, so pref keys must be unique within that file.
    final SharedPreferences prefs = context.getSharedPreferences("youtube", Context.MODE_PRIVATE);
    this.listener = Preconditions.checkNotNull(listener, "listener may not be null");

    // Read once at construction; acceptances recorded by another instance later are not seen.
    suppressed = prefs.getBoolean(pref, false);

    dialog = new AlertDialog.Builder(context).setTitle(
        android.R.string.dialog_alert_title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(
        message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

      // positive button handler
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        // Persists acceptance so later instances skip the dialog. The in-memory flag makes later
        // show() calls on this instance accept straight away.
        PreferencesUtil.apply(prefs.edit().putBoolean(pref, true));
        suppressed = true;
        OneTimeWarningDialog.this.listener.onAccept();
      }
    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

      // negative button handler
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        // Declining is not remembered, so the dialog appears again on the next show().
        OneTimeWarningDialog.this.listener.onDecline();
      }
    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

      // dialog cancel handler
      @Override
      public void onCancel(DialogInterface dialog) {
        // Back or an outside tap counts as a decline.
        OneTimeWarningDialog.this.listener.onDecline();
      }
    }).create();
  }

  /**
   * Shows the dialog, if necessary. If the warning has already been suppressed
   * by an earlier call (perhaps in a prior session), then the dialog will not
   * be displayed and instead {@link WarningDialogListener#onAccept()} will be
   * called directly.
   */
  public void show() {
    // No dialog is created or shown here, but onAccept is still delivered synchronously.
    if (suppressed) {
      // just accept. we've shown the dialog before
      listener.onAccept();
    } else {
      dialog.show();
    }
  }

  /**
   * Dismisses the dialog
   */
  public void dismiss() {
    dialog.dismiss();
  }
}
