/*
 * Bound music service that plays one track at a time through a MediaPlayer and exposes play,
 * playUrl, stop, isPlaying and getMusicItemInfo to clients through an IMusicService stub. Progress
 * goes out as broadcasts on "com.yunos.lifecard.PLAYERCOMPLETION" with a cmd string ("cmd_load",
 * "cmd_pre", "cmd_play", "cmd_pause", "cmd_completion", "error") and the current item as JSON. The
 * shared state is mMusicItemInfo, the track set decoded from JSON, and isPrepare, which is set in
 * onPrepared and cleared by playUrl and onStop. A track starts through playUrl, then prepareAsync,
 * then onPrepared; after that onPlay only toggles play and pause. An ongoing notification with
 * next and play/pause buttons mirrors the state. Playback pauses on audio focus loss, headset
 * unplug, or a non-wifi network while the track is an http URL.
 */
package com.yunos.lifecard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.alipay.tag.html.Html;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.LifeCardReceiver;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.music.IMusicService;
import com.yunos.lifecard.music.MusicItemInfo;
import com.yunos.lifecard.tips.field.TipPrimaryMusicField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.ref.WeakReference;

public class LifecardMusicService extends Service implements AudioManager.OnAudioFocusChangeListener {
	public static final String TAG = "LifecardMusicService";
	/**
	 * The ID is fixed for the process, so each sendNotify replaces the same notification and
	 * clearNotification removes it.
	 */
	public final static int NOTIFICATION_ID = TAG.hashCode();
	public final static String ACTION_BUTTON = "com.yunos.lifecard.notifications.intent.action.ButtonClick";
	public final static String INTENT_BTN_ID_TAG = "btnId";
	/**
	 * The button IDs also serve as PendingIntent request codes in sendNotify, which keeps the next
	 * and play intents distinct even though both use ACTION_BUTTON.
	 */
	public final static int BUTTON_PLAY_ID = 2;
	public final static int BUTTON_NEXT_ID = 3;
	public final static int BUTTON_PAUSE_ID = 4;
	
