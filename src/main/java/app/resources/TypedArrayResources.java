package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class TypedArrayResources {

    public static Drawable getDrawableAttr( Context context, TypedArray a, int index) {
        // A resource id is looked up through b.a.a.a.a_2 first, and the TypedArray's own value is
        // used only if that gives null.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = b.a.a.a.a_2.b(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Also reached when the attribute is absent or has no resource id (id 0).
        return a.getDrawable(index);
    }

    public static ColorStateList getColorStateListAttr( Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = b.a.a.a.a_2.a(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        // Also reached when the attribute is absent or has no resource id (id 0).
        return a.getColorStateList(index);
    }
}
