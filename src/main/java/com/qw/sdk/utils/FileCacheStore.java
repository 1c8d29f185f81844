package com.qw.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以文本或序列化对象的形式读写缓存文件
 **/
public class FileCacheStore {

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
            File file = new File(directory + fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            if (cacheTarget.getObject() != null) {
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(cacheTarget.getObject());
                fos.close();
                oos.close();
            } else {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(cacheTarget.getText().getBytes());
                fos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public String readText(Context context, CacheTarget cacheTarget) {
        String directory = getDirectory(context, cacheTarget);
        if (TextUtils.isEmpty(directory)) {
            return "";
        }
        File dir = new File(directory);
        File file = new File(directory + cacheTarget.getFileName());
        if (!dir.exists()) {
            dir.mkdirs();
            return null;
        }
        if (!file.exists())
            return null;

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(
                    file));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            String res = buffer.toString();
            bufferedReader.close();
            return res;

        } catch (Exception ex) {

        }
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
        try {
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object res = ois.readObject();
            fis.close();
            ois.close();
            return res;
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
                directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qw/" + context.getPackageName() + "/";
            } else {
                return "";
            }
        }
        return directory;
    }
}
