/*
 * Builds the player's controls in code: a centred status text over the whole area and, at the
 * bottom, a translucent bar. The bar holds a row of word buttons above a row with the current
 * time, a progress bar and the total time, which PlaybackTimeBar is given. Clicks, seeks and keys
 * go to the Listener, which must be set before any control is used, since each handler calls it
 * directly. A private state, changed only through setState, decides what the play button says and
 * what pressing it asks for.
 */
package com.google.android.youtube.core.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.youtube.R;
import com.google.android.youtube.core.model.SubtitleTrack;

import java.util.List;

/**
 * The player's controls: a status line, a row of buttons that carry words (play or pause,
 * previous, next, quality, captions, fullscreen, retry) and the time bar.
 */
public class ControllerOverlay extends FrameLayout {

  public enum Style {
    LIVE, MOVIE, EMBEDDED, YOUTUBE, AD
  }

  public interface Listener {
    void onControllerBack();

    void onFullscreenToggled(boolean fullscreen);

    void onControllerSeek(int position);

    void onSubtitleSelected(SubtitleTrack track);

    void onControllerPlay();

    void onControllerPause();

    void onControllerNext();

    void onControllerPrevious();

    void onControllerQuality();

    void onControllerSubtitles();

    void onControllerInfo();

    void onControllerShare();

    void onControllerRetry();

    void onControllerReset();
  }

  private enum State {
    LOADING, PLAYING, PAUSED, ENDED, ERROR
  }

  private final TextView status;
  private final Button play;
  private final Button previous;
  private final Button next;
  private final Button quality;
  private final Button captions;
  private final Button fullscreenButton;
  private final Button retry;
  private final PlaybackTimeBar timeBar;
  private Listener listener;
  private State state = State.LOADING;
  private boolean hqIsHd;
  private boolean fullscreen;

