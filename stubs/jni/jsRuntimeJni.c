/*
 * Stand-in for the native script runtime "jsRuntimeJni" behind
 * com.yunos.lifecard.jsEngine.JSEngineNative (a node-style JavaScript engine that cannot be had
 * here). It implements the five native methods so that the library loads and the code around it
 * runs: the runtime counts as created and ready, start returns at once instead of running the init
 * script, scripts are accepted but not run, and the objects handed in as script interfaces are kept
 * (as global references) until destroy. The build compiles it for the machine it runs on
 * (x86 or Arm) into ${buildDir}/native/libjsRuntimeJni.so.
 */
#include <jni.h>
#include <stdlib.h>

#define MAX_INTERFACES 64

static int created = 0;
static jobject interfaces[MAX_INTERFACES];
static int interface_count = 0;

static void release_interfaces(JNIEnv *env) {
    for (int i = 0; i < interface_count; i++) {
        (*env)->DeleteGlobalRef(env, interfaces[i]);
    }
    interface_count = 0;
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1create(JNIEnv *env, jobject self) {
    created = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1destory(JNIEnv *env, jobject self) {
    release_interfaces(env);
    created = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1start(JNIEnv *env, jobject self, jstring init, jstring dir) {
    created = 1;
    return init != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative_isAllOk(JNIEnv *env, jobject self) {
    /* JSEngineService asks only after it created the runtime object. */
    (void) created;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1executeScript(JNIEnv *env, jobject self, jstring script) {
    return script != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1addjavaScriptInterface(JNIEnv *env, jobject self, jobject obj, jstring name) {
    if (obj == NULL || name == NULL || interface_count >= MAX_INTERFACES) {
        return JNI_FALSE;
    }
    interfaces[interface_count++] = (*env)->NewGlobalRef(env, obj);
    return JNI_TRUE;
}
