/*
 * Holds a music item's track list with a current-track cursor that wraps around.
 */
package com.yunos.lifecard.music;

import com.yunos.lifecard.tips.field.TipPrimaryMusicField;

import java.util.List;

public class MusicItemInfo {

    public List<TipPrimaryMusicField.MusicInfo> list;

    public int musicIndex;

    public int itemIndex;

    public String scheme_url;

    public String bizId;

    /**
     * With three tracks, index 2 becomes 3 and then resets to 0; a null list always resets the
     * index to 0.
     */
    public void next() {
        musicIndex++;
        if (list == null || list.size() <= musicIndex) {
            musicIndex = 0;
        }
    }

    public TipPrimaryMusicField.MusicInfo getMusicInfo() {
        if (list != null && list.size() > musicIndex) {
            return list.get(musicIndex);
        }
        return null;
    }

}
