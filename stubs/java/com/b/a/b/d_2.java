// Stand-in for Universal Image Loader's loader under the short name the app uses; the real
// com.nostra13.universalimageloader loads and caches the images.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class d_2 {

    private static final d_2 instance = new d_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    public static d_2 a() {
        return instance;
    }

    public boolean b() {
        return loader.isInited();
    }

    public void c() {
        loader.clearMemoryCache();
    }

    public void e() {
        loader.destroy();
    }

    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    public void a(String uri, ImageView view) {
        loader.displayImage(uri, view);
    }
}
