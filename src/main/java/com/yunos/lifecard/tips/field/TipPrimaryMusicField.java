/*
 * Builds and updates the view of one music item inside a tip card. The constructor calls setData,
 * which takes the card's touch listener, the item index, the biz id and a launch URL, and loads
 * the track list from the field's "more" map into a MusicItemInfo. applyTo ties the play,
 * expanded-play and next buttons to that listener, using tags that carry the item index, and then
 * draws the stopped state. After that, the card drives the display through updateItemUI or resume,
 * which swap the icon, caption, play/pause image and a spinning icon animation. getView caches the
 * layout that showProgressBar and updateItemUI both read.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.music.MusicItemInfo;
import com.yunos.lifecard.tips.TipMusicBaseCard;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;

public class TipPrimaryMusicField extends TipPrimaryBaseField {
	public static final String TAG = TipPrimaryMusicField.class.getSimpleName();
	/**
	 * Stays null when the card does not implement OnTouchListener, so the buttons then receive a
	 * null listener.
	 */
	private OnTouchListener listener;
	/**
	 * The three display states accepted by updateItemUI and resume.
	 */
	public enum MusicStateEnum{            
		PLAYING, PAUSE, STOP
    };
	/**
	 * Per-item playback data that getMusicItemInfo hands out and resume replaces as a whole.
	 */
	private MusicItemInfo mItemInfo;
	public TipPrimaryMusicField(Context context, TipMusicBaseCard card,
			EInfoUnitModel fieldModel, String location, int itemIndex) {
		super(context, card, fieldModel, location);
		setData(card, fieldModel, location, itemIndex);
	}
	public void setData(TipMusicBaseCard card, EInfoUnitModel fieldModel, String location, int itemIndex) {
		Log.d(TAG, "setData");
		if(card instanceof OnTouchListener) {
			listener = (OnTouchListener)card;
		}
		// Rebuilds mField from the raw model, overwriting whatever the base constructor had set.
		mField = new EInfoLifeCardUnitModel(fieldModel);
		mLocation = location;	
		mItemInfo = new MusicItemInfo();
		mItemInfo.itemIndex = itemIndex;
		mItemInfo.bizId = card.getBizId();
		mItemInfo.scheme_url = "lifecard://serviceapp?appid=" + card.getAppid() + "&from=notification_center";
		if(mField.getMore() != null) {
			// The list may arrive as a JSON string, which Gson parses into MusicInfo objects, or
			// as a ready List, which is cast unchecked; any other type leaves list as it was.
			Object obj = mField.getMore().get("musicList");
			if(obj != null) {
				if(obj instanceof String) {
					mItemInfo.list = GsonUtil.fromJson((String)obj, new TypeToken<List<MusicInfo>>(){});
				} else if(obj instanceof List) {
					mItemInfo.list = (List<MusicInfo>)obj;
				}
				// Playback restarts from the first track whenever a musicList entry exists, even
				// if its type matched neither branch.
				mItemInfo.musicIndex = 0;
				Log.d(TAG, "setData mItemInfo.list:" + mItemInfo.list);
			}
		}
	}
	@Override
	public void applyTo(View view) throws Exception {
		super.applyTo(view);
		// One tag object is shared by play_state and play_state_expand, so both report type "play"
		// with the item index stored as a string.
		OnTouchTag tag = new OnTouchTag();
		tag.type = "play";
		tag.more.put("itemIndex", String.valueOf(mItemInfo.itemIndex));
		View playState = view.findViewById(R.id.play_state);
		playState.setTag(tag);
		playState.setOnTouchListener(listener);
		View playStateEx = view.findViewById(R.id.play_state_expand);
		playStateEx.setTag(tag);
		playStateEx.setOnTouchListener(listener);

		OnTouchTag tag2 = new OnTouchTag();
		tag2.type = "next";	
		tag2.more.put("itemIndex", String.valueOf(mItemInfo.itemIndex));

		View playNext = view.findViewById(R.id.play_next);
		playNext.setTag(tag2);
		playNext.setOnTouchListener(listener);
		// A freshly bound view always starts in the stopped state.
		updateItemUI(MusicStateEnum.STOP);

	}
	/**
	 * Looks the buttons up in the layout from getView, so applyTo must already have bound that
	 * layout; a missing view would fail here.
	 */
	public void updateItemUI(MusicStateEnum musicState) {	
		ImageView play_stateIV = (ImageView)getView().findViewById(R.id.play_state);
		ImageView play_nextIV = (ImageView)getView().findViewById(R.id.play_next);
		// The next button shows only while playing; STOP and PAUSE both hide it.
		play_nextIV.setVisibility(musicState == MusicStateEnum.PLAYING ? View.VISIBLE : View.GONE);
		String value;
		Log.d(TAG, "updateItemUI MusicState:" + musicState);
		// Also re-enables the layout that showProgressBar(true) disabled.
		showProgressBar(false);
		ImageView iconIv = (ImageView)getView().findViewById(R.id.icon);
		TextView valueTV = ((TextView)getView().findViewById(R.id.value));		
		// STOP restores the field's own caption and icon. PLAYING swaps in the current track's
		// name and picture when getMusicInfo returns one. PAUSE leaves the caption alone and picks
		// the track picture or, if that is empty, the field icon.
		if(musicState == MusicStateEnum.STOP) {
			value = mField.getValue();			
			valueTV.setVisibility(StringUtil.isEmpty(value) ? View.GONE : View.VISIBLE);
			valueTV.setText(mField.getValue());	
			mCard.displayImage(mField.getIcon(), iconIv);
			play_stateIV.setImageResource(R.drawable.btn_play);
			stopAnimator(iconIv);
		} else if(musicState == MusicStateEnum.PLAYING) {
			startAnimator(iconIv);
			if(mItemInfo != null) {
				MusicInfo info = mItemInfo.getMusicInfo();
				if(info != null) {
					value = info.name;
					valueTV.setVisibility(StringUtil.isEmpty(value) ? View.GONE : View.VISIBLE);
					valueTV.setText(info.name);					
					if(!StringUtils.isEmpty(info.picUrl)) {						
						mCard.displayImage(info.picUrl, iconIv);
					}
				}
			}	
			play_stateIV.setImageResource(R.drawable.btn_pause);
		} else if(musicState == MusicStateEnum.PAUSE) {
			if(mItemInfo != null) {
				MusicInfo info = mItemInfo.getMusicInfo();
				if(info != null) {
					if(StringUtils.isEmpty(info.picUrl)) {
						mCard.displayImage(mField.getIcon(), iconIv);
					} else {
						mCard.displayImage(info.picUrl, iconIv);
					}
				}
			}
			play_stateIV.setImageResource(R.drawable.btn_play);
			stopAnimator(iconIv);
		}	
	}
    /**
     * A null info is ignored, so the current item data and display stay unchanged.
     */
    public void resume(MusicItemInfo info, MusicStateEnum playstate) {
    	Log.d(TAG, "resume info:" + GsonUtil.toJson(info));
    	if(info != null) {
    		mItemInfo = info;
    		this.updateItemUI(playstate);
    	}
    }
    /**
     * Any non-null value for "local" counts as true, whatever its content.
     */
    public boolean isLocal() {
		String local = mField.getValueByKey("local");
		if(local != null) {
			return true;
		} 
		return false;
    }
    public void resetMusicIndex() {
        if(mItemInfo != null) {
        	mItemInfo.musicIndex = 0;
        }
    }
	public MusicItemInfo getMusicItemInfo() {
		return mItemInfo;
	}
	/**
	 * Reads mLayout directly, so getView must have run first; the layout stays disabled while the
	 * bar shows.
	 */
	public void showProgressBar(boolean show) {
		View bar = mLayout.findViewById(R.id.progress_bar);
		if(bar != null) {
			bar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		mLayout.setEnabled(!show);
	}
	/**
	 * Makes one full turn every 5000 ms around the view's center at constant speed; a repeat count
	 * of -1 loops it until stopAnimator cancels it.
	 */
	private void startAnimator(final View iv) {
		RotateAnimation rotateAnimation = new RotateAnimation(
				0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setRepeatCount(-1);
		// With fill-after off, the icon returns to its unrotated position once the animation is
		// cancelled.
		rotateAnimation.setFillAfter(false);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		iv.startAnimation(rotateAnimation);
	}
	private void stopAnimator(final View iv) {
		if(iv != null) {
			Animation animation = iv.getAnimation();
			if(animation != null) {
				animation.cancel();
			}
		}

	}
	/**
	 * Filled on the first getView call and reused afterwards, so repeated updates touch the same
	 * views.
	 */
	private View mLayout;
	@Override
	public View getView() {
		if(mLayout == null) {
			mLayout = super.getView();
		}
		return mLayout;
	}
	@Override
	public int getFieldLayoutId() {
		return R.layout.tip_music_primary_field;
	}
	/**
	 * One track of the music list, filled by Gson from the "musicList" JSON; setUrl and getUrl
	 * read and write playAddress.
	 */
	public static class MusicInfo {
		String name;
		String picUrl;
		String playAddress;
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}		
		public void setUrl(String url) {
			playAddress = url;
		}
		public String getUrl() {
			return playAddress;
		}
		@Override
		public String toString() {
			return "name:" + name + ",playAddress:" + playAddress;
		}
	}
}