	private MusicItemInfo mMusicItemInfo;
	private Context mContext;
	private MyMusicPlayer mMusicPlayer;
	private MediaButtonIntentReceiver mMediaBtnReceiver;
	private AudioManager mAm;
	/**
	 * Makes onPlay either toggle the player (true) or reload the track through onPlayUrl (false).
	 */
	private boolean isPrepare;
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new stub that reaches this service through a weak reference.
		return new MusicService(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mMusicPlayer = new MyMusicPlayer(this);
		// Off-screen view used only as the ImageLoader target, so the loaded cover bitmap reaches
		// the listener in sendNotify.
		imageView = new ImageView(mContext);
		//注册通知栏按钮点击事件
		initMediaBtnReceiver();
		//获取系统service
		mAm = (AudioManager)mContext.getApplicationContext().getSystemService(
				  Context.AUDIO_SERVICE);
		//初始化图片工具
		enabledImageCache();
		//注册网络监听
		CardManager.getInstance().changeContext(this, this);
		// Registers nl for network changes; onDestroy removes it again.
		LifeCardReceiver.getInstance().addListener(nl);
		Log.d(TAG, "onCreate completed.");
	}
	
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        Log.d(TAG, "onConfigurationChanged");
        try {
			// Any configuration change stops playback, removes the notification and reports
			// "cmd_pause" with the old item. The item is then dropped, so onPlay only logs an
			// error until a new playUrl arrives.
			onStop();
    		clearNotification();
			sendBroadcast("cmd_pause", GsonUtil.toJson(mMusicItemInfo));
			mMusicItemInfo = null;
		} catch (Exception e) {
			Log.e(TAG, "onConfigurationChanged", e);
		}
    }  
    
		public void initMediaBtnReceiver() {
			mMediaBtnReceiver = new MediaButtonIntentReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_BUTTON);
			//监听耳机线拔线插线事件
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			// One receiver handles both the notification buttons and headset plug events.
			registerReceiver(mMediaBtnReceiver,
					filter);
		}

	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// After mMusicPlayer.release the inner MediaPlayer is null, so the player must not be used
		// once this has run.
		mContext.unregisterReceiver(mMediaBtnReceiver);
		mAm.abandonAudioFocus(this);
		mMusicPlayer.release();
		imageView = null;
		LifeCardReceiver.getInstance().removeListener(nl);
		LifeCardReceiver.releaseInstance();
	}

	/**
	 * When result is null the "result" extra is left out, so receivers must allow for it being
	 * missing.
	 */
	public void sendBroadcast(String cmd, String result){
		Log.d(TAG, "sendBroadcast cmd:"+cmd);
		final Intent intent = new Intent();
		intent.setAction("com.yunos.lifecard.PLAYERCOMPLETION");
		intent.putExtra("cmd", cmd);
		if (result != null) {
			intent.putExtra("result", result);
		}
		sendBroadcast(intent);
	}
	
	
	/**
	 * Play/pause toggle. When prepared, play() pauses a playing track and starts a paused one, and
	 * its return value picks the broadcast. For example, tapping while playing gives false, then
	 * "cmd_pause", then a notification with the play icon. When not prepared, the current item is
	 * re-encoded and reloaded from the start through onPlayUrl.
	 */
	private void onPlay(){
		if (mMusicItemInfo == null) {
			Log.e(TAG, "onPlay mMusicItemInfo is null.");
		} else {
			// Audio focus is requested on every call, including a tap that ends up pausing.
			int requestCode = mAm.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if (requestCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				if (isPrepare) {
					boolean isPlay = mMusicPlayer.play();
					sendBroadcast(isPlay?"cmd_play":"cmd_pause", 
							GsonUtil.toJson(mMusicItemInfo));
					//发送播放播放通知
					sendNotify(mMusicItemInfo, isPlay);
					Log.d(TAG, "onPlay requestAudioFocus successfully.");
				} else if (mMusicItemInfo != null) {
					//准备播放
					onPlayUrl(GsonUtil.toJson(mMusicItemInfo));
				} else {
					Log.e(TAG, "onPlay mMusicItemInfo is null.");
				}
			} else {
				Log.e(TAG, "onPlay requestAudioFocus failed.");
			}
	
		}
	}
	
	private void onPause(){
		mMusicPlayer.pause();
	}
	
	private void onStop() {
		if (mMusicPlayer != null) {
			mMusicPlayer.stop();
		}
		// A stopped MediaPlayer must be prepared again before it can start, so clearing the flag
		// sends the next onPlay through a reload.
		isPrepare = false;
	}
	
	/**
	 * An empty string does nothing. Otherwise the JSON replaces mMusicItemInfo, and the original
	 * string is passed on unchanged as the broadcast payload.
	 */
	private void onPlayUrl(String musicStr){
		Log.d(TAG, "onPlayUrl musicStr:"+musicStr);
		if (!StringUtils.isEmpty(musicStr)) {
			int requestCode = mAm.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if (requestCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				Log.d(TAG, "onPlayUrl requestAudioFocus successfully.");
				mMusicItemInfo = GsonUtil.fromJson(musicStr, MusicItemInfo.class);
				TipPrimaryMusicField.MusicInfo musicInfo = mMusicItemInfo.getMusicInfo();
				onPlayUrl(musicInfo.getUrl(), musicStr);
			} else {
				Log.e(TAG, "onPlayUrl requestAudioFocus failed.");
			}

		}
	}
	
	/**
	 * 播放下一曲
	 */
	private void onPlayNextUrl() {
		if (mMusicItemInfo != null) {
			// The item is re-encoded after next() so the "cmd_load" broadcast carries the new
			// position.
			mMusicItemInfo.next();
			TipPrimaryMusicField.MusicInfo musicInfo = mMusicItemInfo.getMusicInfo();
			onPlayUrl(musicInfo.getUrl(), GsonUtil.toJson(mMusicItemInfo));
		}
	}
	
	private void onPlayUrl(String url, String musicStr){
		mMusicPlayer.playUrl(url, musicStr);
	}
	
	private boolean isPlaying(){
		return  mMusicPlayer.isPlaying();
	}
	
	private MusicItemInfo getMusicItemInfo() {
		return mMusicItemInfo;
	}
	
	/**
	 * 发送音乐播放通知
	 * @param item	
	 */
	private void sendNotify(MusicItemInfo item, boolean isPlaying){
		// Posts the notification twice under the same ID: at once without a cover, then again when
		// the cover image finishes loading. A failed or cancelled load leaves the first version in
		// place.
		final TipPrimaryMusicField.MusicInfo musicInfo = item.getMusicInfo();
		//路径
		final String scheme_url = item.scheme_url;
		Log.d(TAG, "sendNotify scheme_url:"+scheme_url);	
		//显示文本,加载图标，显示信息
		sendNotify(scheme_url, musicInfo, isPlaying, null);
		//显示图标
		ImageLoader.getInstance().displayImage(musicInfo.getPicUrl(), imageView, 
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Log.d(TAG, "sendNotify onLoadingStarted");
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Log.d(TAG, "sendNotify onLoadingFailed");
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						Log.d(TAG, "sendNotify onLoadingComplete");
						// Reposts with the bitmap and the isPlaying value captured when sendNotify
						// was called.
						sendNotify(scheme_url, musicInfo, isPlaying, bitmap);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Log.d(TAG, "sendNotify onLoadingCancelled");
					}
				});
	}
	private ImageView imageView;
	
	@SuppressWarnings("deprecation")
	private void sendNotify(String scheme_url, TipPrimaryMusicField.MusicInfo musicInfo, boolean isPlaying, Bitmap icon) {

		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.music_notification);
		
		Notification.Builder nb = new Notification.Builder(this);
		Notification n = nb.setContent(rv).setSmallIcon(R.drawable.ic_servicecenter).build();
		//显示文本
		String display = musicInfo.getName().replace("-", "<br/><font size=\"12\" color=\"#ffffff\">")+"</font>";

		// The screen density is passed along with the markup to the Html converter.
		rv.setTextViewText(R.id.music_desc, Html.fromHtml(mContext.getResources().getDisplayMetrics().density, display));
		
		if (icon != null) {
			rv.setImageViewBitmap(R.id.music_icon, icon);
		}
		//注册事件

		//下一曲
		Intent intentNext = new Intent(ACTION_BUTTON);
		intentNext.putExtra(INTENT_BTN_ID_TAG, BUTTON_NEXT_ID);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, and
		// FLAG_IMMUTABLE stops receivers from changing them.
		PendingIntent pi_next = PendingIntent.getBroadcast(mContext, BUTTON_NEXT_ID, intentNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.play_next, pi_next);
		
		//播放状态
		Intent intentPause = new Intent(ACTION_BUTTON);
		intentPause.putExtra(INTENT_BTN_ID_TAG, BUTTON_PLAY_ID);
		PendingIntent pi_pause = PendingIntent.getBroadcast(mContext, BUTTON_PLAY_ID, intentPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.play_state, pi_pause);
		// The button shows pause while playing and play while paused. Both states send
		// BUTTON_PLAY_ID, and onPlay handles it as a toggle.
		rv.setImageViewResource(R.id.play_state, isPlaying?R.drawable.btn_pause:R.drawable.btn_play);
		//点击跳转到播放界面
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Tapping the notification body opens scheme_url with ACTION_VIEW.
		intent.setData(Uri.parse(scheme_url));
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		n.contentIntent = pendingIntent;
		// The flag makes the notification ongoing, so the user cannot swipe it away;
		// clearNotification or onConfigurationChanged removes it.
		n.flags = Notification.FLAG_ONGOING_EVENT;
		nm.notify(NOTIFICATION_ID, n);
	}

	public void clearNotification(){
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}

	/**
	 * Binder stub: each call is passed to the service through the weak reference and runs on a
	 * binder thread, not the main thread.
	 */
	public class MusicService extends IMusicService.Stub{
		private WeakReference<LifecardMusicService> mService;
		public MusicService(LifecardMusicService ls) {
			mService = new WeakReference<LifecardMusicService>(ls);
		}
		
		@Override
		public void play() throws RemoteException {
			mService.get().onPlay();
		}
		
		@Override
		public void playUrl(String musicStr) throws RemoteException {
			mService.get().onPlayUrl(musicStr);
		}
		
		@Override
		public void stop() throws RemoteException {
			mService.get().onStop();
			// clearNotification is called on the outer service instance directly, not through
			// mService.
			clearNotification();
		}
		
		/**
		 * Looks up and logs the first package of the calling UID, then dispatches normally; the
		 * lookup does not affect the result.
		 */
		@Override
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags)
				throws RemoteException {
			String packageName = null;
			String[] pkgs = mService.get().getPackageManager().getPackagesForUid(getCallingUid());
			if (pkgs != null && pkgs.length > 0) {
				packageName = pkgs[0];
			}
			Log.d(TAG, "onTransact packageName:"+packageName);
			return super.onTransact(code, data, reply, flags);
		}
		@Override
		public boolean isPlaying() throws RemoteException {
			return mService.get().isPlaying();
		}
		
		@Override
		public String getMusicItemInfo() throws RemoteException {
			return GsonUtil.toJson(mService.get().getMusicItemInfo());
		}
		
	}

	/**
	 * Wraps one MediaPlayer and writes the outer isPrepare and mMusicItemInfo fields directly.
	 */
	public class MyMusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
		MediaPlayer mediaPlayer;		
		WeakReference<LifecardMusicService> mService;
		public MyMusicPlayer(LifecardMusicService service) {
			mService = new WeakReference<LifecardMusicService>(service);
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
			} catch (Exception e) {
				Log.e(TAG, "MusicPlayer", e);
			}
		}

		/**
		 * @return is playing
		 */
		public boolean play() {
			// Returns the state after the call: true if it just started, false if it just paused.
			boolean ret = false;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
				ret = true;
			}
			return ret;
		}

		public void playUrl(String url, String musicStr) {
			Log.d(TAG, "playUrl url:" + url);
			if (!StringUtils.isEmpty(url)
					&& (!url.contains("http")
						|| LifeCardReceiver.getInstance()
								.isNetworkAvailable())) {
				// 本地URL或网络可用时播放
				try {
					// Cleared before the async prepare, so an onPlay in the meantime reloads
					// instead of calling start on an unprepared player.
					isPrepare = false;
					mService.get().sendBroadcast(
							"cmd_load", musicStr);
					mediaPlayer
							.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// reset returns a used player to the idle state, which setDataSource requires.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					// Returns at once; playback continues in onPrepared when preparation finishes.
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					// On failure the item is dropped, so a later onPlay logs an error instead of
					// retrying.
					mMusicItemInfo = null;
					Log.e(TAG, "playUrl", e);
					mService.get().sendBroadcast(
							"error", musicStr);
				}
			} else {
				// 不播放
				mService.get().sendBroadcast(
						"error", musicStr);
				mMusicItemInfo = null;
				// Stops playback only when something is actually playing.
				if (mService.get().isPlaying()) {
					mService.get().onStop();
				}
			}
		}

		/**
		 * Synchronous variant: it blocks in prepare, does not start playback, and leaves isPrepare
		 * and broadcasts untouched.
		 */
		public void playUrl(String url, int streamType) {
			Log.d(TAG, "playUrl url:"+url);
			try {
				mediaPlayer.setAudioStreamType(streamType);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepare();
			} catch(Exception e) {
				Log.e(TAG, "playUrl", e);
			}
		}

		public void pause() {
			Log.d(TAG, "pause");
			mediaPlayer.pause();
		}

		public void stop() {
			Log.d(TAG, "stop");
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}

		public void release() {
			Log.d(TAG, "release");
			if (mediaPlayer != null) {
				mediaPlayer.release();
				// Set to null so stop() skips a released player.
				mediaPlayer = null;
			}
		}

		public boolean isPlaying() {
			return mediaPlayer.isPlaying();
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Marks the player as prepared and starts at once, then reports "cmd_pre" and a
			// playing notification when there is an item.
			LifecardMusicService.this.isPrepare = true;
			mp.start();
			MusicItemInfo item = mService.get().getMusicItemInfo();
			Log.d(TAG, "onPrepared itemInfo:"+item);
			if (item != null) {
				String musicStr = GsonUtil.toJson(item);
				mService.get().sendBroadcast("cmd_pre", musicStr);
				mService.get().sendNotify(item, true);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d(TAG, "onCompletion isPrepare:"+isPrepare);
			// Completion is reported only for a track that reached onPrepared.
			if (isPrepare) {
				mService.get().sendBroadcast("cmd_completion", 
						GsonUtil.toJson(mService.get().getMusicItemInfo()));
			}
		}
	}
	
	
	public class MediaButtonIntentReceiver extends BroadcastReceiver {
		private WeakReference<LifecardMusicService> mService;
		public MediaButtonIntentReceiver(LifecardMusicService service) {
			mService = new WeakReference<LifecardMusicService>(service);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra gives 0, which matches no button case.
			int buttonId = intent.getIntExtra(INTENT_BTN_ID_TAG, 0);
			Log.d(TAG, "ButtonBroadcastReceiver onReceive buttonId:"+buttonId+", action:"+action);
			LifecardMusicService service = mService.get();
			if (service != null) {
				if (action.equals(ACTION_BUTTON)) {
					switch (buttonId) {
					case BUTTON_PLAY_ID:
						service.onPlay();
						break;
					case BUTTON_NEXT_ID:
						service.onPlayNextUrl();
						break;
					case BUTTON_PAUSE_ID:
						service.onPause();
						break;
					default:
						break;
					}
				} 
				else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
					int state = intent.getIntExtra("state", 0);
					// A state of 0 means the headset was unplugged. Because the track is playing,
					// onPlay takes the toggle path and pauses it.
					if (state == 0) {
						//耳机拔出时如果正在播放，则切换播放状态（暂停）
						if (service.isPlaying()) {
							service.onPlay();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.d(TAG, "onAudioFocusChange focusChange:"+focusChange);
		// Every focus change other than AUDIOFOCUS_GAIN, including transient loss and ducking,
		// pauses playback; regaining focus does not resume it.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			break;
		default:
			//失去音频焦点时暂停
			try {
				mMusicPlayer.pause();
				// With no current item, sendNotify throws a NullPointerException, which the catch
				// logs.
				sendNotify(mMusicItemInfo, false);
				sendBroadcast("cmd_pause", 
						GsonUtil.toJson(mMusicItemInfo));
			} catch (Exception e) {
				Log.e(TAG, "onAudioFocusChange", e);
			}

			break;
		}
	}
	

	private void enabledImageCache() {
		try {
			Log.d(TAG, "enabledImageCache");
			// ImageLoader is a process-wide singleton, so it is configured only once.
			if (ImageLoader.getInstance().isInited()) {
				Log.d(TAG, "isInited");
				return;
			} else {
				// The default picture is shown for empty URIs, failed loads and during loading.
				// Images are cached in memory and on disk as RGB_565, which uses two bytes per
				// pixel.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.pic_default)
						.showImageOnFail(R.drawable.pic_default)
						.showImageForEmptyUri(R.drawable.pic_default)
						.showImageOnLoading(R.drawable.pic_default)
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();

				ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
						mContext);
				config.defaultDisplayImageOptions(options);
				config.threadPoolSize(2);
				config.threadPriority(3);
				config.denyCacheImageMultipleSizesInMemory();
				config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
				// 30 * 1000 * 1000 = 30,000,000 bytes of disk cache.
				config.diskCacheSize(30 * 1000 * 1000);
				// LIFO loads the most recent request first.
				config.tasksProcessingOrder(QueueProcessingType.LIFO);
				// The image loader reads drawable:// images through the context it was built with.
				ImageLoader.getInstance().init(config.build());
			}
		} catch (Exception e) {
			Log.d(TAG, "enabledImageCache e=" + e);
		}
	}
	
	/**
	 * Any change where isWifi is false, including going offline, pauses an http track. With no
	 * item, the NullPointerException is caught and logged.
	 */
	public LifeCardReceiver.NetworkListener nl = new LifeCardReceiver.NetworkListener() {
		@Override
		public void onNetworkChanged(boolean isOnline, boolean isWifi) {
			Log.d(TAG, "NetworkListener onNetworkChanged isWifi:"+isWifi);
			if (!isWifi) {
				//非wifi环境时
				try {
					String url = mMusicItemInfo.getMusicInfo().getUrl();
					if (url.startsWith("http")) {
						//网络资源暂停播放并更新通知
						mMusicPlayer.pause();
						sendNotify(mMusicItemInfo, false);
						sendBroadcast("cmd_pause", 
								GsonUtil.toJson(mMusicItemInfo));
					}
				} catch (Exception e) {
					Log.e(TAG, "NetworkListener onNetworkChanged", e);
				}
			}
		}
	};
}
