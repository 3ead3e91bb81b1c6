/*
 * Stand-in for the native game library (libNEOnlineUnityHelper.so and the C++ game behind it),
 * which can't be had here. It implements every native method of the project: the context init
 * hands the activity to BQJNIHelper.setContext as the game does, each callback is recorded in
 * org.cocos2dx.lib.NativeCalls, and no payment licence key is given.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *fmt, ...) {
    char buf[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass cls = (*env)->FindClass(env, "org/cocos2dx/lib/NativeCalls");
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "record", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, mid, (*env)->NewStringUTF(env, buf));
}

static void recordStrings(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    if (b) {
        record(env, "%s(%s,%s)", name, sa ? sa : "null", sb);
    } else {
        record(env, "%s(%s)", name, sa ? sa : "null");
    }
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

static void setContext(JNIEnv *env, jobject activity) {
    jclass cls = (*env)->FindClass(env, "jp/co/zenledex/bisque/lib/BQJNIHelper");
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "setContext", "(Landroid/app/Activity;)V");
    (*env)->CallStaticVoidMethod(env, cls, mid, activity);
}

/* jp.co.zenledex.bisque.lib.BQJNIHelper */
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQJNIHelper_initNativeContext(JNIEnv *env, jclass c, jobject acc) {
    setContext(env, acc);
    record(env, "initNativeContext()");
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQJNIHelper_initNativeContextDisableSound(JNIEnv *env, jclass c, jobject acc) {
    setContext(env, acc);
    record(env, "initNativeContextDisableSound()");
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQJNIHelper_enterAudioSilentMode(JNIEnv *env, jclass c) {
    record(env, "enterAudioSilentMode()");
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQJNIHelper_leaveAudioSilentMode(JNIEnv *env, jclass c) {
    record(env, "leaveAudioSilentMode()");
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQJNIHelper_abort(JNIEnv *env, jclass c) {
    record(env, "abort()");
}

/* jp.co.zenledex.bisque.lib.BQPermissionHelper */
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQPermissionHelper_nativeCheckPermission(JNIEnv *env, jclass c, jint result) {
    record(env, "nativeCheckPermission(%d)", result);
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQPermissionHelper_nativeShouldShowRequestPermissionRationale(JNIEnv *env, jclass c, jboolean show) {
    record(env, "nativeShouldShowRequestPermissionRationale(%s)", show ? "true" : "false");
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQPermissionHelper_nativePermissionResult(JNIEnv *env, jclass c, jboolean granted) {
    record(env, "nativePermissionResult(%s)", granted ? "true" : "false");
}

/* jp.co.zenledex.bisque.lib.BQGeoLocationHeloper */
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQGeoLocationHeloper_lockationChangedKallBacqk(JNIEnv *env, jclass c, jdouble lat, jdouble lon, jfloat acc) {
    record(env, "lockationChangedKallBacqk(%.6f,%.6f,%.1f)", lat, lon, acc);
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQGeoLocationHeloper_providerDisabledKallBacqk(JNIEnv *env, jclass c) {
    record(env, "providerDisabledKallBacqk()");
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQGeoLocationHeloper_providerEnabledKallBacqk(JNIEnv *env, jclass c) {
    record(env, "providerEnabledKallBacqk()");
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQGeoLocationHeloper_statusChangedKallBacqk(JNIEnv *env, jclass c) {
    record(env, "statusChangedKallBacqk()");
}

/* jp.co.zenledex.bisque.lib.BQArtilleryJava and BQHandler */
JNIEXPORT jboolean JNICALL Java_jp_co_zenledex_bisque_lib_BQArtilleryJava_callbackMethod(JNIEnv *env, jobject self, jlong klass) {
    record(env, "callbackMethod(%lld)", (long long) klass);
    return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQHandler_nativeCallbackFuncForHandlerPost(JNIEnv *env, jclass c, jint idx) {
    record(env, "nativeCallbackFuncForHandlerPost(%d)", idx);
}

/* jp.co.zenledex.bisque.lib.gluecocos */
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_gluecocos_DRFileSystemNotifyHelper_nativeCallbackFuncForReceiveNotify(JNIEnv *env, jclass c, jstring event, jstring path) {
    recordStrings(env, "nativeCallbackFuncForReceiveNotify", event, path);
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_gluecocos_DRBackgroundTaskHelper_nativeCallbackFuncForTask(JNIEnv *env, jclass c, jstring uuid) {
    recordStrings(env, "nativeCallbackFuncForTask", uuid, NULL);
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_gluecocos_DRBackgroundTaskHelper_nativeCallbackFuncForFinish(JNIEnv *env, jclass c, jstring uuid) {
    recordStrings(env, "nativeCallbackFuncForFinish", uuid, NULL);
}

/* jp.co.zenledex.bisque.lib.AppConfigure: the game holds no key here, and none is made. */
JNIEXPORT jstring JNICALL Java_jp_co_zenledex_bisque_lib_AppConfigure_getPaymentLicenseKey(JNIEnv *env, jclass c) {
    return NULL;
}
JNIEXPORT jstring JNICALL Java_jp_co_zenledex_bisque_lib_AppConfigure_getWebViewErrorTemplate(JNIEnv *env, jclass c) {
    return NULL;
}

/* jp.co.zenledex.bisque.lib.Notification.BQNotificationManagerHelper */
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_Notification_BQNotificationManagerHelper_nativeReceiveRegisterForRemoteNotification(JNIEnv *env, jclass c, jstring token) {
    recordStrings(env, "nativeReceiveRegisterForRemoteNotification", token, NULL);
}
JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_Notification_BQNotificationManagerHelper_nativeReceiveRemoteNotification(JNIEnv *env, jclass c, jstring message) {
    recordStrings(env, "nativeReceiveRemoteNotification", message, NULL);
}

/* jp.co.zenledex.application.AppActivityDelegate */
JNIEXPORT void JNICALL Java_jp_co_zenledex_application_AppActivityDelegate_nativeOnURLOpened(JNIEnv *env, jclass c, jstring url) {
    recordStrings(env, "nativeOnURLOpened", url, NULL);
}
