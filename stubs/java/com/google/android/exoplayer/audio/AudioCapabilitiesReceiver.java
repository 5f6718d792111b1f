// Plain stand-in for the video engine's audio-capabilities receiver: it registers for HDMI audio
// plug changes and tells its listener of each one.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private final BroadcastReceiver receiver = new HdmiAudioPlugReceiver();

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    private final class HdmiAudioPlugReceiver extends BroadcastReceiver {
        /**
         * Every later broadcast reports a new, empty AudioCapabilities, whereas the engine's
         * receiver reads the intent and reports only changes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registering only reports the current state.
            if (!isInitialStickyBroadcast())
                listener.onAudioCapabilitiesChanged(new AudioCapabilities());
        }
    }
}
