/*
 * Inflates layouts against the plugin context of one named package and is shared as a lazily
 * created static instance. onCreateView resolves short tag names by trying framework package
 * prefixes in order before deferring to the base class. releaseDLPluginInflater clears the shared
 * instance, so the next getInstance builds a new one.
 */
package com.talvadex.dynamicload.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class DLPluginLayoutInflater extends LayoutInflater {

    private static final String sClassPrefixList[] = {
            "android.widget.",
            "android.view.",
            "android.support.v4.view.",
    };

	private static DLPluginLayoutInflater sInstance = null;

	public DLPluginLayoutInflater(Context context) {
		// The inflater's context is the plugin context that the manager holds for this package
		// name.
		super(DLPluginManager.getInstance(context).getPackage("com.tencent.tga.plugin").getPluginContext());
	}

    public static DLPluginLayoutInflater getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance.
        if (sInstance == null) {
            sInstance = new DLPluginLayoutInflater(context);
        }
        return sInstance;
    }

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {

        // For the tag "TextView", tries android.widget.TextView, then android.view.TextView, then
        // the support prefix; the first non-null view is returned.
        for(String prefix : sClassPrefixList) {
            try {
                View view = createView(name, prefix, attrs);
                if(view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // In this case we want to let the base class take a crack
                // at it.
            }
        }

		return super.onCreateView(name, attrs);
	}

	@Override
	public LayoutInflater cloneInContext(Context newContext) {
		// Ignores newContext, so any clone keeps the plugin context.
		return this;
	}

	public void releaseDLPluginInflater(){
		sInstance = null;
	}
	
}
