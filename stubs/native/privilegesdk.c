/*
 * Stand-in for the game's native side of the privilege SDK (PrivilegeSDKJNIBridge's four result
 * callbacks, which the game's engine library registers). The engine is not rebuilt: each callback
 * prints what the engine would receive.
 */
#include <stdio.h>
#include "com_tencent_igame_priority_sdk_PrivilegeSDKJNIBridge.h"

static void print(JNIEnv *env, const char *prefix, jstring s, const char *suffix) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    printf("%s%s%s", prefix, c ? c : "null", suffix);
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_tencent_igame_priority_sdk_PrivilegeSDKJNIBridge_onFailed
  (JNIEnv *env, jclass cls, jint code, jstring msg) {
    printf("engine received onFailed(%d, ", (int) code);
    print(env, "", msg, ")\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_tencent_igame_priority_sdk_PrivilegeSDKJNIBridge_onGetConfigInfo
  (JNIEnv *env, jclass cls, jint code, jstring msg, jboolean show, jboolean redDot, jstring extra) {
    printf("engine received onGetConfigInfo(%d, ", (int) code);
    print(env, "", msg, ", ");
    printf("%s, %s, ", show ? "true" : "false", redDot ? "true" : "false");
    print(env, "", extra, ")\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_tencent_igame_priority_sdk_PrivilegeSDKJNIBridge_onGetToken
  (JNIEnv *env, jclass cls, jstring deviceId, jstring token, jint expire, jstring authUrl) {
    print(env, "engine received onGetToken(", deviceId, ", ");
    print(env, "", token, ", ");
    printf("%d, ", (int) expire);
    print(env, "", authUrl, ")\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_tencent_igame_priority_sdk_PrivilegeSDKJNIBridge_onProgress
  (JNIEnv *env, jclass cls, jstring msg) {
    print(env, "engine received onProgress(", msg, ")\n");
    fflush(stdout);
}
