// Plain stand-in for the video engine's audio-capabilities receiver under the short name the app
// uses: it registers for HDMI audio plug changes and tells its listener of each one.
package com.google.android.exoplayer.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class b_2 {

    public interface b_3 {
        void a(a_2 audioCapabilities);
    }

    private final Context context;
    private final b_3 listener;
    private final BroadcastReceiver receiver = new HdmiAudioPlugReceiver();

    public b_2(Context context, b_3 listener) {
        this.context = context;
        this.listener = listener;
    }

    public void a() {
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    }

    public void b() {
        context.unregisterReceiver(receiver);
    }

    private final class HdmiAudioPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registering only reports the current state.
            if (!isInitialStickyBroadcast())
                listener.a(new a_2());
        }
    }
}
