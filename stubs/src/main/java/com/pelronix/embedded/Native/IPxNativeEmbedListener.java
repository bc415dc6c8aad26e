/*
 * Stand-in for the embedded UI engine SDK's host listener (not in the tree): the engine's logs and
 * file requests.
 */
package com.pelronix.embedded.Native;

import com.pelronix.embedded.EPxLogGroupType;
import com.pelronix.embedded.EPxLogLevelType;

import java.io.IOException;

public interface IPxNativeEmbedListener {
    boolean OnJniLog(EPxLogGroupType group, EPxLogLevelType level, String log) throws IOException;

    boolean StartLoadFile(int loadId, String filePath, int extendInfo, IPxNativeFileLoadListener callback) throws IOException;

    boolean StopLoadFile(int loadId, String filePath, int extendInfo) throws IOException;
}
