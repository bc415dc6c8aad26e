/*
 * Stand-in for the embedded UI engine SDK's file callback (not in the tree).
 */
package com.pelronix.embedded.Native;

public interface IPxNativeFileLoadListener {
    void OnLoadedCall(int loadId, String filePath, int extendInfo, byte[] data);
}
