/*
 * Resolves a styled attribute to a Drawable or a ColorStateList, trying AppCompatResources first
 * and falling back to the TypedArray's own getter. Both methods follow the same three checks on
 * the same index.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class TypedArrayResources {

    public static Drawable getDrawableAttr( Context context, TypedArray a, int index) {
        // A resource id is looked up through AppCompatResources first, and the TypedArray's own value is
        // used only if that gives null.
        if (a.hasValue(index)) {
            // A default of 0 makes an attribute that holds no resource id (for example an inline
            // color) skip the AppCompatResources lookup.
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // This fallback covers a missing value, an id of 0, or a null from AppCompatResources.
        return a.getDrawable(index);
    }

    public static ColorStateList getColorStateListAttr( Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Same fallback as getDrawableAttr, for color state lists.
        return a.getColorStateList(index);
    }
}
