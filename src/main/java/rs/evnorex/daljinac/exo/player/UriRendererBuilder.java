/*
 * Sets a MediaPlayer's data source to a fixed Uri with a User-Agent header, each time
 * VideoPlayer.prepare calls it after resetting the player.
 */
package rs.evnorex.daljinac.exo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the player a Uri to play, requested with the given user agent.
 */
public class UriRendererBuilder implements VideoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public UriRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        // A fresh map per call, holding only the User-Agent header.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        // An IOException here goes to VideoPlayer.prepare, which reports it as a player error
        // instead of preparing.
        mediaPlayer.setDataSource(context, uri, headers);
    }
}
