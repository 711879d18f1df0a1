/*
 * Stand-in for AndroidVideoCache's CacheListener (com.danikula.videocache, not served by Maven Central):
 * told how much of a URL's media is in the disk cache.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
