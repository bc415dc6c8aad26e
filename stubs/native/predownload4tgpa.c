/*
 * Stand-in for the pre-download library (outside native code). The download server is not rebuilt:
 * a load that is started finds no files to fetch, so the first tick reports an empty file list and
 * success back through the Java callbacks.
 */
#include <jni.h>
#include <stdio.h>

static int loading = 0;

JNIEXPORT void JNICALL Java_com_tencent_tmgp_pubgmhd_PreDownload4TGPA_OnJNICreate(JNIEnv *env, jobject o, jstring ext, jstring apk) {
    const char *s = (*env)->GetStringUTFChars(env, ext, NULL);
    printf("predownload OnJNICreate %s\n", s);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, ext, s);
}

JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_pubgmhd_PreDownload4TGPA_StartLoad(JNIEnv *env, jobject o) {
    loading = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_pubgmhd_PreDownload4TGPA_StopLoad(JNIEnv *env, jobject o) {
    loading = 0;
}

JNIEXPORT void JNICALL Java_com_tencent_tmgp_pubgmhd_PreDownload4TGPA_Tick(JNIEnv *env, jobject o) {
    if (!loading) return;
    loading = 0;
    jclass cls = (*env)->GetObjectClass(env, o);
    jobjectArray names = (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
    jlongArray sizes = (*env)->NewLongArray(env, 0);
    (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, cls, "onDownloadInit", "([Ljava/lang/String;[JI)V"), names, sizes, 0);
    (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, cls, "onDownloadSuccess", "()V"));
}
