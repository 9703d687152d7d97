/*
 * Ties audio focus and the headphone-unplug broadcast to a player's lifecycle. start requests
 * focus and registers the noisy receiver once, while stop and release abandon focus and unregister
 * it. The AudioManager and the API 26+ focus requests live in the shared AudioFocusHelper2
 * instance. There the requests are keyed by this helper's listener, so stop can abandon the exact
 * request object. The noisy receiver and the focus-loss callbacks both pause the player only when
 * its state is 4.
 */
package bili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import tv.danmaku.android.log.BLog;

public final class AudioFocusHelper implements ComponentLifecycle {
  public final FragmentContract playerContainer;
  public final Context context;
  /**
   * Guards against double registration and against unregistering a receiver that was never
   * registered; only start sets it and only stop clears it.
   */
  public boolean registered;
  public final IntentFilter noisyFilter;
  public final BroadcastReceiver noisyReceiver;
  public final AudioManager.OnAudioFocusChangeListener focusListener;

  @Override public void start() {
    this.requestAudioFocus();
    if (!this.registered) {
      this.context.registerReceiver(this.noisyReceiver, this.noisyFilter);
      this.registered = true;
    }
  }

  @Override public void stop() {
    // ensureAudioManager is called before audioManager is read, and both branches still skip the
    // abandon call when the manager is null.
    AudioFocusHelper2 helper = AudioFocusHelper2.instanceDelegate.getValue();
    helper.ensureAudioManager(this.context);
    AudioFocusRequest request;
    // Without a stored request, fall back to the legacy abandon call.
    if (Build.VERSION.SDK_INT >= 26 && (request = helper.focusRequests.remove(this.focusListener)) != null) {
      AudioManager audioManager = helper.audioManager;
      if (audioManager != null) {
        audioManager.abandonAudioFocusRequest(request);
      }
    } else {
      AudioManager audioManager = helper.audioManager;
      if (audioManager != null) {
        audioManager.abandonAudioFocus(this.focusListener);
      }
    }
    if (this.registered) {
      // unregisterReceiver throws IllegalArgumentException when the receiver is not registered
      // with the context; the exception is logged and the flag is still cleared.
      try {
        this.context.unregisterReceiver(this.noisyReceiver);
      } catch (IllegalArgumentException e) {
        BLog.w("BiliPlayerV2", "PlaybackV2", e);
      }

      this.registered = false;
    }
  }

  public final void requestAudioFocus() {
    AudioFocusHelper2 helper = AudioFocusHelper2.instanceDelegate.getValue();
    helper.ensureAudioManager(this.context);
    // On API 26+ the request uses media usage, movie content type and AUDIOFOCUS_GAIN, accepts
    // delayed gain and asks to be notified instead of being ducked; older versions use the
    // stream-based call with STREAM_MUSIC and the same gain.
    if (Build.VERSION.SDK_INT >= 26) {
      AudioAttributes attributes = new AudioAttributes.Builder().setUsage(1).setContentType(3).build();
      AudioFocusRequest request = new AudioFocusRequest.Builder(1).setAudioAttributes(attributes)
          .setWillPauseWhenDucked(true).setAcceptsDelayedFocusGain(true)
          .setOnAudioFocusChangeListener(this.focusListener)
          .build();
      // Stored before requesting so stop can find this same request; a later call replaces the
      // entry for this listener.
      helper.focusRequests.put(this.focusListener, request);
      AudioManager audioManager = helper.audioManager;
      if (audioManager != null) {
        audioManager.requestAudioFocus(request);
      }
    } else {
      AudioManager audioManager = helper.audioManager;
      if (audioManager != null) {
        audioManager.requestAudioFocus(this.focusListener, 3, 1);
      }
    }
  }

  public AudioFocusHelper(FragmentContract mPlayerContainer, Context mContext) {
    this.playerContainer = mPlayerContainer;
    this.context = mContext;
    this.noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
    // Pauses playback when audio output is about to become noisy.
    this.noisyReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent != null ? intent.getAction() : null)
            && AudioFocusHelper.this.playerContainer.getPlayer()
            .getState() == 4) {
          AudioFocusHelper.this.playerContainer.getPlayer()
              .pause();
        }

      }
    };
    this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
      @Override
      public final void onAudioFocusChange(final int focusChange) {
        // The change is handed to ThreadUtils.post rather than handled on the calling thread, and
        // focusChange is final so the Runnable can read it.
        ThreadUtils.post(0, new Runnable() {
          @Override
          public final void run() {
            switch (focusChange) {
              // -1 is permanent loss, -2 transient loss and -3 transient loss that allows ducking;
              // each pauses only when the player state is 4, and none re-requests focus.
              case -3:
              case -2:
              case -1:
                if (AudioFocusHelper.this.playerContainer.getPlayer()
                    .getState() == 4) {
                  AudioFocusHelper.this.playerContainer.getPlayer()
                      .pause();
                }
                break;
              // Requests focus again through requestAudioFocus, which also replaces the stored
              // request.
              case 101:
                AudioFocusHelper.this.requestAudioFocus();
            }

          }
        });
      }
    };
  }

  @Override public void release() {
    this.stop();
  }
}
