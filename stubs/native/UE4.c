/*
 * Stand-in for the engine's native side of the screen recorder's results (the engine's library,
 * not rebuilt): prints each result that reaches the listener pointer.
 */
#include <jni.h>
#include <stdio.h>
#include "com_rallaria_pandora_srp_ScreenRecordAssistant.h"

JNIEXPORT void JNICALL Java_com_rallaria_pandora_srp_ScreenRecordAssistant_nativeOnRecordResult
  (JNIEnv *env, jclass cls, jint eventID, jint errorCode, jstring extraInfo, jlong listenerPtr) {
    const char *s = extraInfo ? (*env)->GetStringUTFChars(env, extraInfo, NULL) : NULL;
    printf("engine received onRecordResult(%d, %d, %s) at listener %lld\n", eventID, errorCode,
           s ? s : "null", (long long) listenerPtr);
    fflush(stdout);
    if (s) (*env)->ReleaseStringUTFChars(env, extraInfo, s);
}
