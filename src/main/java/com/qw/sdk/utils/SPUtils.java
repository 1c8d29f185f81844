/*
 * Wraps one private SharedPreferences file with type-dispatched put and get, key removal and
 * listing, lists split across numbered keys, and a JSON object stored per current app id. put
 * chooses the typed setter from the value's runtime class, while get chooses the getter from the
 * default's class, so a value must be read back with a default of the type it was written as.
 * Every write goes through ApplyCompat, which uses apply when the Editor has it and commit
 * otherwise. The key-name constants are for callers; the methods here read none of them.
 */
package com.qw.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qw.sdk.net.status.BaseInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SPUtils {
    /**
     * File name for getSharedPreferences; every method in this class opens it with MODE_PRIVATE.
     */
    public static final String FILE_NAME = "qwsdk.xml";

    /**
     * 聚合登录相关
     */
    public static final String TENCENT_AUTO_LOGIN = "TENCENT_AUTO_LOGIN";
    public static final String TENCENT_AUTO_QQ = "TENCENT_AUTO_QQ";
    public static final String TENCENT_AUTO_WX = "TENCENT_AUTO_WX";
    public static final String ISFIRSTSTART = "isFirstStart";
    public static final String ISAUTOLOGIN = "isautologin";
    public static final String JH = "jihuo";
    public static final String SAVEPSD = "savepsd";
    public static final String ERRORLOGTIME = "ERRORLOGTIME";
    public static final String ERRORUNAME = "ERRORUNAME";
    public static final String ERRORUID = "ERRORUID";
    public static final String DELETE_DOMAIN_CACHE_ALREADY = "DELETE_DOMAIN_CACHE_ALREADY";
    public static final String MODIFY_APPID = "MODIFY_APPID";
    public static final String DOMAIN_ADNOTIFY_LIST = "DOMAIN_ADNOTIFY_LIST";
    public static final String DOMAIN_BDLOGS_LIST = "DOMAIN_BDLOGS_LIST";
    public static final String DOMAIN_IMAGE_LIST = "DOMAIN_IMAGE_LIST";
    public static final String DOMAIN_FACE_LIST = "DOMAIN_FACE_LIST";
    public static final String DOMAIN_POSTER_LIST = "DOMAIN_POSTER_LIST";
    public static final String DOMAIN_LAST_TIME = "DOMAIN_LAST_TIME";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // An Integer 5 goes through putInt, but an unlisted type such as Double 1.5 falls to the
        // else branch and is stored as the string "1.5", which a Double default in get cannot read
        // back; a null value would reach toString and throw before anything is written.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {

            editor.putString(key, object.toString());
        }
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 获取保存的数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // A default of an unsupported type, or a null default, returns null without reading
        // anything; reading a key with a default of a different type than it was stored as makes
        // SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }


        return null;
    }

    /**
     * 检查键值对是否存在
     */
    public boolean checkKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);

    }

    /**
     * 移除键值对数据
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 清除所有的数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 查询某个Key值是否存在
     *
     * @return 是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // The map also holds the per-app-id JSON strings and the numbered list entries written by
        // putList.
        return sp.getAll();
    }

    /**
     * List集合逐项保存本地，并记录其大小
     */
    public static void putList(Context context, String key, List<String> arrList) {
        // A null or empty list writes nothing, not even a size, so any list stored earlier under
        // this key stays readable.
        if (arrList == null || arrList.size() == 0) {
            return;
        }
        // For key "d" and ["x","y"] this writes "dsize"=2, "d0"="x" and "d1"="y", each through a
        // separate put and apply; a later shorter list leaves the old higher entries in place, and
        // getList ignores them because it stops at the stored size.
        put(context, key + "size", arrList.size());
        for (int i = 0; i < arrList.size(); i++) {
            put(context, key + i, arrList.get(i));
        }
    }

    /**
     * 读取逐项保存的List集合
     */
    public static List getList(Context context, String key) {
        List arrList = new ArrayList<>();
        // With no size stored, the default 0 gives an empty list; a missing entry is read as the
        // empty string.
        int size = (int) get(context, key + "size", 0);
        for (int i = 0; i < size; i++) {
            arrList.add((String) get(context, key + i, ""));
        }
        return arrList;
    }

    public static void putForCurrentAppid(Context context, String key, Object value){
        // The bucket key is the global app id read at call time, so values written under one app
        // id are not seen once it changes.
        String currAppId = BaseInfo.gAppId;
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // Existing JSON is merged so the other keys of the same app id survive, and every
            // value is stored as its String.valueOf text, so 3 becomes "3"; stored JSON that fails
            // to parse jumps to the catch with the editor still empty, and the apply below then
            // writes nothing.
            if (sp.contains(currAppId) && !TextUtils.isEmpty(sp.getString(currAppId, ""))) {
                String all = sp.getString(currAppId, "");
                JSONObject jsonObject = new JSONObject(all);
                jsonObject.put(key, String.valueOf(value));
                editor.putString(currAppId, jsonObject.toString());
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(key, String.valueOf(value));
                editor.putString(currAppId, jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApplyCompat.applyOrCommit(editor);
    }

    public static Object getForCurrentAppid(Context context, String key, Object defaultObject){
        String currAppId = BaseInfo.gAppId;
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        try {
            if (!sp.contains(currAppId)) {
                return defaultObject;
            }
            String all = sp.getString(currAppId, "");
            if (TextUtils.isEmpty(all)) {
                return defaultObject;
            }
            JSONObject jsonObject = new JSONObject(all);
            if (!jsonObject.has(key)) {
                return defaultObject;
            }
            // Values are stored as strings and parsed back according to the default's type: a
            // stored "3" with default 0 gives Integer 3, and with a String default gives "3";
            // Boolean.valueOf is true only for "true" ignoring case, and a parse failure such as
            // "abc" with an Integer default is caught and returns the default.
            String readValue = jsonObject.optString(key);
            if (TextUtils.isEmpty(readValue)) {
                return defaultObject;
            }
            if (defaultObject instanceof String) {
                return readValue != null ? readValue : ((String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return readValue != null ? Integer.valueOf(readValue) : ((Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return readValue != null ? Boolean.valueOf(readValue) : ((Boolean) defaultObject);
            } else if (defaultObject instanceof Long) {
                return readValue != null ? Long.valueOf(readValue) : ((Long) defaultObject);
            } else if (defaultObject instanceof Float) {
                return readValue != null ? Float.valueOf(readValue) : ((Float) defaultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached for defaults of any type not listed above, so those get the default back
        // even when a value is stored.
        return defaultObject;
    }

    /**
     * 创建一个解决SharedPreferencesSCompat.apply方法的一个兼容类
     *
     */
    private static class ApplyCompat {
        /**
         * Looked up once when this nested class is initialized; null means Editor has no public
         * apply method.
         */
        private final static Method applyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {

            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");

            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply writes to disk asynchronously; when the method is missing or the
                    // reflective call fails, control falls through to commit, which writes
                    // synchronously.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
