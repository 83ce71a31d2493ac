/*
 * Loads subtitles for a video and shows the caption for each playback position on an overlay.
 * loadVideo() picks a language from the video, the saved preference or the device locale, fetches
 * the track list, chooses a track and requests its captions. Caption results come back through
 * trackCallback to this controller's onResult/onError, which set or drop currentTrack.
 * handleMessage() then reads currentTrack to update the overlay. The controller stays registered
 * for preference changes from construction until release(). selectLanguage() builds its request
 * from the videoId that loadVideo() last stored, so it needs loadVideo() first.
 */
package com.google.android.youtube.core.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.async.ActivityCallback;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.playbackstats.ReferrerRequester;
import com.google.android.youtube.core.model.SubtitleCaptions;
import com.google.android.youtube.core.model.SubtitleTrack;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.utils.Preconditions;
import com.google.android.youtube.core.utils.PreferencesUtil;

import java.util.List;
import java.util.Locale;

/**
 * Controller for loading and displaying some subtitles for a video.
 */
public final class SubtitleController implements SharedPreferences.OnSharedPreferenceChangeListener,
    SubtitleCallback<SubtitleTrack, SubtitleCaptions> {

  public interface SubtitleStateListener {

    void onSubtitlesCleared();

    void onSubtitlesDisabled();

    void onSubtitlesEnabled();

    void onSubtitlesLoaded();
  }

  final ReferrerRequester subtitleFetcher;
  /**
   * Wraps this controller for caption requests, so both selectLanguage() and the automatic choice
   * in loadVideo() report to the same onResult/onError.
   */
  final ActivityCallback<SubtitleTrack, SubtitleCaptions> trackCallback;
  private final Activity activity;
  private final SubtitleOverlay overlay;
  private final SubtitleStateListener listener;
  private final SharedPreferences preferences;

  private String videoId;
  private boolean active;
  /**
   * Captions of the loaded track; null means handleMessage() clears the overlay for every caption
   * message.
   */
  private SubtitleCaptions currentTrack;

  public SubtitleController(Activity activity, SharedPreferences preferences,
      SubtitleOverlay overlay, SubtitleStateListener listener, ReferrerRequester subtitleFetcher) {
    this.activity = Preconditions.checkNotNull(activity);
    this.preferences = Preconditions.checkNotNull(preferences);
    this.subtitleFetcher = Preconditions.checkNotNull(subtitleFetcher);
    this.overlay = Preconditions.checkNotNull(overlay);
    this.listener = Preconditions.checkNotNull(listener);
    trackCallback = ActivityCallback.create(activity, this);

    preferences.registerOnSharedPreferenceChangeListener(this);
  }

  /**
   * Notifies only when a track was actually loaded, so repeated calls send one onSubtitlesCleared.
   */
  private void clearTrack() {
    if (currentTrack != null) {
      listener.onSubtitlesCleared();
      currentTrack = null;
    }
  }

  /**
   * The active flag makes enable/disable notifications fire only on a real state change.
   */
  private void deactivate() {
    if (active) {
      active = false;
      listener.onSubtitlesDisabled();
    }
  }

  final void activate() {
    if (!active) {
      active = true;
      listener.onSubtitlesEnabled();
    }
  }

  private int loadFontSizeLevel() {
    // Integer.parseInt throws NumberFormatException for a non-numeric stored value. Values of 4 or
    // less, including zero and negatives, are returned unchanged.
    int result = Integer.parseInt(preferences.getString("subtitles_size", String.valueOf(2)));
    if (result > 4) {
      // values above 4 are mapped to a size level and saved back
      switch (result) {
        // For example a stored "25" becomes level 3 and "25" is replaced with "3", so the mapping
        // runs only once.
        case 12:
          result = 1;
          break;
        case 25:
          result = 3;
          break;
        case 35:
          result = 4;
          break;
        default:
          result = 2;
      }
      PreferencesUtil.apply(preferences.edit().putString("subtitles_size", String.valueOf(result)));
    }
    return result;
  }

  public void release() {
    preferences.unregisterOnSharedPreferenceChangeListener(this);
  }

  public void selectLanguage(SubtitleTrack selectedTrack) {
    // Turns subtitles off by dropping the track and the saved language. It notifies even when no
    // track was loaded, unlike clearTrack().
    if (TextUtils.isEmpty(selectedTrack.languageCode)) {
      // an empty language code turns subtitles off
      currentTrack = null;
      PreferencesUtil.apply(preferences.edit().remove("subtitles_language_code"));
      listener.onSubtitlesCleared();
    } else {
      Logger.debug("requesting subtitle " + selectedTrack);
      // The track is rebound to the videoId stored by loadVideo(). The language is saved right
      // away, before the captions arrive or fail.
      subtitleFetcher.requestCaptions(new SubtitleTrack(selectedTrack, videoId),
          trackCallback);
      PreferencesUtil.apply(preferences.edit().putString("subtitles_language_code",
          selectedTrack.languageCode));
    }
  }

  public void loadVideo(VideoInfo video) {
    Preconditions.checkNotNull(video, "video cannot be null");
    String videoId = video.id;
    Uri subtitlesUri = video.uri;
    boolean captionsEnabled = video.captionsEnabled;
    final boolean defaultTrack = video.defaultTrack;
    String language = video.getSubtitleLanguage();

    this.videoId = Preconditions.checkNotEmpty(videoId, "videoId cannot be empty");
    String savedLanguage = preferences.getString("subtitles_language_code", null);

    // With captions enabled, an empty video language falls back to the saved language, then to the
    // device language. Otherwise only the saved language is used, which may be null.
    if (captionsEnabled) {
      if (TextUtils.isEmpty(language)) {
        language = TextUtils.isEmpty(savedLanguage) ? Locale.getDefault().getLanguage()
            : savedLanguage;
      }
    } else {
      language = savedLanguage;
    }

    // Drops the previous video's captions and state before any new request, so stale captions are
    // not shown while the new ones load.
    clearTrack();
    deactivate();

    // Without a subtitles URI nothing further happens and the controller stays inactive with no
    // track.
    if (subtitlesUri != null) {
      overlay.setFontSizeLevel(loadFontSizeLevel());
      // With no language at all, no track list is fetched. The controller is still activated so
      // the user can pick a language.
      if (!TextUtils.isEmpty(language)) {
        Logger.debug("initializing to " + language);
        final String trackLanguage = language;
        subtitleFetcher.requestTracks(videoId, ActivityCallback.create(activity,
            new SubtitleCallback<String, List<SubtitleTrack>>() {

              @Override
              public void onError(String key, Exception exception) {
                Logger.error("error retrieving subtitle tracks", exception);
              }

              @Override
              public void onResult(String completeVideoId, List<SubtitleTrack> tracks) {
                // Activates unless this is a default-track video with zero or one track.
                if (!defaultTrack || tracks.size() > 1) {
                  // stays inactive for a default-track video with at most one track
                  activate();
                }

                // choose track
                SubtitleTrack selectedTrack = null;
                SubtitleTrack englishTrack = null;
                SubtitleTrack firstTrack = null;
                // Stops at the first exact language match. The first track is kept only for
                // default-track videos; other videos fall back to the English track.
                for (SubtitleTrack track : tracks) {
                  // For example defaultTrack set, tracks [fr, en] and language de: fr is kept as
                  // firstTrack and chosen. Without defaultTrack, en is chosen.
                  if (defaultTrack && firstTrack == null) {
                    firstTrack = track;
                  }
                  if (track.languageCode.equals(trackLanguage)) {
                    Logger.debug(trackLanguage + " is available");
                    selectedTrack = track;
                    break;
                  } else if (englishTrack == null && "en".equals(track.languageCode)) {
                    englishTrack = track;
                  }
                }
                // Falls back to the first track when defaultTrack is set, else to English; with
                // neither, no track is requested.
                selectedTrack = selectedTrack == null
                    ? (firstTrack != null ? firstTrack : englishTrack) : selectedTrack;
                if (selectedTrack != null) {
                  // Requests captions for the track bound to the video id the callback reports.
                  // Their result arrives in onResult below.
                  SubtitleTrack realTrack = new SubtitleTrack(selectedTrack, completeVideoId);
                  subtitleFetcher.requestCaptions(realTrack, trackCallback);
                } else {
                  Logger.debug(trackLanguage + " or en not available");
                }
              }
            }));
      } else {
        activate();
      }
    }
  }

  @Override
  public void onError(SubtitleTrack key, Exception exception) {
    Logger.error("error retrieving subtitle", exception);
    // A failed caption fetch, from either selection path, leaves no track and an inactive
    // controller.
    clearTrack();
    deactivate();
  }

  @Override
  public void onResult(SubtitleTrack key, SubtitleCaptions value) {
    currentTrack = value;
    listener.onSubtitlesLoaded();
  }

  /**
   * Returns false for unhandled message codes so the caller can route them elsewhere.
   */
  public boolean handleMessage(Message msg) {
    boolean handled = true;
    switch (msg.what) {
      // These codes only blank the overlay.
      case 4:
      case 8:
      case 9:
        overlay.clear();
        break;
      case 5:
        if (currentTrack != null) {
          // Looks up the caption for msg.arg1 in the loaded track. A null caption clears the
          // overlay instead of leaving old text.
          CharSequence subtitle = currentTrack.getCaption(msg.arg1);
          if (subtitle != null) {
            overlay.setSubtitle(subtitle);
          } else {
            overlay.clear();
          }
        } else {
          overlay.clear();
        }
        break;
      default:
        handled = false;
        break;
    }
    return handled;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only a change to the size key rereads the font level, which may also rewrite an old stored
    // value.
    if ("subtitles_size".equals(key)) {
      overlay.setFontSizeLevel(loadFontSizeLevel());
    }
  }
}
