// Stand-in for OkHttp's request and its builder under the short names the app uses; the real okhttp3 does the work.
package b;

import okhttp3.Request;

public final class ag {

    final Request request;

    private ag(Request request) {
        this.request = request;
    }

    public static final class a_2 {

        private final Request.Builder builder = new Request.Builder();

        public a_2 b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(ai body) {
            builder.post(body.body);
            return this;
        }

        public a_2 b(ai body) {
            builder.put(body.body);
            return this;
        }

        public ag a() {
            return new ag(builder.build());
        }
    }
}
