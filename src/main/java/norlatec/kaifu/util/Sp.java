/*
 * Wraps one private SharedPreferences file in static helpers that store, read, remove and clear
 * typed values. init must run before any other method, because every method uses the static Sp
 * field, which is null until init sets it. put and get choose the typed accessor from the runtime
 * class of the value or of the default.
 */
package norlatec.kaifu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp{
    //文件名
    public final static String FILE_NAME = "meridians_date";
    //静态存取变量
    public static SharedPreferences Sp;
    //初始化文件
    public static void init(Context context){
        Sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
    public static void put(String key, Object value) {


        // A value of any other type, such as a Double or null, matches no branch, so apply commits
        // an empty edit and nothing is stored.
        SharedPreferences.Editor editor = Sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof String) {
            editor.putString(key, value.toString());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after put sees the new value.
        editor.apply();
    }
    public static Object get(String key, Object defValue) {

        Object object = defValue;
        // If the key is missing, or defValue is null or of an unsupported type, defValue comes
        // back unchanged.
        if(contains(key))
        {
            // The type of defValue, not of the stored value, picks the getter, so reading a key
            // stored as an Integer with a String default throws ClassCastException.
            if (defValue instanceof Integer) {
                object =Sp.getInt(key, ((Integer) defValue).intValue());
            } else if (defValue instanceof Long) {
                object =Sp.getLong(key, ((Long) defValue).longValue());
            } else if (defValue instanceof Float) {
                object =Sp.getFloat(key, ((Float) defValue).floatValue());
            } else if (defValue instanceof String) {
                object =Sp.getString(key, defValue.toString());
            } else if (defValue instanceof Boolean) {
                object =Sp.getBoolean(key, ((Boolean) defValue).booleanValue());
            }
        }

        return object;

    }
    public static void remove(String key) {

        SharedPreferences.Editor editor = Sp.edit();
        editor.remove(key).apply();

    }
    public static boolean contains(String key) {

        return Sp.contains(key);

    }
    public static void clear() {

        SharedPreferences.Editor editor = Sp.edit();
        editor.clear().apply();

    }
}
