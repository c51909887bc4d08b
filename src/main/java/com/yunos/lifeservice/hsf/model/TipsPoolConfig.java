/*
 * Serializable holder for a single map from template id to version number, exposed only through a
 * getter and a setter.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;
import java.util.Map;

public class TipsPoolConfig implements Serializable {
    
	private static final long serialVersionUID = -8188605187435903406L;
	private Map<Long, Long> versionTpl; // key:tpl id, value: version

    /**
     * Returns the stored map itself, and returns null until setVersionTpl is called.
     */
    public Map<Long, Long> getVersionTpl() {
        return versionTpl;
    }

    public void setVersionTpl(Map<Long, Long> versionTpl) {
        this.versionTpl = versionTpl;
    }
}
