/*
 * Reads music entries from the media store off the main thread and publishes them as a whole. scan
 * builds a private list and then swaps it into mMusicList under its lock, so readers see either
 * the old list or the complete new one. getMusicList returns a copy, so callers can iterate while
 * a rescan runs. Until the first scan finishes, the list is empty.
 */
package com.yunos.lifecard.music.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.yunos.lifecard.tips.field.TipPrimaryMusicField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The local music list: startRun() reads the titles and files of the device's music from the
 * media store on a worker thread; getMusicList() gives what has been read so far.
 */
public class FilelistManager {

    private static final String TAG = FilelistManager.class.getSimpleName();

    private final Context mContext;
    private final List<TipPrimaryMusicField.MusicInfo> mMusicList =
            new ArrayList<TipPrimaryMusicField.MusicInfo>();

    public FilelistManager(Context context) {
        // Holding the application context keeps the background scan from referencing a short-lived
        // context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }, "music-scan").start();
    }

    void scan() {
        Cursor cursor = null;
        List<TipPrimaryMusicField.MusicInfo> found = new ArrayList<TipPrimaryMusicField.MusicInfo>();
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
            while (cursor != null && cursor.moveToNext()) {
                TipPrimaryMusicField.MusicInfo info = new TipPrimaryMusicField.MusicInfo();
                info.setName(cursor.getString(0));
                info.setUrl(cursor.getString(1));
                found.add(info);
            }
        } catch (Exception e) {
            Log.e(TAG, "scan", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        synchronized (mMusicList) {
            mMusicList.clear();
            mMusicList.addAll(found);
        }
    }

    public List<TipPrimaryMusicField.MusicInfo> getMusicList() {
        synchronized (mMusicList) {
            return new ArrayList<TipPrimaryMusicField.MusicInfo>(mMusicList);
        }
    }
}
