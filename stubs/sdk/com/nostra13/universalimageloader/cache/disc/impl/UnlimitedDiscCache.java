// Stand-in for universal-image-loader's old class name UnlimitedDiscCache (up to 1.9.3); the served
// 1.9.5 only has UnlimitedDiskCache, which this class just extends. Not the vendor's code.
package com.nostra13.universalimageloader.cache.disc.impl;

import java.io.File;

public class UnlimitedDiscCache extends UnlimitedDiskCache {

    public UnlimitedDiscCache(File cacheDir) {
        super(cacheDir);
    }
}
