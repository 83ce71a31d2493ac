/*
 * Turns incoming push messages into notifications that open the match page in BrowserView.
 * onMessage reads the "title", "message" and "match" extras and hands them to createNotification,
 * which builds an Item from them, wraps it in a PendingIntent and posts the notification, then
 * plays the default notification sound. The error, registration and unregistration callbacks only
 * write log lines.
 */
package com.welvirix.champions;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welvirix.champions.activities.BrowserView;
import com.welvirix.champions.model.Item;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
        Log.i("GCMIntentService", "con");
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.i("GCMIntentService", "2");
    }

    @Override
    protected void onMessage(Context ctx, Intent intent) {
        Log.i("GCMIntentService", "onMessage function");

        // getExtras() must be non-null here, and "match" must be present, because
        // createNotification hashes it for both the PendingIntent request code and the
        // notification ID.
        String title = intent.getExtras().getString("title");
        String message = intent.getExtras().getString("message");
        String match = intent.getExtras().getString("match");

        createNotification(ctx, title, message, match);
    }

    public void createNotification(Context ctx, String title, String message, String match) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx);
        nb.setContentTitle(title);
        nb.setContentText(message);
        nb.setSmallIcon(R.drawable.ic_stat_football);
        nb.setAutoCancel(true);

        // BrowserView reads the "item" extra in onResume to load the page, and the "title" extra
        // when building its share text.
        Intent i = new Intent(this, BrowserView.class);
        Item item = new Item();
        item.setLink(match);
        item.setTitle(title);
        item.setDescription(ctx.getString(R.string.live));

        i.putExtra("title", title);
        i.putExtra("item", item);
        // With SINGLE_TOP, a BrowserView already on top gets onNewIntent instead of a new
        // instance; it calls setIntent there, so its next onResume loads this item.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Keying the request code on the link gives each match its own PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the newest extras when the same match notifies again.
        PendingIntent pi = PendingIntent.getActivity(ctx, item.getLink().hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(pi);

        NotificationManager nManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the match hash as the ID means a later message for the same match replaces the
        // earlier notification rather than adding one.
        nManager.notify(match.hashCode(), nb.getNotification());

        // Failures while playing the sound are swallowed, so the notification already posted stays
        // up.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx, notification);
            r.play();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("GCMIntentService", "4");
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("GCMIntentService", "5");
    }
}
