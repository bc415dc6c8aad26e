/*
 * Stand-in for the embedded UI engine SDK's script VM (not in the tree). No script runs: DoFile
 * asks the host for the script through the engine, and SendMessage is answered "ok" once a script
 * is loaded, and null (a timeout) when none is.
 */
package com.pelronix.embedded;

import android.util.Log;

import com.pelronix.embedded.Native.PxEmbedNative;

public class PxVm {
    private static int sNextId = 1;
    private IPxVmListener mListener;
    private int mVmId = -1;
    private byte[] mScript;

    public void SetPxVmListener(IPxVmListener listener) {
        mListener = listener;
    }

    public void Init(boolean meta, int parentId) {
        mVmId = sNextId++;
    }

    public void DoFile(String path, int vmId) {
        mScript = PxEmbedNative.LoadFile(path);
        Log.i("PxVm", "DoFile " + path + (mScript == null ? ": not found" : ": " + mScript.length + " bytes"));
    }

    public String SendMessage(String message, int vmId, int timeoutMs) {
        Log.i("PxVm", "message to vm " + vmId + ": " + message);
        return mScript == null ? null : "ok";
    }

    public int VmId() {
        return mVmId;
    }

    public void Destroy(int vmId) {
        mScript = null;
        mVmId = -1;
    }
}
