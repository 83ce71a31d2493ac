/*
 * Shows a center-cropped image over the player while a video waits, fetched through the
 * BitmapLoader and set on the main thread. show first clears the last image and makes the view
 * visible, so an empty box appears even when the video has no thumbnail URI. The bitmap arrives
 * later through request's callback. hide cancels the latest request and removes the view from
 * layout.
 */
package com.google.android.youtube.core.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.async.CallbackRequest;
import com.google.android.youtube.core.async.HandlerCallback;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.playbackstats.BitmapLoader;

/**
 * Shows a video's thumbnail while the video waits to be played.
 */
public class ThumbnailOverlay extends ImageView {

  private final BitmapLoader bitmapLoader;
  /**
   * Main-looper handler: the loader's callback is wrapped with it so setImageBitmap runs on the UI
   * thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Latest thumbnail request, kept so hide can cancel it.
   */
  private CallbackRequest<Uri, Bitmap> request;

  public ThumbnailOverlay(Context context, BitmapLoader bitmapLoader) {
    super(context);
    this.bitmapLoader = bitmapLoader;
    setScaleType(ScaleType.CENTER_CROP);
    setVisibility(View.GONE);
  }

  public void show(VideoInfo video) {
    setImageDrawable(null);
    setVisibility(View.VISIBLE);
    if (video.thumbnailUri == null) {
      return;
    }
    request = CallbackRequest.of(new SubtitleCallback<Uri, Bitmap>() {
      @Override
      public void onResult(Uri uri, Bitmap bitmap) {
        setImageBitmap(bitmap);
      }

      @Override
      public void onError(Uri uri, Exception exception) {
        // A failed load is only logged, and the overlay stays visible with no image.
        Logger.error("Error loading thumbnail " + uri, exception);
      }
    });
    bitmapLoader.loadPreview(video.thumbnailUri, HandlerCallback.wrap(handler, request));
  }

  public void hide() {
    if (request != null) {
      request.cancel();
    }
    setVisibility(View.GONE);
  }
}
