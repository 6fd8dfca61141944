/*
 * Stand-in for the native side of inter.Inter (the Go tunnel library, libgojni.so, built with
 * gomobile; a device this machine does not have). It implements the JNI functions that the app
 * calls and opens no tunnel: startTun accepts a setting that carries a tun fd and a proxy address,
 * and no bytes are counted. Built by build.sh beside this file.
 */
#include <jni.h>
#include <string.h>

#define START_OK 100
#define START_BAD_SETTING 1

static long long up_bytes;
static long long down_bytes;

/* The text after "key": in the JSON json, or NULL. */
static const char *value_of(const char *json, const char *key) {
    size_t len = strlen(key);
    const char *p;
    for (const char *at = strstr(json, key); at != NULL; at = strstr(at + len, key)) {
        if (at == json || at[-1] != '"' || at[len] != '"') continue;
        p = at + len + 1;
        while (*p == ' ') p++;
        if (*p != ':') continue;
        p++;
        while (*p == ' ') p++;
        return p;
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_inter_Inter__1init(JNIEnv *env, jclass cls) {
}

JNIEXPORT jstring JNICALL Java_inter_Inter_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "tunnel stand-in 1.0 (no tunnel)");
}

JNIEXPORT jlong JNICALL Java_inter_Inter_startTun(JNIEnv *env, jclass cls, jstring setting,
                                                  jobject protect, jobject ip, jobject domain) {
    if (setting == NULL) return START_BAD_SETTING;
    const char *json = (*env)->GetStringUTFChars(env, setting, NULL);
    const char *fd = value_of(json, "tunFd");
    const char *proxy = value_of(json, "proxyAddr");
    int ok = fd != NULL && *fd >= '0' && *fd <= '9' && proxy != NULL && proxy[0] == '"' && proxy[1] != '"';
    (*env)->ReleaseStringUTFChars(env, setting, json);
    if (!ok) return START_BAD_SETTING;
    up_bytes = 0;
    down_bytes = 0;
    return START_OK;
}

JNIEXPORT void JNICALL Java_inter_Inter_stopTun(JNIEnv *env, jclass cls) {
}

JNIEXPORT jlong JNICALL Java_inter_Inter_getUpLoad(JNIEnv *env, jclass cls) {
    return up_bytes;
}

JNIEXPORT jlong JNICALL Java_inter_Inter_getDownLoad(JNIEnv *env, jclass cls) {
    return down_bytes;
}
