/*
 * Serializable holder for an image string, a list of RemindModel entries and a map of further
 * values under free-form keys. Getters and setters store and return the references as given, with
 * no checks or defaults.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import java.util.List;
import java.util.Map;

public class RemindInfoModel extends BaseModel {
  private static final long serialVersionUID = 1L;
    private String img;
    private List<RemindModel> reminds;
    private Map<String, Object> more;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<RemindModel> getReminds() {
        return reminds;
    }

    public void setReminds(List<RemindModel> reminds) {
        this.reminds = reminds;
    }

    public Map<String, Object> getMore() {
        return more;
    }

    public void setMore(Map<String, Object> more) {
        this.more = more;
    }
}
