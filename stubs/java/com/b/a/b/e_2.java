// Stand-in for Universal Image Loader's configuration and its builder under the short names the app uses.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class e_2 {

    final ImageLoaderConfiguration configuration;

    private e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static final class a_2 {

        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public a_2 a(com.b.a.a.b.a.c_2 memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        public a_2 a(com.b.a.a.a.b.b_2 fileNameGenerator) {
            builder.diskCacheFileNameGenerator(fileNameGenerator);
            return this;
        }

        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
