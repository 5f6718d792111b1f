// Stand-in for OkHttp's media type under the short name the app uses; the real okhttp3 does the work.
package b;

import okhttp3.MediaType;

public final class ab {

    final MediaType mediaType;

    private ab(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static ab a(String value) {
        return new ab(MediaType.parse(value));
    }
}
