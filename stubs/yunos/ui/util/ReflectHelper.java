/*
 * Stand-in for the YunOS AUI framework's reflection helper. On plain Android there is no colour
 * map in Configuration, no "hwdroid" package and no resource overlay: the colour map and overlays
 * are kept here (process-wide), names are looked up in the system and app resources, and
 * system properties come from android.os.SystemProperties.
 */
package yunos.ui.util;

import android.util.ArrayMap;
import android.util.SparseIntArray;

import java.util.WeakHashMap;

public class ReflectHelper {

    private static android.app.Application application() {
        try {
            return (android.app.Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static class SystemProperties {
        public static String get(String key, String def) {
            try {
                return (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class, String.class).invoke(null, key, def);
            } catch (Exception e) {
                return def;
            }
        }
    }

    public static class Configuration {
        private static ArrayMap<String, Object> sColorMap;

        /** The colour map last set with updateColorMap, or null when there is none. */
        public static synchronized ArrayMap<String, Object> getColorMap(android.content.res.Configuration config) {
            return sColorMap;
        }

        public static synchronized void updateColorMap(android.content.res.Configuration config,
                ArrayMap<String, Object> colorMap) {
            sColorMap = colorMap == null ? null : new ArrayMap<String, Object>(colorMap);
        }
    }

    public static class hwdroid {
        /** The id of colour resource name in package pkg ("android", the app's own, else 0). */
        public static int getColorID(String name, String pkg) {
            android.content.res.Resources res = android.content.res.Resources.getSystem();
            android.app.Application app = application();
            if (app != null && app.getPackageName().equals(pkg)) {
                res = app.getResources();
            }
            try {
                return res.getIdentifier(name, "color", pkg);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static class Resources {
        private static final WeakHashMap<android.content.res.Resources, SparseIntArray> sOverlays =
                new WeakHashMap<android.content.res.Resources, SparseIntArray>();

        public static synchronized void setOverlayRes(android.content.res.Resources res, SparseIntArray values) {
            sOverlays.put(res, values);
        }

        public static synchronized void clearOverlayRes(android.content.res.Resources res) {
            sOverlays.remove(res);
        }

    }

    public static class ActivityManagerNative {
        /** The activity manager handle; the app's own process stands for it here. */
        public static Object getDefault() {
            return application();
        }

        public static android.content.res.Configuration getConfiguration(Object am) {
            if (am instanceof android.content.Context) {
                return ((android.content.Context) am).getResources().getConfiguration();
            }
            return android.content.res.Resources.getSystem().getConfiguration();
        }

        /** Applies the configuration to the app's resources (the colour map is already kept). */
        public static void updateConfiguration(Object am, android.content.res.Configuration config) {
            if (am instanceof android.content.Context) {
                android.content.res.Resources res = ((android.content.Context) am).getResources();
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    public static class Context {
        public static android.graphics.drawable.Drawable getDrawable(android.content.Context context, int id) {
            return context.getDrawable(id);
        }
    }

    /**
     * Whether the system can draw the status bar's icons dark over a light bar colour: on plain
     * Android that is API 23 and later.
     */
    public static boolean hasDarkModeFeature() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
}
