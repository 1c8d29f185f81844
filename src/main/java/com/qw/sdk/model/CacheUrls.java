/*
 * Holds five lists of cached domains, one per kind, with a getter and setter for each and a size
 * query across them. Each list starts empty, but the setters accept null, so getSize skips null
 * lists instead of failing.
 */
package com.qw.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的五组域名
 */
public class CacheUrls {

    private List<String> cacheFaces = new ArrayList<>();
    private List<String> cacheAdnotifys = new ArrayList<>();
    private List<String> cacheBdlogss = new ArrayList<>();
    private List<String> cacheImages = new ArrayList<>();
    private List<String> cachePosters = new ArrayList<>();

    public List<String> getCacheFaces() {
        return cacheFaces;
    }

    public void setCacheFaces(List<String> cacheFaces) {
        this.cacheFaces = cacheFaces;
    }

    public List<String> getCacheAdnotifys() {
        return cacheAdnotifys;
    }

    public void setCacheAdnotifys(List<String> cacheAdnotifys) {
        this.cacheAdnotifys = cacheAdnotifys;
    }

    public List<String> getCacheBdlogss() {
        return cacheBdlogss;
    }

    public void setCacheBdlogss(List<String> cacheBdlogss) {
        this.cacheBdlogss = cacheBdlogss;
    }

    public List<String> getCacheImages() {
        return cacheImages;
    }

    public void setCacheImages(List<String> cacheImages) {
        this.cacheImages = cacheImages;
    }

    public List<String> getCachePosters() {
        return cachePosters;
    }

    public void setCachePosters(List<String> cachePosters) {
        this.cachePosters = cachePosters;
    }

    /**
     * 五组都为空
     */
    public boolean isEmpty() {
        // True only when every list is empty or null, since getSize returns the longest length.
        return getSize() == 0;
    }

    /**
     * 最长一组的个数
     */
    public int getSize() {
        int size = 0;
        // Takes the maximum, not the sum: faces of 2, images of 3 and the rest empty give 3.
        for (List<String> list : new List[]{cacheFaces, cacheAdnotifys, cacheBdlogss, cacheImages, cachePosters}) {
            if (list != null && list.size() > size) {
                size = list.size();
            }
        }
        return size;
    }

    @Override
    public String toString() {
        // Prints each list, or null, in a fixed order for logging.
        return "CacheUrls{faces=" + cacheFaces + ", adnotifys=" + cacheAdnotifys + ", bdlogss=" + cacheBdlogss
                + ", images=" + cacheImages + ", posters=" + cachePosters + "}";
    }
}
