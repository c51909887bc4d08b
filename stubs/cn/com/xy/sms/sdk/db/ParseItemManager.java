/*
 * Stand-in for the SMS parsing SDK's template store. The SDK keeps its message patterns in a
 * database that it downloads; here they ship in parse_patterns.txt beside this class, one
 * pattern a line: "sceneId<TAB>matchId<TAB>type<TAB>regex" ('#' starts a comment line).
 */
package cn.com.xy.sms.sdk.db;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ParseItemManager {
    private static Map<String, String> patterns;

    private static synchronized Map<String, String> load() {
        if (patterns == null) {
            Map<String, String> map = new HashMap<String, String>();
            try {
                InputStream in = ParseItemManager.class.getResourceAsStream("parse_patterns.txt");
                if (in != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] cols = line.split("\t", 4);
                        if (cols.length == 4 && !line.startsWith("#")) {
                            map.put(cols[0] + "|" + cols[1] + "|" + cols[2], cols[3]);
                        }
                    }
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            patterns = map;
        }
        return patterns;
    }

    /** The pattern of one template, or null when none is stored for it. */
    public static String getParsePatternString(String sceneId, String matchId, int type) {
        return load().get(sceneId + "|" + matchId + "|" + type);
    }

    /** The store is read once into memory, so there is no database to close. */
    public static void closeSpecialDatebase() {
    }
}
