/*
 * Stand-in for the JavaScript engine of the native script runtime "jsRuntimeJni" behind
 * com.yunos.lifecard.jsEngine.JSEngineNative: stubs/jni/jsRuntimeJni.c hands each native method
 * here, and the served Rhino (org.mozilla:rhino) runs the scripts. It keeps one scope: start
 * evaluates the init script file in it, executeScript evaluates each script, and
 * addJavascriptInterface puts a Java object in it under its name, where Rhino's Java access reaches
 * the object's public methods. When the init script has already put a plain object under that
 * name, the Java object becomes that object's prototype, so the script's own functions and the
 * Java methods answer under the one name. Scripts run on the calling thread; a script that fails
 * is logged and the runtime goes on.
 */
package com.yunos.jsruntime.stub;

import android.util.Log;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class RhinoRuntime {
    private static final String TAG = "RhinoRuntime";
    private static ScriptableObject sScope = null;
    private static boolean sStarted = false;
    private static Object sEngine = null; // the JSEngineNative whose start made the scope

    private RhinoRuntime() {
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setApplicationClassLoader(RhinoRuntime.class.getClassLoader());
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        if (sScope == null) {
            sScope = cx.initStandardObjects();
        }
        return cx;
    }

    public static synchronized boolean create() {
        sScope = null;
        sStarted = false;
        enter();
        Context.exit();
        return true;
    }

    public static synchronized boolean destroy() {
        sScope = null;
        sStarted = false;
        return true;
    }

    /**
     * Runs the init script file in a fresh scope; the rule SDK directory is not read by the
     * runtime. Until it has, isAllOk answers false to this engine, so no interface goes in first.
     */
    public static synchronized boolean start(Object engine, String initScript, String ruleSdkDir) {
        Log.d(TAG, "start, init script:" + initScript + ", rule SDK:" + ruleSdkDir);
        sScope = null;
        sStarted = false;
        sEngine = engine;
        String source;
        try {
            source = new String(Files.readAllBytes(new File(initScript).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "cannot read init script " + initScript, e);
            return false;
        }
        sStarted = evaluate(source, initScript);
        return sStarted;
    }

    public static synchronized boolean isAllOk(Object engine) {
        return sStarted && sEngine == engine;
    }

    public static synchronized boolean executeScript(String script) {
        return evaluate(script, "script");
    }

    public static synchronized boolean addJavascriptInterface(Object obj, String name) {
        if (obj == null || name == null) {
            return false;
        }
        enter();
        try {
            Scriptable java = (Scriptable) Context.javaToJS(obj, sScope);
            Object existing = ScriptableObject.getProperty(sScope, name);
            if (existing instanceof Scriptable && !(existing instanceof NativeJavaObject)) {
                ((Scriptable) existing).setPrototype(java);
            } else {
                ScriptableObject.putProperty(sScope, name, java);
            }
            return true;
        } finally {
            Context.exit();
        }
    }

    private static boolean evaluate(String source, String name) {
        Context cx = enter();
        try {
            cx.evaluateString(sScope, source, name, 1, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "script failed: " + name, e);
            return false;
        } finally {
            Context.exit();
        }
    }
}
