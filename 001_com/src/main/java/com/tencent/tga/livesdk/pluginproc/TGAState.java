/*
 * Process-wide mutable status flags for initialisation and firing, stored as static fields on the
 * enums.
 */
package com.tencent.tga.livesdk.pluginproc;

public interface TGAState {
    enum Init {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED;

        public static Init curState = Init.UNINITIALIZED;
    }

    enum Fire {
        DOING,
        DONE;

        public static Fire curState = DONE;
    }
}
