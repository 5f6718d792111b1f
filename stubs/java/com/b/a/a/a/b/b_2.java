// Stand-in for Universal Image Loader's MD5 file name generator under the short name the app uses.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class b_2 extends Md5FileNameGenerator {
}
