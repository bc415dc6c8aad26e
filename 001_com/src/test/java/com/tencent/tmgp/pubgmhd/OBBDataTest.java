/*
 * Pins the expansion-file table the engine checks: exactly one main entry with a fixed version
 * string and byte size, so any change to OBBData shows here.
 */
package com.tencent.tmgp.pubgmhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OBBDataTest {
    /** J13: the engine's expansion-file check expects one main file of this version and size. */
    @Test
    public void oneMainExpansionFile() {
        assertEquals(1, OBBData.xAPKS.length);
        assertTrue(OBBData.xAPKS[0].mIsMain);
        assertEquals("13800", OBBData.xAPKS[0].mFileVersion);
        // The size is in bytes and held as a long.
        assertEquals(1801470444L, OBBData.xAPKS[0].mFileSize);
    }
}
