/*
 * Holds the ILogger that the utilities fetch through getILogger. It starts as a Logger and can be
 * swapped at runtime through setILogger.
 */
package com.aliyun.poppy.apigateway.log;

public class LoggerFactory {

    public static ILogger getILogger() {
        return InstanceHolder.instance;
    }

    private LoggerFactory() {
    }

    public synchronized static void setILogger(ILogger iLogger) {
        // A null argument is ignored, so the current logger stays in place.
        if (iLogger != null) {
            InstanceHolder.instance = iLogger;
        }
    }

    private static class InstanceHolder {
        public static ILogger instance = new Logger();
    }
}
