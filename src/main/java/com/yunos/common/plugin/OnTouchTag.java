/*
 * Holds the target of a touch on a card: its name and type, URLs, package, position and version,
 * plus a free-form more map. It can be built empty or filled from a map whose keys match the field
 * names.
 */
package com.yunos.common.plugin;

import java.util.HashMap;
import java.util.Map;

public class OnTouchTag {
    public String trackUrl;
    public String name;
    public String url;
    public String scheme_url;
    public String type;
    public String logoUrl;
    public String pkg;
    public String position;
    public String version;
    public String scheme_down;
    public String menuGroup=null;
    public Map<String, Object> more;

    public OnTouchTag() {
        // The empty constructor always gives more a non-null map. The map constructor leaves more
        // null when the key is missing.
        more = new HashMap<String, Object>();
    }

    public OnTouchTag(Map<String, Object> map) {
        // A missing key leaves the field null. A value that is not a String throws
        // ClassCastException.
        this.name = (String) map.get("name");
        this.type = (String) map.get("type");
        this.url = (String) map.get("url");
        this.scheme_url = (String) map.get("scheme_url");
        this.trackUrl = (String) map.get("trackUrl");
        this.logoUrl = (String) map.get("logoUrl");
        this.position = (String) map.get("position");
        this.logoUrl = (String) map.get("logoUrl");
        this.pkg = (String) map.get("pkg");
        this.version=(String)map.get("version");
        this.scheme_down=(String)map.get("scheme_down");
        // The cast is unchecked, so a value of another type fails only later, when it is used as a
        // map. menuGroup is not read from the map and keeps its null default.
        this.more = (Map<String, Object>) map.get("more");
    }

    @Override
    public String toString() {
        // logoUrl is not part of this text.
        return "name:" + name + ", type: " + type + " url: " + url+"scheme_url: "+ scheme_url +" trackUrl: " + trackUrl + ", position:"
                + position + ", pkg:" + pkg +", scheme_down:"+scheme_down+", version:"+version+ ", more:" + more+", menuGroup:"+menuGroup;
    }
}
