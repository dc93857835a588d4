/*
 * Caches typefaces loaded from app assets by path in one static map shared across callers, so each
 * asset is created once; failed loads return null, stay uncached, and are retried.
 */
package gomb;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public abstract class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }

}
