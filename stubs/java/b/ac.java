// Stand-in for OkHttp's client, call, response and response body under the short names the app uses;
// the real okhttp3 sends the requests.
package b;

import java.io.IOException;

import okhttp3.OkHttpClient;

public final class ac {

    private final OkHttpClient client = new OkHttpClient();

    public Call a(ag request) {
        return new Call(client.newCall(request.request));
    }

    public static final class Call {

        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        public Response a() throws IOException {
            return new Response(call.execute());
        }
    }

    public static final class Response {

        private final okhttp3.Response response;

        Response(okhttp3.Response response) {
            this.response = response;
        }

        public Body e() {
            return new Body(response.body());
        }
    }

    public static final class Body {

        private final okhttp3.ResponseBody body;

        Body(okhttp3.ResponseBody body) {
            this.body = body;
        }

        public String e() throws IOException {
            return body.string();
        }
    }
}
