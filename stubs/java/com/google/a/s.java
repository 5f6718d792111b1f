// Stand-in for Gson's builder under the short name the app uses; the real com.google.gson builds.
// None of the options limits parsing to @Expose fields, since AuthResult and ChannelNames carry none.
package com.google.a;

import com.google.gson.GsonBuilder;

public final class s {

    private final GsonBuilder builder = new GsonBuilder();

    public s c() {
        builder.serializeNulls();
        return this;
    }

    public s a(d_2 policy) {
        builder.setFieldNamingPolicy(policy.policy);
        return this;
    }

    public s b() {
        builder.setPrettyPrinting();
        return this;
    }

    public s a() {
        builder.disableHtmlEscaping();
        return this;
    }

    public k d() {
        return new k(builder.create());
    }
}
