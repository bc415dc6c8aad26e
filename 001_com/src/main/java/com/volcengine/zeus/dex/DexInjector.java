/*
 * Adds a plugin's dex files to a class loader's lookup path by reflection. injectDex reads the
 * loader's pathList and loads each dex path, then wraps each result in a DexPathList$Element built
 * by createElement. createElement finds a working Element constructor once and keeps it, with its
 * mode, in two static fields that later calls reuse. The new elements go after the loader's
 * existing dexElements in a new array that replaces the old one.
 */
package com.volcengine.zeus.dex;

import com.volcengine.zeus.PluginStorage;
import com.volcengine.zeus.paths.DexNames;
import com.volcengine.zeus.paths.PluginPaths;
import com.volcengine.zeus.util.FieldUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.zip.ZipFile;

public final class DexInjector {

    /**
     * Constructor found by the last successful probe. It is null until a probe matches, and
     * volatile so other threads see it once it is stored.
     */
    private static volatile Constructor<?> elementConstructor;
    private static volatile int elementConstructorMode;

    // 依次尝试DexPathList$Element的各个构造函数, 并缓存找到的构造函数
    private static Object createElement(File file, Object dexFile) {
        Constructor<?> constructor;
        int constructorMode;
        Class<?> elementCls;
        Object element = null;
        constructor = elementConstructor;
        constructorMode = elementConstructorMode;
        if (constructor == null) {
            try {
                elementCls = Class.forName("dalvik.system.DexPathList$Element");
            } catch (Exception e) {
                // If the class can't be found, elementCls stays null. Each getConstructor call
                // below then throws NullPointerException, its catch treats that as no match, and
                // the method returns null.
                elementCls = null;
            }
        } else {
            elementCls = null;
        }


        if (constructor == null) {
            try {
                // Class.getConstructor only finds public constructors. A constructor of this shape
                // that isn't public counts as no match, and the next shape is tried.
                Constructor<?> ctor = elementCls.getConstructor(File.class, boolean.class, File.class, DexFile.class);
                ctor.setAccessible(true);
                constructor = ctor;
                constructorMode = 8;
            } catch (Exception e) {
                constructor = null;
            }
        }

        if (constructor == null) {
            try {
                Constructor<?> ctor = elementCls.getConstructor(File.class, java.util.zip.ZipFile.class, DexFile.class);
                ctor.setAccessible(true);
                constructor = ctor;
                constructorMode = 4;
            } catch (Exception e) {
                constructor = null;
            }
        }

        if (constructor == null) {
            try {
                Constructor<?> ctor = elementCls.getConstructor(File.class, File.class, DexFile.class);
                ctor.setAccessible(true);
                constructor = ctor;
                constructorMode = 2;
            } catch (Exception e) {
                constructor = null;
            }
        }

        if (constructor == null) {
            try {
                Constructor<?> ctor = elementCls.getConstructor(File.class, boolean.class, File.class, DexFile.class);
                ctor.setAccessible(true);
                constructor = ctor;
                constructorMode = 1;
            } catch (Exception e) {
                constructor = null;
            }
        }
        // When no shape matched, null is stored again, so the next call repeats the whole probe.
        elementConstructor = constructor;
        elementConstructorMode = constructorMode;

        // Modes 1 and 8 take (File, boolean, File, DexFile); modes 2 and 4 take three arguments.
        // Mode 0 means nothing matched, and null is returned, which the caller skips.
        switch (constructorMode) {
            default:
                break;
            case 1:
            case 8:
                element = newInstance(constructor, file, Boolean.FALSE, null, dexFile);
                break;
            case 2:
            case 4:
                element = newInstance(constructor, file, null, dexFile);
                break;
        }
        return element;
    }

    /**
     * Any failure of the reflective call is swallowed and gives null, so injectDex leaves that dex
     * out without an error.
     */
    private static Object newInstance(Constructor<?> constructor, Object... args) {
        Object ret = null;
        try {
            ret = constructor.newInstance(args);
        } catch (Exception e) {
        }
        return ret;
    }

    // 将加载的dex追加到ClassLoader中pathList的dexElements末尾
    public static void injectDex(ClassLoader pathLoader, String jsDexPath, int flags) throws IOException, IllegalAccessException {

        Field pathListField = FieldUtils.getField(pathLoader.getClass(), "pathList");
        Object pathList = pathListField.get(pathLoader);
        ArrayList<Object> appendDexElems = new ArrayList<>();
        // The dex path string is split on colons. For example, "a.apk:b.apk" gives two entries,
        // each loaded and wrapped in turn.
        String[] paths = PluginPaths
                .getDexPaths(jsDexPath, flags).split(":");
        String optimizeDirectory = PluginStorage
                .getDexOptDir(jsDexPath, flags);
        for (String path : paths) {
            Object dexFile = DirectDex.native_load_direct_dex(path);
            // DexFile.loadDex is used only when DirectDex returns null. Its optimized output goes
            // to the dex-opt directory under a name from DexNames. An IOException here ends the
            // injection before dexElements is changed, so the loader is left as it was.
            if (dexFile == null) {

                dexFile = DexFile.loadDex(path, optimizeDirectory + File.separator + DexNames.getOptimizedName(path), 0);
            }
            Object dexElem = createElement(new File(path), dexFile);
            if (dexElem != null) {
                appendDexElems.add(dexElem);
            }
        }
        Object[] appendElementArr = appendDexElems.toArray();
        // 获取原有的elements
        Field dexElementsField = FieldUtils.getField(pathList.getClass(), "dexElements");
        Object[] originElements = (Object[]) dexElementsField.get(pathList);
        // 完成数组的添加
        Object[] newElements = (Object[]) Array.newInstance(originElements.getClass().getComponentType(), originElements.length + appendElementArr.length);
        System.arraycopy(originElements, 0, newElements, 0, originElements.length);
        // Existing elements keep their positions and the new ones follow. With 3 originals and 2
        // appended, indices 0 to 2 hold the originals and 3 to 4 hold the plugin's.
        System.arraycopy(appendElementArr, 0, newElements, originElements.length, appendElementArr.length);
        // 注入
        dexElementsField.set(pathList, newElements);
    }
}
