/*
 * Base card for music tips. It keeps one TipPrimaryMusicField per list entry in fieldBuffer, turns
 * single taps on play or next buttons into background playback requests through the MusicHelper
 * singleton, and redraws those fields from player broadcasts. The constructor registers a
 * MusicPlayerActionReceiver for the player-completion action and sets mBizId. That id is compared
 * with the bizId of the player's current item to decide whether the playing track belongs to this
 * card. Touches reach a GestureDetector through onTouch, and the detector's single-tap callback
 * reads the touched view's tag.
 */
package com.yunos.lifecard.tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.LifeCardReceiver;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.music.MusicHelper;
import com.yunos.lifecard.music.MusicItemInfo;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryMusicField;
import com.yunos.lifecard.tips.field.TipPrimaryMusicField.MusicInfo;
import com.yunos.lifecard.tips.field.TipPrimaryMusicField.MusicStateEnum;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class TipMusicBaseCard extends TipBase {
    public final static String TAG = TipMusicBaseCard.class.getSimpleName();
    /**
     * Fields are looked up by item index: a tag's itemIndex, MusicItemInfo.itemIndex and the list
     * position all name the same slot. Indexes from tags or broadcasts are checked against the
     * size before use.
     */
    protected List<TipPrimaryMusicField> fieldBuffer = new ArrayList<TipPrimaryMusicField>();
    private MusicPlayerActionReceiver mReceiver;
    public final static String TYPE_PLAY = "play";
    public final static String TYPE_NEXT = "next";
    /**
     * Compared with MusicItemInfo.bizId through mBizId.equals, so the methods that do this rely on
     * resetData having set it.
     */
    private String mBizId;
    
    public TipMusicBaseCard(Context context, String appid, LifeMsgModel tip) {
        super(context, appid, tip);
        // The result is discarded; the call only creates the singleton early, and any Throwable is
        // logged so the card is still built.
        try {
            MusicHelper.getInstance();
        } catch (Throwable e) {
            Log.e(TAG, "newInstance", e);
        }
        // One receiver per card instance; it stays registered until release or deleteSelfAsyn.
        registerReceiver();
        resetData(tip);
    }

    @Override
    public void resetData(LifeMsgModel object) {
        Log.d(TAG, "resetData object is " + object);
        // A null model is ignored and leaves the previous tip, biz id and appid in place.
        if (null == object) {
            Log.e(TAG, "resetData object is null");
            return;
        }
        super.resetData(object);
        tip = object;
        // When the model has no biz id, mDataid, read after super.resetData has run, becomes the
        // card's identity.
        mBizId=tip.getBizId();
        if (StringUtils.isEmpty(mBizId)) {
            mBizId=mDataid;
        }
        setAppid(tip.getAppId());
    }

    /**
     * 恢复音乐状态
     */
    public void resumeMusicState() {
        MusicItemInfo itemInfo = MusicHelper.getInstance()
                .getMusicItemInfo();
        // Only acts when the player's current item belongs to this card; otherwise the fields keep
        // whatever state they show.
        if (itemInfo != null && mBizId.equals(itemInfo.bizId)) {
            Log.d(TAG, "resumeMusicState itemInfo:" + GsonUtil.toJson(itemInfo));
            Log.d(TAG, "resumeMusicState itemInfo.itemIndex:" + itemInfo.itemIndex);
            int size = fieldBuffer.size();
            Log.d(TAG, "resumeMusicState itemInfo:" + fieldBuffer);
            for (int i = 0; i < size; i++) {
                TipPrimaryMusicField field = fieldBuffer.get(i);
                // The field at the player's index is resumed as PLAYING or PAUSE according to
                // isPlaying, and the rest show STOP. For example, itemIndex 1 with three fields
                // resumes field 1 and stops fields 0 and 2.
                if (itemInfo.itemIndex == i) {
                    field.resume(
                            itemInfo,
                            MusicHelper.getInstance().isPlaying() ? MusicStateEnum.PLAYING
                                    : MusicStateEnum.PAUSE);
                } else {
                    field.updateItemUI(MusicStateEnum.STOP);
                }
            }
        }
    }

    /**
     * Only single tap-up is forwarded to the card; every other callback does nothing and returns
     * false.
     */
    protected GestureDetector mGestureListener1 = new GestureDetector(mContext,
            new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return TipMusicBaseCard.this.onSingleTapUp(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                        float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
                    return false;
                }
            });

    /**
     * Reads the tag of the view that onTouch recorded. A null tag or an unknown type goes to the
     * base handler. Exceptions, including a tag without itemIndex, are logged, and the method
     * always returns false.
     */
    private boolean onSingleTapUp(MotionEvent e) {
        try {
            int itemIndex;
            MusicItemInfo itemInfo;
            OnTouchTag tag = tagToTipOnTouchTag(currTouchView.getTag());
            Log.d(TAG, "onSingleTapUp mBizId:" + mBizId + ", tag:" + tag);
            if (tag == null) {
                super.handleSingleTapUp(tag);
                return false;
            }
            if (TYPE_PLAY.equals(tag.type)) {
                // An index past the end of fieldBuffer makes the tap do nothing.
                itemIndex = TimeUtil.valueOfInt((String) tag.more.get("itemIndex"));
                if (itemIndex < fieldBuffer.size()) {
                    TipPrimaryMusicField field = fieldBuffer.get(itemIndex);
                    if (field != null) {
                        field.showProgressBar(true);
                        play(field, itemIndex);
                        itemInfo = field.getMusicItemInfo();
                        if (itemInfo != null && itemInfo.getMusicInfo() != null) {
                            // The non-Wi-Fi notice is shown when nothing is playing, or when a
                            // different index or card is playing, so tapping play on the track
                            // already playing does not repeat it.
                            if (!MusicHelper.getInstance().isPlaying()) {
                                showPreTip(itemInfo.getMusicInfo().getUrl());
                            } else {
                                MusicItemInfo info = MusicHelper.getInstance()
                                        .getMusicItemInfo();
                                if (info == null
                                        || (info.itemIndex != itemInfo.itemIndex)
                                        || !mBizId.equals(info.bizId)) {
                                    showPreTip(itemInfo.getMusicInfo().getUrl());
                                }
                            }
                        }
                        // Tracking is sent only when the field has an item; its musicIndex becomes
                        // the number parameter.
                        if (itemInfo != null)
                            ctrlDetailClicked("play", String.valueOf(itemIndex),String.valueOf(itemInfo.musicIndex));
                    }
                }
            } else if (TYPE_NEXT.equals(tag.type)) {
                itemIndex = TimeUtil.valueOfInt((String) tag.more.get("itemIndex"));
                if (itemIndex < fieldBuffer.size()) {
                    TipPrimaryMusicField field = fieldBuffer.get(itemIndex);
                    field.showProgressBar(true);
                    itemInfo = field.getMusicItemInfo();
                    if (itemInfo != null && itemInfo.getMusicInfo() != null) {
                        showPreTip(itemInfo.getMusicInfo().getUrl());
                    }
                    if (itemInfo != null) {
                        playNext(field, itemInfo);
                        ctrlDetailClicked("next", String.valueOf(itemIndex),String.valueOf(itemInfo.musicIndex));
                    }
                }
            } else {
                super.handleSingleTapUp(tag);
            }
        } catch (Exception e1) {
            Log.e(TAG, "onSingleTapUp", e1);
        }
        return false;
    }
    public void ctrlDetailClicked(String itemStyle,String location,String number) {
        // Top-event cards report the data id and the tip's group id; other cards report the appid.
        if(TOP_EVENT==mCardType){
            TrackUtil.ctrlClicked(itemStyle,
                    "keystyle=now",
                    "substyle=" + getmDataid(),
                    "scene=" + tip.getgId(),
                    "location=" + location,
                    "number=" + number);
        }else{
            TrackUtil.ctrlClicked(itemStyle,
                    "style" + mAppid,
                    "location=" + location,
                    "number=" + number);
        }
    }

    /**
     * 播放
     */
    private void play(final TipPrimaryMusicField field, final int itemIndex) {
        // doInBackground resolves to one of three results: "success"; "failed" when an exception
        // occurred, which includes an item with an empty list; or the track URL, possibly null,
        // when the player refused. onPostExecute shows the matching toast and sets the field to
        // STOP for anything but success.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String result=null;
                try {
                    MusicItemInfo itemInfo = MusicHelper.getInstance()
                            .getMusicItemInfo();
                    // The same card and the same index already hold the player, so play() resumes
                    // that item instead of loading it again.
                    if (itemInfo != null && mBizId.equals(itemInfo.bizId)
                            && itemIndex == itemInfo.itemIndex) {
                        boolean is_resume = MusicHelper.getInstance().play();
                        if (!is_resume) {
                            MusicInfo musicInfo = itemInfo.getMusicInfo();
                            if(musicInfo!=null){
                                result=musicInfo.getUrl();
                            }
                            return result;
                        }
                    } else {
                        // Reset before reading the item info, so the JSON sent to playUrl carries
                        // the reset index.
                        field.resetMusicIndex();
                        itemInfo = field.getMusicItemInfo();
                        if (itemInfo == null || itemInfo.list == null
                                || itemInfo.list.size() < 1) {
                            throw new Exception("itemInfo:" + itemInfo);
                        }
                        boolean is_play = MusicHelper.getInstance().playUrl(
                                GsonUtil.toJson(itemInfo));
                        if (!is_play) {
                            MusicInfo musicInfo = itemInfo.getMusicInfo();
                            if(musicInfo!=null){
                                result=musicInfo.getUrl();
                            }
                            return result;
                        }
                    }
                    result="success";
                } catch (Exception e) {
                    Log.e(TAG, "play", e);
                    result="failed";
                }
                return result;
            }
            @Override
            protected void onPostExecute(String result) {
                if("failed".equals(result)){
                    Toast.makeText(mContext, R.string.tip_music_no_more, Toast.LENGTH_SHORT).show();
                    field.updateItemUI(MusicStateEnum.STOP);
                }else if("success".equals(result)){
                }else {
                    showErrorTip(result);
                    field.updateItemUI(MusicStateEnum.STOP);
                }
            }
        }.execute();

    }
    

    /**
     * 播放下一首
     */
    private void playNext(final TipPrimaryMusicField field, final MusicItemInfo itemInfo) {
        // Mutates the given itemInfo, whether it came from a field or from a broadcast. A refused
        // playUrl yields the new track's URL, or null when that track has no music info. Either
        // value leads to the error toast and STOP.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String result=null;
                try {
                    if (itemInfo == null || itemInfo.list == null
                            || itemInfo.list.size() < 1) {
                        throw new Exception("itemInfo:" + itemInfo);
                    }
                    // Advanced before serialising, so the player receives the following track, not
                    // the one just finished.
                    itemInfo.next(); // 下一首
                    boolean is_play = MusicHelper.getInstance().playUrl(
                            GsonUtil.toJson(itemInfo));
                    if (!is_play) {
                        MusicInfo musicInfo = itemInfo.getMusicInfo();
                        if (musicInfo != null) {
                            return musicInfo.getUrl();
                        }
                    } else {
                        result = "success";
                    }
                } catch (Exception e) {
                    Log.e(TAG, "playNext", e);
                    result="failed";
                }
                return result;
            }
            @Override
            protected void onPostExecute(String result){
                if("failed".equals(result)){
                    Toast.makeText(mContext, R.string.tip_music_no_more, Toast.LENGTH_SHORT).show();
                    field.updateItemUI(MusicStateEnum.STOP);
                }else if("success".equals(result)){
                }else {
                    showErrorTip(result);
                    field.updateItemUI(MusicStateEnum.STOP);
                }
            }
        }.execute();

    }

    @Override
    public void doItemMoreClick() {

    }


    @Override
    public void deleteSelfAsyn() {
        // Stops the shared player whichever card's item it holds, then unregisters before the base
        // deletion.
        MusicHelper.getInstance().stop();
        unregisterReceiver();
        super.deleteSelfAsyn();
    }

    private void showPreTip(String url) {
        Log.d(TAG, "showPreTip url:"+url);
        // The notice appears only for http or https URLs, and only when a network is available but
        // it is not Wi-Fi. Local paths and offline states show nothing.
        if (!StringUtils.isEmpty(url)&&url.startsWith("http")) {
            if(LifeCardReceiver.getInstance().isNetworkAvailable()
                    && !LifeCardReceiver.getInstance().isWifi())
            Toast.makeText(mContext, R.string.isntWifiTip,
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * For http URLs the toast tells no network apart from a play error. Any other value, including
     * empty or null, gets the play-error toast.
     */
    private void showErrorTip(String url) {
        Log.d(TAG, "showErrorTip url:"+url);
        if (!StringUtils.isEmpty(url)&&url.startsWith("http")) {
            if(!LifeCardReceiver.getInstance().isNetworkAvailable()){
                Toast.makeText(mContext, R.string.tip_music_no_network,
                        Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext, R.string.tip_music_play_error,
                        Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(mContext, R.string.tip_music_play_error,
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Stored before the detector runs, because onSingleTapUp reads this view's tag.
        currTouchView = v;
        mGestureListener1.onTouchEvent(event);
        Log.d(TAG, "onTouch currTouchView:" + currTouchView
                + ", lastTouchView:" + lastTouchView);
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                lastTouchView = currTouchView;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Returning true on down keeps the rest of the gesture coming to this listener;
                // every other action returns false.
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                lastTouchView = null;
                break;
            }

            default:
                break;
        }
        return false;
    }

    /**
     * Each broadcast carries the player's item as JSON in "result" and the event in "cmd". A
     * missing result is ignored. An item that does not parse, or that belongs to another card,
     * stops every field.
     */
    public class MusicPlayerActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String error = intent.getStringExtra("error");
            if(error != null) {
                Log.d(TAG, "MusicPlayerActionReceiver onReceive error:" + error);
            }
            String result = intent.getStringExtra("result");
            String cmd = intent.getStringExtra("cmd");
            Log.d(TAG, "MusicPlayerActionReceiver onReceive cmd:" + cmd
                    + ",result:" + result);
            if (result != null) {
                MusicItemInfo itemInfo = GsonUtil.fromJson(
                        result, MusicItemInfo.class);
                int size = fieldBuffer.size();
                if (itemInfo == null||!mBizId.equals(itemInfo.bizId)) {
                    for (int i = 0; i < size; i++) {
                        fieldBuffer.get(i).updateItemUI(MusicStateEnum.STOP);
                    }
                } else if ("cmd_completion".equals(cmd)) { // 播放完毕，开始下一首
                    int itemIndex = itemInfo.itemIndex;
                    if (itemIndex < fieldBuffer.size()) {
                        TipPrimaryMusicField field = fieldBuffer.get(itemIndex);
                        field.showProgressBar(true);
                        playNext(field, itemInfo);
                    }
                } else if ("cmd_pre".equals(cmd)
                        || "cmd_play".equals(cmd)
                        || "cmd_pause".equals(cmd)) {
                    for (int i = 0; i < size; i++) {
                        TipPrimaryMusicField field = fieldBuffer.get(i);
                        if (itemInfo.itemIndex == i) {
                            // The pause command shows PAUSE; pre and play show PLAYING. All
                            // progress bars are hidden.
                            field.resume(itemInfo, "cmd_pause".equals(cmd) ? MusicStateEnum.PAUSE
                                    : MusicStateEnum.PLAYING);
                        } else {
                            field.updateItemUI(MusicStateEnum.STOP);
                        }
                        field.showProgressBar(false);
                    }
                } else if("error".equals(cmd)){
                    for (int i = 0; i < size; i++) {
                        TipPrimaryMusicField field = fieldBuffer.get(i);
                        if (itemInfo.itemIndex == i) {
                            String url = null;
                            MusicInfo musicInfo = itemInfo.getMusicInfo();
                            if(musicInfo!=null){
                                url = musicInfo.getUrl();
                                itemInfo.next();
                            }
                            // An empty string replaces a missing URL, so showErrorTip falls into
                            // its generic play-error toast.
                            if(StringUtils.isEmpty(url)) url = "";
                            showErrorTip(url);
                        }
                        field.updateItemUI(MusicStateEnum.STOP);
                        field.showProgressBar(false);
                    }
                } else if("cmd_load".equals(cmd)){
                    for (int i = 0; i < size; i++) {
                        TipPrimaryMusicField field = fieldBuffer.get(i);
                        // The field being loaded keeps its progress bar; only the other fields are
                        // reset.
                        if (itemInfo.itemIndex != i) {
                            field.updateItemUI(MusicStateEnum.STOP);
                            field.showProgressBar(false);
                        }
                    }                
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // unregisterReceiver clears mReceiver, so a later deleteSelfAsyn does not unregister it a
        // second time.
        unregisterReceiver();
    }

    private void registerReceiver() {
        try {
            // mReceiver is assigned before registration. If registration throws, it stays set, and
            // the later unregister's exception is caught and logged.
            mReceiver = new MusicPlayerActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.lifecard.PLAYERCOMPLETION");
            mContext.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            Log.e(TAG, "registerReceiver", e);
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                Log.e(TAG, "release", e);
            }
            mReceiver = null;
        }
    }
    public String getBizId() {
        return mBizId;
    }
    @Override
    public void onResume(View view) {
        Log.d(TAG, "onResume view:" + view);
        super.onResume(view);
    }
}
