/*
 * Parses a string URL into the Uri that UriRendererBuilder gives MediaPlayer, and adds nothing
 * else.
 */
package rs.evnorex.daljinac.exo.player;

import android.content.Context;
import android.net.Uri;

/**
 * Gives the player a live stream, such as an HLS playlist, named by its URL.
 */
public class StreamRendererBuilder extends UriRendererBuilder {

    public StreamRendererBuilder(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }
}
