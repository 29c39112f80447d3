/*
 * Loads filter plugins from an apk-format file at a given path. It builds a Resources object over
 * the file's assets and a DexClassLoader over its code, then constructs the class
 * <packageName>.PluginFilter with the host Context and the plugin Resources. loadFilter needs both
 * the resources and the class loader to succeed, while loadFilterIcon reads only the resources.
 * Failures surface as a null result rather than an exception.
 */
package com.cyranex.android.livewallpaper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.miritix.camera.android.filter.core.GPUImageFilter;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PluginFilterLoader {

    /**
     * AssetManager's no-argument constructor and addAssetPath are not in the public SDK, so both
     * are reached by reflection. The host's display metrics and configuration are reused, so
     * plugin resources resolve for the same screen. Any reflection failure returns null.
     */
    public static Resources loadResources(Context context, String path)
    {
        try {
            Class assetManagerClass = Class
                    .forName("android.content.res.AssetManager");

            // 创建AssetManager实例
            Object assetManager = assetManagerClass.newInstance();

            // 获取addAssetPath方法
            Method addAssetPathMethod = assetManagerClass.getDeclaredMethod(
                    "addAssetPath", String.class);

            // 将assets文件加中添加apk文件
            addAssetPathMethod.invoke(assetManager, path);

            Resources superResources = context.getResources();

            // 创建插件的Resources实例
            Constructor constructor = Resources.class.getConstructor(
                    new Class[]{assetManagerClass,
                            superResources.getDisplayMetrics().getClass(),
                            superResources.getConfiguration().getClass()});

            return (Resources) constructor.newInstance(assetManager,
                    superResources.getDisplayMetrics(),
                    superResources.getConfiguration());
        }catch(Exception e){
            return null;
        }
    }


    /**
     * For packageName "a.b" this loads "a.b.PluginFilter". It returns null if that class is
     * missing, lacks a (Context, Resources) constructor, or is not a GPUImageFilter, because the
     * failed cast is caught as a Throwable.
     */
    public static GPUImageFilter loadFilter(Context context, String path, String packageName){
        Resources pluginResources = loadResources(context, path);
        if (pluginResources == null) {
            return null;
        }
        DexClassLoader loader = createClassLoader(context, path);
        if (loader == null) {
            return null;
        }
        try {
            // The plugin apk provides its filter as <packageName>.PluginFilter
            Class<?> clazz = loader.loadClass(packageName + ".PluginFilter");
            Constructor<?> constructor = clazz.getConstructor(Context.class, Resources.class);
            return (GPUImageFilter) constructor.newInstance(context, pluginResources);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The host class loader is the parent, so shared types such as GPUImageFilter resolve to the
     * host's classes and the cast in loadFilter works. Plugin native libraries are searched in the
     * host's native library directory.
     */
    public static DexClassLoader createClassLoader(Context context, String path){
        String nativeLibraryDir;
        final ApplicationInfo ai = context.getApplicationInfo();
        // ApplicationInfo.nativeLibraryDir exists only after Froyo; older versions get the
        // conventional data-directory path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            nativeLibraryDir = ai.nativeLibraryDir;
        }else{
            nativeLibraryDir = "/data/data/" + ai.packageName + "/lib/";
        }
        DexClassLoader classLoader = null;
        try {
            // Optimised dex output goes to a private app directory that getDir creates if it is
            // absent. Any failure here leaves the loader null.
            final File dexOutputDir = context.getDir("cache", Context.MODE_PRIVATE);
            classLoader = new DexClassLoader(path, dexOutputDir.getAbsolutePath(), nativeLibraryDir, context.getClassLoader());
        }catch(Throwable e){
        }
        return classLoader;
    }

    /**
     * Looks up the "filter_icon" drawable in the plugin's package. If it is absent, getIdentifier
     * returns 0 and getDrawable throws; that is caught, and null is returned.
     */
    public static Drawable loadFilterIcon(Context context, String path, String packageName){
        Drawable mDrawable = null;
        Resources pluginResources = loadResources(context, path);
        if (pluginResources != null) {
            try {
                int id = pluginResources.getIdentifier("filter_icon",
                        "drawable", packageName);
                mDrawable = pluginResources.getDrawable(id);
            } catch (Throwable exception) {

            }
        }
        return mDrawable;
    }

    /**
     * A null filter counts as not supporting intensity.
     */
    public static boolean supportsIntensity(GPUImageFilter filter){
        if(filter == null){
            return false;
        }
        return filter.isSupportIntensity();
    }

}
