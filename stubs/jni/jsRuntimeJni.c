/*
 * Stand-in for the native script runtime "jsRuntimeJni" behind
 * com.yunos.lifecard.jsEngine.JSEngineNative (a node-style JavaScript engine that cannot be had
 * here). Each of the native methods hands its call to the static method of the same job in the
 * Java class com.yunos.jsruntime.stub.RhinoRuntime (stubs/), which runs the scripts with Rhino in
 * one scope: create, destroy, start (evaluates the init script), isAllOk, executeScript and
 * addJavascriptInterface; start and isAllOk also get the JSEngineNative object, so a new engine is
 * not ready before its own start. The class is found with FindClass, which from within a native
 * method of JSEngineNative (every call here runs on the Java thread that called one) uses the class
 * loader that loaded JSEngineNative, the one of the app's own class space. The build compiles this
 * file for the machine it runs on (x86 or Arm) into ${buildDir}/native/libjsRuntimeJni.so.
 */
#include <jni.h>
#include <stdarg.h>

#define RUNTIME_CLASS "com/yunos/jsruntime/stub/RhinoRuntime"

static jclass runtime_class(JNIEnv *env, jobject self) {
    return (*env)->FindClass(env, RUNTIME_CLASS);
}

/* Calls RhinoRuntime.method(...) returning boolean; a pending Java exception goes back to the caller. */
static jboolean call_runtime(JNIEnv *env, jobject self, const char *method, const char *sig, ...) {
    jboolean result = JNI_FALSE;
    jclass cls = runtime_class(env, self);
    if (cls != NULL) {
        jmethodID mid = (*env)->GetStaticMethodID(env, cls, method, sig);
        if (mid != NULL) {
            va_list args;
            va_start(args, sig);
            result = (*env)->CallStaticBooleanMethodV(env, cls, mid, args);
            va_end(args);
        }
        (*env)->DeleteLocalRef(env, cls);
    }
    return result;
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1create(JNIEnv *env, jobject self) {
    return call_runtime(env, self, "create", "()Z");
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1destory(JNIEnv *env, jobject self) {
    return call_runtime(env, self, "destroy", "()Z");
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1start(JNIEnv *env, jobject self, jstring init, jstring dir) {
    return call_runtime(env, self, "start", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)Z", self, init, dir);
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative_isAllOk(JNIEnv *env, jobject self) {
    return call_runtime(env, self, "isAllOk", "(Ljava/lang/Object;)Z", self);
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1executeScript(JNIEnv *env, jobject self, jstring script) {
    return call_runtime(env, self, "executeScript", "(Ljava/lang/String;)Z", script);
}

JNIEXPORT jboolean JNICALL
Java_com_yunos_lifecard_jsEngine_JSEngineNative__1addjavaScriptInterface(JNIEnv *env, jobject self, jobject obj, jstring name) {
    return call_runtime(env, self, "addJavascriptInterface", "(Ljava/lang/Object;Ljava/lang/String;)Z", obj, name);
}
