/*
 * Reads the sansationFont attribute from a view's XML attributes and applies the matching asset
 * font through FontCache; a missing attribute or a failed load leaves the current typeface.
 */
package gomb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import prinonor.org.R;

public abstract class SansationFontHelper {

    public static void setCustomFont(TextView tv, Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SansationFont);
        String fontName = ta.getString(R.styleable.SansationFont_sansationFont);
        setCustomFont(tv, fontName, context);
        // The styled array goes back to the system only after the font name has been read from it.
        ta.recycle();
    }

    public static void setCustomFont(TextView tv, String font, Context cont) {
        if(font == null) {
            return;
        }
        Typeface tf = FontCache.get(font, cont);
        if(tf != null) {
            tv.setTypeface(tf);
        }
    }
}
