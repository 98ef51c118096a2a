/*
 * Loads a font from the app's assets and, through reflection, writes it into the static Typeface
 * field named by fieldName, so any code that reads that field gets the custom font.
 */
package box.media.audiator.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {
    public static void overrideTypefaceField(Context context, String fieldName, String fontPath){
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(fieldName);
            defaultFontTypefaceField.setAccessible(true);
            // The target is null because the field is static; a missing asset or unknown field
            // name is only logged, and the field is left as it was.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom font " + fontPath + " instead of " + fieldName);
        }
    }
}
