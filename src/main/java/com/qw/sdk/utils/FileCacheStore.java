/*
 * Reads and writes one cache file per CacheTarget, either as raw text bytes or as a
 * Java-serialized object, and can delete it. Each public method first resolves a directory through
 * getDirectory, then builds the file path by appending the target's file name to that directory
 * string. An object on the target takes precedence over its text in save, so readObject or
 * readText must be chosen to match what was saved. The class keeps no state of its own beyond the
 * single shared instance.
 */
package com.qw.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 以文本或序列化对象的形式读写缓存文件
 **/
public class FileCacheStore {

    /**
     * Created eagerly at class load, so getInstance needs no locking and always returns the same
     * object.
     */
    private static FileCacheStore instance = new FileCacheStore();

    public static FileCacheStore getInstance() {
        return instance;
    }

    /**
     *
     * @param cacheTarget
     * @return 保存是否成功
     */
    public boolean save(Context context, CacheTarget cacheTarget) {
        try {
            String fileName = cacheTarget.getFileName();
            String directory = getDirectory(context, cacheTarget);
            if (TextUtils.isEmpty(directory)) {
                return false;
            }
            File dir = new File(directory);
            // Plain string concatenation, so a target directory needs a trailing separator: "/a/b"
            // with "c.dat" gives "/a/bc.dat", while the fallback path already ends in "/".
            File file = new File(directory + fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            // Both branches open the stream in overwrite mode, so the previous file contents are
            // replaced, not appended to.
            if (cacheTarget.getObject() != null) {
                try (FileOutputStream fos = new FileOutputStream(file);
                     ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                    oos.writeObject(cacheTarget.getObject());
                }
            } else {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // getBytes uses the platform default charset, which matches the default
                    // decoding of the FileReader in readText on the same device.
                    fos.write(cacheTarget.getText().getBytes());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public String readText(Context context, CacheTarget cacheTarget) {
        String directory = getDirectory(context, cacheTarget);
        // Unlike the other not-found cases in this method, an unresolvable directory yields an
        // empty string rather than null.
        if (TextUtils.isEmpty(directory)) {
            return "";
        }
        File dir = new File(directory);
        File file = new File(directory + cacheTarget.getFileName());
        // A missing directory is created so that a later save can succeed; no file can exist in it
        // yet, so null is returned.
        if (!dir.exists()) {
            dir.mkdirs();
            return null;
        }
        if (!file.exists())
            return null;

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(
                file))) {
            StringBuffer buffer = new StringBuffer();
            char[] chars = new char[1024];
            int count;
            while ((count = bufferedReader.read(chars)) != -1) {
                buffer.append(chars, 0, count);
            }
            return buffer.toString();

        } catch (Exception ex) {

        }
        // Reached only when reading throws; the error is swallowed, so callers see the same null
        // as for a missing file.
        return null;
    }

    public Object readObject(Context context, CacheTarget cacheTarget) {
        String directory = getDirectory(context, cacheTarget);
        if (TextUtils.isEmpty(directory)) {
            return null;
        }
        File dir = new File(directory);
        File file = new File(directory + cacheTarget.getFileName());
        if (!dir.exists()) {
            dir.mkdirs();
            return null;
        }
        if (!file.exists())
            return null;
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis) {
                 @Override
                 protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                     // 外部存储的文件别的应用也能写: 只读回缓存的数据类和它们的列表
                     if (!desc.getName().startsWith("com.qw.sdk.model.") && !desc.getName().equals("java.util.ArrayList")) {
                         // Rejecting at class resolution stops the read before a foreign class is
                         // loaded; the exception is caught below and the method returns null.
                         throw new InvalidClassException(desc.getName());
                     }
                     return super.resolveClass(desc);
                 }
             }) {
            return ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return null;
    }

    public void delete(Context context, CacheTarget cacheTarget) {
        String directory = getDirectory(context, cacheTarget);
        if (TextUtils.isEmpty(directory)) {
            return;
        }
        File dir = new File(directory);
        File file = new File(directory + cacheTarget.getFileName());
        if (!dir.exists())
            return;
        if (file.exists()) {
            file.delete();
        }
    }

    /*
    * 获取缓存文件目录
    * */
    private String getDirectory(Context context, CacheTarget cacheTarget){
        String directory = "";
        if (!TextUtils.isEmpty(cacheTarget.getDirectoryPath())) {
            directory = cacheTarget.getDirectoryPath();
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // For package name pkg.name this gives the external storage root followed by
                // "/qw/pkg.name/", with a trailing slash so the file name can be appended
                // directly.
                directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qw/" + context.getPackageName() + "/";
            } else {
                return "";
            }
        }
        return directory;
    }
}
