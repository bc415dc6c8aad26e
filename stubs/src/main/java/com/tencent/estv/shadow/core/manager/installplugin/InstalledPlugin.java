/*
 * Stand-in for the plug-in framework's record of an installed plug-in: the folder that its zip was
 * unpacked into, with the native libraries under lib/.
 */
package com.tencent.estv.shadow.core.manager.installplugin;

import java.io.File;

public class InstalledPlugin {
    private final File mDir;

    public InstalledPlugin(File dir) {
        mDir = dir;
    }

    public Part getPlugin(String partKey) {
        return new Part(new File(mDir, "lib"));
    }

    public static class Part {
        public final File libraryDir;

        Part(File libraryDir) {
            this.libraryDir = libraryDir;
        }
    }
}
