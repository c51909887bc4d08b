package com.aliyun.ams.ta.core;

import android.content.Context;

import com.aliyun.ams.ta.StatConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes tracker records, one JSON object a line (map values as JSON objects), to the record file RECORD_FILE in the files
 * directory of StatConfig's context, where they wait for upload. The file stays open between
 * records; closeConnection flushes and closes it.
 */
public class TAAProtocolWritter {

    public static final String RECORD_FILE = "ta_records.log";

    private static final TAAProtocolWritter INSTANCE = new TAAProtocolWritter();

    private BufferedWriter mWriter;

    private TAAProtocolWritter() {
    }

    public static TAAProtocolWritter getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when the record is null or cannot be written (no context, I/O error).
     */
    public synchronized boolean write(JSONObject record) {
        if (record == null) {
            return false;
        }
        try {
            if (mWriter == null) {
                Context context = StatConfig.getInstance().getContext();
                if (context == null) {
                    TALogger.e(1, "Parameter error", "Context must be set.Please check(StatConfig.setContext)");
                    return false;
                }
                File file = new File(context.getFilesDir(), RECORD_FILE);
                mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),
                        Charset.forName("UTF-8")));
            }
            mWriter.write(toProtocol(record).toString());
            mWriter.newLine();
            mWriter.flush();
            return true;
        } catch (IOException e) {
            TALogger.e(2, "Write error", String.valueOf(e.getMessage()));
            closeConnection();
            return false;
        }
    }

    /** The record with map values (such as "_dargs") written as JSON objects. */
    private static JSONObject toProtocol(JSONObject record) {
        JSONObject out = new JSONObject();
        Iterator<String> keys = record.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = record.opt(key);
            try {
                out.put(key, value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
            } catch (JSONException e) {
                TALogger.e(3, "Record error", key);
            }
        }
        return out;
    }

    public synchronized void closeConnection() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException ignored) {
            }
            mWriter = null;
        }
    }
}
