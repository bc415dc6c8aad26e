/*
 * Stand-in for the recorder's native codec library libMMCodecSdk.so (not in the tree; the codecs
 * are not rebuilt). Only what the jobs reach: the result callback, cut-and-merge (each output is a
 * copy of its source, and the kept spans' places in the output are worked out and handed back
 * through the callback as the library does), media info (the file size only), the in-game
 * audio source (none: the engine's sound is not here) and the header/tail merge (IRecorderProtocol's
 * VideoMergeNdk: header, clip and tail joined byte by byte, the result handed to the recorder's
 * result listener as an earlier merge output is).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>
#include "com_rallaria_pandora_srp_sdk_MMCodecSdk.h"
#include "com_rallaria_pandora_nsr_IRecorderProtocol.h"

static jobject g_callback;

JNIEXPORT jboolean JNICALL Java_com_rallaria_pandora_srp_sdk_MMCodecSdk_SetCallback
  (JNIEnv *env, jobject self, jclass cls, jobject callback) {
    if (g_callback) (*env)->DeleteGlobalRef(env, g_callback);
    g_callback = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    return JNI_TRUE;
}

static const char *field_string(JNIEnv *env, jobject obj, const char *name, jstring *holder) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    *holder = (jstring) (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"));
    return *holder ? (*env)->GetStringUTFChars(env, *holder, NULL) : NULL;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb"), *out;
    char buf[65536];
    size_t n;
    if (!in) return -1;
    out = fopen(to, "wb");
    if (!out) { fclose(in); return -1; }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    fclose(in);
    fclose(out);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rallaria_pandora_srp_sdk_MMCodecSdk_VideoCutMerge
  (JNIEnv *env, jobject self, jobjectArray infos) {
    jsize count = infos ? (*env)->GetArrayLength(env, infos) : 0, i, j;
    jclass longArray = (*env)->FindClass(env, "[J");
    jobjectArray starts = (*env)->NewObjectArray(env, count, longArray, NULL);
    jobjectArray ends = (*env)->NewObjectArray(env, count, longArray, NULL);
    int failed = 0;
    for (i = 0; i < count; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, infos, i);
        jclass cls = (*env)->GetObjectClass(env, info);
        jstring srcHolder, destHolder;
        const char *src = field_string(env, info, "srcVideoPath", &srcHolder);
        const char *dest = field_string(env, info, "destVideoPath", &destHolder);
        jobjectArray tss = (jobjectArray) (*env)->GetObjectField(env, info,
                (*env)->GetFieldID(env, cls, "timestamps", "[Lcom/rallaria/pandora/srp/sdk/Timestamp;"));
        jsize n = tss ? (*env)->GetArrayLength(env, tss) : 0;
        jlong *s = calloc(n > 0 ? n : 1, sizeof(jlong)), *e = calloc(n > 0 ? n : 1, sizeof(jlong)), at = 0;
        jlongArray sa = (*env)->NewLongArray(env, n), ea = (*env)->NewLongArray(env, n);
        if (!src || !dest || copy_file(src, dest) != 0) failed = 1;
        for (j = 0; j < n; j++) {
            jobject ts = (*env)->GetObjectArrayElement(env, tss, j);
            if (ts) {
                jclass tcls = (*env)->GetObjectClass(env, ts);
                jlong st = (*env)->GetLongField(env, ts, (*env)->GetFieldID(env, tcls, "startTime", "J"));
                jlong et = (*env)->GetLongField(env, ts, (*env)->GetFieldID(env, tcls, "endTime", "J"));
                s[j] = at;
                at += et - st;
                e[j] = at;
            }
        }
        (*env)->SetLongArrayRegion(env, sa, 0, n, s);
        (*env)->SetLongArrayRegion(env, ea, 0, n, e);
        (*env)->SetObjectArrayElement(env, starts, i, sa);
        (*env)->SetObjectArrayElement(env, ends, i, ea);
        free(s);
        free(e);
        if (src) (*env)->ReleaseStringUTFChars(env, srcHolder, src);
        if (dest) (*env)->ReleaseStringUTFChars(env, destHolder, dest);
    }
    if (failed) return -1;
    if (g_callback) {
        jclass cls = (*env)->GetObjectClass(env, g_callback);
        (*env)->CallVoidMethod(env, g_callback, (*env)->GetMethodID(env, cls, "onVideoTime", "([[J[[J)V"), starts, ends);
    }
    return 0;
}

JNIEXPORT jfloatArray JNICALL Java_com_rallaria_pandora_srp_sdk_MMCodecSdk_GetMediaInfo
  (JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    struct stat st;
    int found = stat(p, &st) == 0;
    jfloatArray result = (*env)->NewFloatArray(env, found ? 1 : 0);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (found) {
        jfloat size = (jfloat) st.st_size;
        (*env)->SetFloatArrayRegion(env, result, 0, 1, &size);
    }
    return result;
}

JNIEXPORT jint JNICALL Java_com_rallaria_pandora_srp_sdk_MMCodecSdk_GetAudioSamplesPerFrame
  (JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jintArray JNICALL Java_com_rallaria_pandora_srp_sdk_MMCodecSdk_GetAudioConfig
  (JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_rallaria_pandora_srp_sdk_MMCodecSdk_ReadAudioData
  (JNIEnv *env, jobject self, jobject buffer, jint capacity) {
    return 0;
}

/* an empty or missing (null) part is left out; one that cannot be read fails the merge */
static int append_file(JNIEnv *env, jstring path, FILE *out) {
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    FILE *in = p && *p ? fopen(p, "rb") : NULL;
    int failed = p && *p && !in;
    char buf[65536];
    size_t n;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    if (!in) return failed;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    fclose(in);
    return 0;
}

JNIEXPORT void JNICALL Java_com_rallaria_pandora_nsr_IRecorderProtocol_VideoMergeNdk
  (JNIEnv *env, jobject self, jint eventID, jstring src, jstring dest, jstring header, jstring tail) {
    const char *d = (*env)->GetStringUTFChars(env, dest, NULL);
    FILE *out = fopen(d, "wb");
    int failed = !out || append_file(env, header, out) || append_file(env, src, out) || append_file(env, tail, out);
    jmethodID dispatch = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "dispatchResult", "(IILjava/lang/String;)V");
    if (out) {
        fclose(out);
        if (failed) remove(d);
    }
    (*env)->ReleaseStringUTFChars(env, dest, d);
    (*env)->CallVoidMethod(env, self, dispatch, eventID, failed ? -1 : 0,
            failed ? (*env)->NewStringUTF(env, "merge failed") : dest);
}
