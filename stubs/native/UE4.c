/*
 * Stand-in for the game engine's native library: the engine-side callbacks that the SDK layers call.
 * The engine is not rebuilt; each callback prints what it receives.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *name, jstring text) {
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    printf("engine received %s(%s)\n", name, s ? s : "null");
    fflush(stdout);
    if (s) (*env)->ReleaseStringUTFChars(env, text, s);
}

/* p6: the live plug-in's messages and the payment bridge's results */
JNIEXPORT void JNICALL Java_com_tencent_tga_livesdk_TGAPluginManager_callHost(JNIEnv *env, jclass c, jint type, jstring info) {
    printf("engine received clientType %d: ", (int) type);
    print(env, "callHost", info);
}

JNIEXPORT void JNICALL Java_com_tencent_midas_comm_jni_JNIAdapter_PayCallBack(JNIEnv *env, jclass c, jobject response) {
    jclass cls = (*env)->GetObjectClass(env, response);
    jint code = (*env)->GetIntField(env, response, (*env)->GetFieldID(env, cls, "resultCode", "I"));
    printf("engine received PayCallBack(resultCode=%d)\n", (int) code);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_tencent_midas_comm_jni_JNIAdapter_NeedLogin(JNIEnv *env, jclass c) {
    print(env, "NeedLogin", NULL);
}

JNIEXPORT void JNICALL Java_com_tencent_midas_comm_jni_JNIAdapter_NetFinish(JNIEnv *env, jclass c, jstring id, jstring result) {
    print(env, "NetFinish", id);
    print(env, "NetFinish result", result);
}

JNIEXPORT void JNICALL Java_com_tencent_midas_comm_jni_JNIAdapter_NetStop(JNIEnv *env, jclass c, jstring id) {
    print(env, "NetStop", id);
}

JNIEXPORT void JNICALL Java_com_tencent_midas_comm_jni_JNIAdapter_NetError(JNIEnv *env, jclass c, jstring id, jint code, jstring msg) {
    printf("engine received NetError code %d: ", (int) code);
    print(env, "NetError", msg);
}

/* p5: the broadcasting SDK's replies to an engine-type-2 game */
JNIEXPORT void JNICALL Java_com_tencent_estvbc_manager_gamecaller_UE4GameCaller_callHost(JNIEnv *env, jclass c, jint gameId, jstring para) {
    printf("engine received clientType %d: ", (int) gameId);
    print(env, "callHost", para);
}

/* p8b: the web overlay, the BLE pad and the screenshot detector */
JNIEXPORT void JNICALL Java_com_tencent_tmgp_pubgmhd_MyWebview_J2C(JNIEnv *env, jobject o, jstring url) {
    print(env, "J2C", url);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_pubgmhd_JNIBLEAdapterWrapper_JNIBLEAdapterCallback(JNIEnv *env, jobject o, jstring type, jstring content) {
    print(env, "JNIBLEAdapterCallback", type);
    print(env, "JNIBLEAdapterCallback content", content);
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_pubgmhd_ScreenShotListenManager_ScreenshotCallback(JNIEnv *env, jobject o, jstring path) {
    print(env, "ScreenshotCallback", path);
}

/* p3a: the screen recorder's results for the engine's listener pointer */
JNIEXPORT void JNICALL Java_com_rallaria_pandora_srp_ScreenRecordAssistant_nativeOnRecordResult(JNIEnv *env, jclass c,
        jint eventID, jint errorCode, jstring extraInfo, jlong listenerPtr) {
    const char *s = extraInfo ? (*env)->GetStringUTFChars(env, extraInfo, NULL) : NULL;
    printf("engine received onRecordResult(%d, %d, %s) at listener %lld\n", (int) eventID, (int) errorCode,
            s ? s : "null", (long long) listenerPtr);
    fflush(stdout);
    if (s) (*env)->ReleaseStringUTFChars(env, extraInfo, s);
}
