/*
 * Describes one cache file and is built only through its Builder, which writes the fields
 * directly.
 */
package com.qw.sdk.utils;

import java.io.Serializable;

/**
 * 缓存文件的描述: 文件名, 目录, 以及要保存的对象或文本
 */
public class CacheTarget {

    private String fileName;
    private String directoryPath;
    private Object object;
    private String text;

    public String getFileName() {
        return fileName;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public Object getObject() {
        return object;
    }

    public String getText() {
        return text;
    }

    public static class Builder {
        /**
         * build returns this same instance, so a setter called after build changes the target
         * already returned.
         */
        private final CacheTarget target = new CacheTarget();

        /**
         * Any Serializable is accepted and stored as the object.
         */
        public Builder setDomainList(Serializable domainList) {
            target.object = domainList;
            return this;
        }

        public Builder setFileName(String fileName) {
            target.fileName = fileName;
            return this;
        }

        public CacheTarget build() {
            return target;
        }
    }
}
