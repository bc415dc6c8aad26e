/*
 * Stand-in for libTCUpload.so's event hand-off to the engine (the engine is not rebuilt): prints
 * each upload event that reaches it.
 */
#include <jni.h>
#include <stdio.h>
#include "com_tencent_pandora_libtcloudupload_TCloudUpload.h"

JNIEXPORT void JNICALL Java_com_tencent_pandora_libtcloudupload_TCloudUpload_nativePostUploadEvent
  (JNIEnv *env, jclass cls, jint event, jint sessionId, jint data, jstring text) {
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    printf("engine received nativePostUploadEvent(%d, %d, %d, %s)\n", event, sessionId, data, s ? s : "null");
    fflush(stdout);
    if (s) (*env)->ReleaseStringUTFChars(env, text, s);
}
