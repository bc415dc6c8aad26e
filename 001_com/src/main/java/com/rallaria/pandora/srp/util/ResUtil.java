/*
 * Resolves resource ids at run time from their names in the host package, instead of through
 * compiled constants. The four get*Id methods use Resources.getIdentifier, which gives 0 for an
 * unknown name. The styleable helpers share getStyleableField, which reads a public static field
 * of the app's R$styleable class by reflection and gives null on any failure; each caller turns
 * that null into its own default.
 */
package com.rallaria.pandora.srp.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Looks resources up by name in the host app, so the recorder needs no compiled R of its own.
 * Styleables have no identifier lookup, so they are read from the app's R$styleable class.
 */
public class ResUtil {
    public static int getId(Context context, String name) {
        // 0 is never a valid resource id, so callers can test for it to tell that the name was not
        // found.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * An empty array when the styleable is missing.
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    /**
     * The index of attr in the styleable, or -1 when missing.
     */
    public static int getStyleableFieldId(Context context, String styleableName, String attrName) {
        // Attribute indexes are stored as fields named styleable_attr; for example, MyView with
        // textColor reads the field MyView_textColor.
        Object value = getStyleableField(context, styleableName + "_" + attrName);
        return value instanceof Integer ? (Integer) value : -1;
    }

    private static Object getStyleableField(Context context, String name) {
        try {
            // The class is looked up under the runtime package name, so it is found only where R's
            // package matches that name; otherwise the catch gives null.
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = styleable.getField(name);
            // The null receiver works because R's fields are static.
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
