package com.yunos.cloudpass.sdk.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads a card template and finds its placeholders: a PARAM is "${" followed by a path of letters,
 * digits, '_', '.', '[' and ']' and a closing "}", such as ${trainData.rows[2].name}. start() copies
 * the template and puts each PARAM's value from the config map in its place, escaped for a JSON
 * string; a PARAM with no value becomes "". Anything else (a lone '$', quotes, other text) is
 * copied unchanged.
 */
public class PassParser implements PassParserConstants {
    private final String text;
    private Map<String, String> config;

    public PassParser(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = stream.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // The callers turn the template into bytes with the default charset.
        text = new String(out.toByteArray());
    }

    public PassParser setConfig(Map<String, String> config) {
        this.config = config;
        return this;
    }

    /** The paths of all PARAMs in template order, each once. */
    public Set<String> getParamKeys() {
        Set<String> keys = new LinkedHashSet<String>();
        int i = 0;
        while (i < text.length()) {
            int end = paramEnd(i);
            if (end > 0) {
                keys.add(text.substring(i + 2, end - 1));
                i = end;
            } else {
                i++;
            }
        }
        return keys;
    }

    public StringBuffer start() {
        StringBuffer sb = new StringBuffer(text.length());
        int i = 0;
        while (i < text.length()) {
            int end = paramEnd(i);
            if (end > 0) {
                String value = config == null ? null : config.get(text.substring(i + 2, end - 1));
                if (value != null) {
                    appendEscaped(sb, value);
                }
                i = end;
            } else {
                sb.append(text.charAt(i));
                i++;
            }
        }
        return sb;
    }

    /** The index after the PARAM that starts at i, or -1 when none starts there. */
    private int paramEnd(int i) {
        if (text.charAt(i) != '$' || i + 1 >= text.length() || text.charAt(i + 1) != '{') {
            return -1;
        }
        for (int j = i + 2; j < text.length(); j++) {
            char c = text.charAt(j);
            if (c == '}') {
                return j > i + 2 ? j + 1 : -1;
            }
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '[' || c == ']')) {
                return -1;
            }
        }
        return -1;
    }

    private static void appendEscaped(StringBuffer sb, String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                sb.append(c);
            }
        }
    }
}
