/*
 * Stand-in for the surname lookup of IK Analyzer 3.x (Dictionary.matchInSurnameDict), which the
 * served 2012 release (com.janeluo:ikanalyzer) no longer has. That release holds its own
 * org.wltea.analyzer.dic.Dictionary, so this one sits one package up. The surnames are read from
 * surname.dic beside this class, one a line; the answer is the release's own Hit.
 */
package org.wltea.analyzer;

import org.wltea.analyzer.dic.Hit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class Dictionary {
    private static Set<String> surnames;

    private static synchronized Set<String> surnames() {
        if (surnames == null) {
            Set<String> set = new HashSet<String>();
            try {
                InputStream in = Dictionary.class.getResourceAsStream("surname.dic");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        set.add(line.trim());
                    }
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            surnames = set;
        }
        return surnames;
    }

    /** Matches chars[begin, begin + length) against the surnames: a whole surname, or the start of one. */
    public static Hit matchInSurnameDict(char[] chars, int begin, int length) {
        Hit hit = new Hit();
        hit.setBegin(begin);
        hit.setEnd(begin + length - 1);
        String word = new String(chars, begin, length);
        if (surnames().contains(word)) {
            hit.setMatch();
        } else {
            for (String name : surnames()) {
                if (name.length() > length && name.startsWith(word)) {
                    hit.setPrefix();
                    break;
                }
            }
        }
        if (!hit.isMatch() && !hit.isPrefix()) {
            hit.setUnmatch();
        }
        return hit;
    }
}