  public ControllerOverlay(Context context) {
    super(context);
    status = new TextView(context);
    status.setTextColor(Color.WHITE);
    status.setGravity(Gravity.CENTER);
    addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    LinearLayout bar = new LinearLayout(context);
    bar.setOrientation(LinearLayout.VERTICAL);
    // An ARGB colour: black with alpha 0x99 of 0xFF, so the bar is about 60% opaque.
    bar.setBackgroundColor(0x99000000);
    LinearLayout buttons = new LinearLayout(context);
    play = button(buttons, "Play");
    previous = button(buttons, "Prev");
    next = button(buttons, "Next");
    quality = button(buttons, "HQ");
    captions = button(buttons, "CC");
    fullscreenButton = button(buttons, "Full");
    retry = button(buttons, "Retry");
    bar.addView(buttons);

    LinearLayout times = new LinearLayout(context);
    times.setGravity(Gravity.CENTER_VERTICAL);
    TextView current = new TextView(context);
    current.setId(R.id.current_time);
    current.setTextColor(Color.WHITE);
    times.addView(current);
    ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    progress.setId(R.id.progressbar);
    times.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    TextView total = new TextView(context);
    total.setId(R.id.total_time);
    total.setTextColor(Color.WHITE);
    times.addView(total);
    bar.addView(times);
    addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

    timeBar = new PlaybackTimeBar(bar);
    timeBar.setSeekListener(new PlaybackTimeBar.SeekListener() {
      @Override
      public void onSeek(int timeMillis) {
        // Seeks from the time bar pass straight to the listener.
        listener.onControllerSeek(timeMillis);
      }
    });
    play.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        togglePlay();
      }
    });
    previous.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onControllerPrevious();
      }
    });
    next.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onControllerNext();
      }
    });
    quality.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onControllerQuality();
      }
    });
    captions.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onControllerSubtitles();
      }
    });
    fullscreenButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The overlay flips its own flag and button text first, so the listener receives the new
        // value: a click while windowed sends true.
        setFullscreen(!fullscreen);
        listener.onFullscreenToggled(fullscreen);
      }
    });
    retry.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onControllerRetry();
      }
    });
    // reset leaves the overlay PAUSED, with the play button reading Play and retry hidden; the
    // captions button starts hidden until setHasCc(true).
    reset();
    setHasCc(false);
  }

  private static Button button(LinearLayout row, String word) {
    Button button = new Button(row.getContext());
    button.setText(word);
    row.addView(button);
    return button;
  }

  private void togglePlay() {
    // In PLAYING a press asks to pause, in ENDED it asks to reset, and in LOADING, PAUSED or ERROR
    // it asks to play.
    if (state == State.PLAYING) {
      listener.onControllerPause();
    } else if (state == State.ENDED) {
      listener.onControllerReset();
    } else {
      listener.onControllerPlay();
    }
  }

  private void setState(State state, String statusText) {
    this.state = state;
    status.setText(statusText);
    // PLAYING shows Pause, ENDED shows Replay, and every other state shows Play.
    play.setText(state == State.PLAYING ? "Pause" : state == State.ENDED ? "Replay" : "Play");
    // Every state change hides retry. showError shows it again after calling this method when a
    // retry is allowed, so that order matters.
    retry.setVisibility(View.GONE);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public View getView() {
    return this;
  }

  public void setHQ(boolean hq) {
    // Four labels come from the two flags: for example, hq true with hqIsHd false gives "HQ on",
    // and hq false with hqIsHd true gives "HD".
    quality.setText(hq ? (hqIsHd ? "HD on" : "HQ on") : (hqIsHd ? "HD" : "HQ"));
    quality.setSelected(hq);
  }

  public void setHQisHD(boolean hqIsHd) {
    this.hqIsHd = hqIsHd;
    // The selected flag holds the current quality, so applying it again changes only whether the
    // label says HQ or HD.
    setHQ(quality.isSelected());
  }

  public void setSupportsQualityToggle(boolean supported) {
    quality.setVisibility(supported ? View.VISIBLE : View.GONE);
  }

  /** Takes milliseconds; the time bar shows seconds. */
  public void setTimes(int positionMs, int durationMs, int bufferedPercent) {
    // Integer division truncates: 90500 ms and 240999 ms become 90 and 240 seconds.
    timeBar.update(positionMs / 1000, durationMs / 1000, bufferedPercent);
  }

  public void setHasNext(boolean hasNext) {
    next.setEnabled(hasNext);
  }

  public void setHasPrevious(boolean hasPrevious) {
    previous.setEnabled(hasPrevious);
  }

  public void setPlaying() {
    setState(State.PLAYING, "");
  }

  public void setPaused() {
    setState(State.PAUSED, "");
  }

  public void setEnded() {
    setState(State.ENDED, "");
  }

  public void setLoading() {
    setState(State.LOADING, "Loading...");
  }

  public void setStalled() {
    // Changes only the status text and keeps the state, so the play button keeps its label and its
    // action.
    status.setText("Loading...");
  }

  public void showLive() {
    status.setText("LIVE");
  }

  public void reset() {
    setState(State.PAUSED, "");
  }

  public void setStyle(Style style) {
    boolean ad = style == Style.AD;
    // The time bar shows only for MOVIE, EMBEDDED and YOUTUBE. AD also hides previous and next,
    // and any other style shows them again.
    timeBar.setVisible(style != Style.LIVE && !ad);
    previous.setVisibility(ad ? View.GONE : View.VISIBLE);
    next.setVisibility(ad ? View.GONE : View.VISIBLE);
  }

  public void showError(String message, boolean canRetry) {
    setState(State.ERROR, message);
    retry.setVisibility(canRetry ? View.VISIBLE : View.GONE);
  }

  /** Offers the tracks in a list; the one picked goes to the listener. */
  public void setSubtitleTracks(final List<SubtitleTrack> tracks) {
    // Names keep the list's order, so the index the dialog returns picks the matching track; an
    // empty list gives a dialog with no items.
    CharSequence[] names = new CharSequence[tracks.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = tracks.get(i).name;
    }
    new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.onSubtitleSelected(tracks.get(which));
      }
    }).show();
  }

  public void setHasCc(boolean hasCc) {
    captions.setVisibility(hasCc ? View.VISIBLE : View.GONE);
  }

  public void setCcEnabled(boolean enabled) {
    captions.setSelected(enabled);
    captions.setText(enabled ? "CC on" : "CC");
  }

  public void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
    fullscreenButton.setText(fullscreen ? "Exit full" : "Full");
  }

  /** Play/pause and space toggle playback. */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the key press toggles playback, and other keys return false so they go on to other
    // handlers.
    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
      togglePlay();
      return true;
    }
    return false;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Reports the release of the same two keys as handled, matching onKeyDown.
    return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE;
  }
}
