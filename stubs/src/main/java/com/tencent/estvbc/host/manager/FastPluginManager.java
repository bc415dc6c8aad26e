/*
 * Stand-in for the plug-in framework's manager base class (named in the host's own package, as
 * EsTvPluginManager uses it). Installing unpacks the plug-in zip; the plug-in itself is absent, so
 * preloading, starting its activities and calling its methods are reported, not run.
 */
package com.tencent.estvbc.host.manager;

import android.content.Context;
import android.content.Intent;

import com.tencent.estv.shadow.core.common.Logger;
import com.tencent.estv.shadow.core.common.LoggerFactory;
import com.tencent.estv.shadow.core.manager.installplugin.InstalledPlugin;
import com.tencent.estv.shadow.dynamic.host.PluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class FastPluginManager implements PluginManager {
    private final Context mHostContext;

    public FastPluginManager(Context context) {
        mHostContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract String getName();

    protected abstract String getPluginProcessServiceName(String partKey);

    private Logger log() {
        return LoggerFactory.getLogger(FastPluginManager.class);
    }

    public InstalledPlugin installPlugin(String zip, String hash, boolean odex) throws Exception {
        if (zip == null || !new File(zip).isFile()) {
            throw new FileNotFoundException("plugin zip not found: " + zip);
        }
        File dir = new File(mHostContext.getDir(getName() + "_plugins", Context.MODE_PRIVATE), new File(zip).getName() + ".d");
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream os = new FileOutputStream(out);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
        new File(dir, "lib").mkdirs();
        log().info("installPlugin " + zip + " -> " + dir);
        return new InstalledPlugin(dir);
    }

    public void preloadPlugin(InstalledPlugin installedPlugin, String partKey) {
        log().info("preloadPlugin " + partKey + " in " + getPluginProcessServiceName(partKey));
    }

    public void startPluginActivity(InstalledPlugin installedPlugin, String partKey, Intent pluginIntent) {
        log().info("startPluginActivity " + pluginIntent.getComponent() + " extras " + pluginIntent.getExtras()
                + " in " + getPluginProcessServiceName(partKey));
    }

    public Object callMethod(String partKey, String className, String methodName, String params) {
        log().info("callMethod " + className + "." + methodName + "(" + params + ") in "
                + getPluginProcessServiceName(partKey));
        return null;
    }
}
