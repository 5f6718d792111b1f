// Stand-in for OkHttp's request body under the short name the app uses; the real okhttp3 does the work.
package b;

import okhttp3.RequestBody;

public final class ai {

    final RequestBody body;

    private ai(RequestBody body) {
        this.body = body;
    }

    public static ai a(ab mediaType, String content) {
        return new ai(RequestBody.create(mediaType.mediaType, content));
    }
}
