/* Stand-in for the host's native bridge of the web layer (libslugsdk): prints what the host receives. */
#include <stdio.h>
#include "com_tencent_slugsdk_util_SlugNativeUtil.h"

JNIEXPORT void JNICALL Java_com_tencent_slugsdk_util_SlugNativeUtil_nativeCallHost(JNIEnv *env, jclass cls) {
    printf("[host] slugsdk callHost: the web layer closed\n");
    fflush(stdout);
}
