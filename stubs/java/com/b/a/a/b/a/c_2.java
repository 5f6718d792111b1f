// Stand-in for Universal Image Loader's weak-reference memory cache under the short name the app uses.
package com.b.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class c_2 extends WeakMemoryCache {
}
