/*
 * Font helpers: overrideFont replaces one of Typeface's static default fields with a font loaded
 * from assets, and setPasswordFieldDefaultTypeface gives an EditText a fixed asset font while
 * keeping its input masked.
 */
package com.dalvevex.androidapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.dalvevex.androidapp.model.LuxerineFonts;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Using reflection to override default typeface
     *
     * @param context                    to work with assets
     * @param defaultFontNameToOverride  for example "SANS_SERIF"
     * @param customFontFileNameInAssets path of the font in the assets
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            // The field is looked up by name, so the argument must match a declared Typeface
            // field. Any failure here ends in the catch, which only logs and leaves the default
            // unchanged.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            DalvevexLog.e(TypefaceUtil.class.getName(), "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }

    public static void setPasswordFieldDefaultTypeface(EditText editText, Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), LuxerineFonts.ARIAL.getPath());
        editText.setTypeface(typeface);
        // The typeface alone does not hide input; this transformation masks the typed characters.
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }
}
