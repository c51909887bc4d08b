/*
 * Joke card that renders a title, operation buttons and the first primary field through
 * TipPrimaryJokeField. It deletes itself when that data is missing or rendering fails. Taps follow
 * their own path: setViewJumpToApp stores each view in its OnTouchTag's extra map, and the gesture
 * detector's single-tap handler wraps the touched view's tag into an OnTouchTag and sends
 * "cmd_touch" through mHostInterface. mHostInterface records the view as currTouchView and calls
 * handleSingleTapUp. Its Boolean reply tells the detector whether the tap was consumed.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.HostInterface;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField2;
import com.yunos.lifecard.tips.field.TipPrimaryJokeField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笑话卡片
 *
 */
public class TipJokeCard extends TipBase {

	private static final String TAG = TipJokeCard.class.getSimpleName();

	/**
	 * Returns TRUE only for a non-empty "cmd_touch" command whose "arg_touch" is an OnTouchTag.
	 * Every other call returns FALSE.
	 */
	protected HostInterface mHostInterface = new HostInterface() {
		@Override
		public Object sendCommand(String command, HashMap<String, Object> args) {
			Log.d(TAG, "sendCommand command:" + command + ", args:" + args);
			if (!StringUtils.isEmpty(command) && args != null) {
				if ("cmd_touch".equals(command)) {
					Object obj = args.get("arg_touch");
					if (obj instanceof OnTouchTag) {
						Map<String, Object> map = ((OnTouchTag) obj).more;
						if (map != null) {
							// The view comes from the tag's extra map, filled either by
							// setViewJumpToApp or by onSingleTapUp before it sends the command.
							currTouchView = (View) map.get("view");
						}
						handleSingleTapUp((OnTouchTag) obj);
						return Boolean.TRUE;

					} else {
						handleSingleTapUp((OnTouchTag) obj);
					}
				}
			}
			return Boolean.FALSE;
		}
	};
	
	public TipJokeCard(Context context, String cardId, LifeMsgModel tip) {
		super(context, cardId, tip);
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
		try {
			Log.d(TAG, GsonUtil.toJson(mPassTpl));
			// 开始初始化数据
			parseData(convertView, mPassTpl.getEvoucherInfo());
		} catch (final Exception e) {
			Log.e(TAG, "applyto.exception:", e);
			deleteSelfAsyn();
		}
	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView, evoucherInfo);
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar),
				evoucherInfo.getOperation(), this);
	}
	@Override
	public void setViewJumpToApp(final View view) {
		// Outside the home shell UI, nothing is done, including the base-class setup.
		if (view != null && isHomeShellUI()) {
			super.setViewJumpToApp(view);
			Object object = view.getTag();
			if (object instanceof OnTouchTag) {
				Map<String, Object> map = ((OnTouchTag) object).more;
				if (map != null) {
					// Puts the view into its own tag so that a later touch command can recover
					// which view was touched.
					map.put("view", view);
				}
			}
		}
	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());

		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView, einfo.getPrimaryFields());
	}

	private void parsePrimaryFields(View convertView,
			List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup) convertView
				.findViewById(R.id.primary_fields);
		if (primaryFields == null || primaryFields.size() < 1) {
			Log.e(TAG, "parsePrimaryFields is null or size=0");
			// A card with no primary field has nothing to show, so it removes itself.
			deleteSelfAsyn();
		} else {
			// Only the first field is rendered; any further fields are ignored.
			EInfoUnitModel eInfoUnitModel = primaryFields.get(0);
			TipPrimaryBaseField2 field = new TipPrimaryJokeField(mContext,
					this, eInfoUnitModel,
					getPosition("p_", 0));
			try {
				field.applyTo(pFieldsView);
				if("text".equals(eInfoUnitModel.getType())){
				}
			} catch (Exception e) {
				Log.e(TAG, "parsePrimaryFields", e);
				// A rendering failure of the joke field also removes the card.
				deleteSelfAsyn();
			}
		}

	}
	@Override
	public void initGesture(View layout) {
		// Only single taps are acted on. Every other gesture callback returns false.
		mGestureListener = new GestureDetector(mContext,
				new GestureDetector.OnGestureListener() {
					public boolean onDown(MotionEvent e) {
						return false;
					}

					public void onShowPress(MotionEvent e) {
					}

					/*
					 * 重写了该方法后，如果能够处理触摸屏按下后马上松开的事件则会返回true，否则返回false
					 */
					public boolean onSingleTapUp(MotionEvent e) {
						boolean result = false;
						try {
							// Relies on currTouchView having been recorded earlier. If it is still
							// null, getTag throws, the catch logs it, and the tap is reported as
							// not handled.
							Object currTag = currTouchView.getTag();
							OnTouchTag tag = tagToTipOnTouchTag(currTag);
							if (tag == null) {
								// Falls back to a fresh tag when the view's tag cannot be
								// converted, so the command is still sent with the view attached.
								tag = new OnTouchTag();
							}
							tag.more.put("view", currTouchView);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("arg_touch", tag);
							// Goes through the same host command path as external callers, so the
							// current view and the tap handling stay in one place.
							Object obj = mHostInterface.sendCommand("cmd_touch", params);
							if (obj instanceof Boolean) {
								result = ((Boolean) obj).booleanValue();
							}
						} catch (Exception e2) {
							Log.e(TAG, "onSingleTapUp", e2);
						}
						return result;
	                }

					/*
					 * 该方法是假如你矢量移动，比如说FLING或者SCROLL。
					 * 这些移动（自则是光标模型时）比如当你一个设备翻滚，或当你尝试使用方向键，轨球或者触摸屏的时候。
					 */
					public boolean onScroll(MotionEvent e, MotionEvent e1,
							float distanceX, float distanceY) {
						return false;
					}

					public void onLongPress(MotionEvent e) {
						/*
						 * 长按触摸屏，超过一定时长，就会触发这个事件。
						 * 如果触发了这个事件，就不会触发onSingleTapUp事件了
						 */
					}

					/*
					 * 从名子也可以看出,滑翔,就是用户在滑屏后并抬起手指后,因为惯性，视图还呈现短暂的自动滑动,其实和第二个参数就可以看出,对其进行了监听
					 */
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are only logged; tap behaviour is handled through the gesture detector above.
		Log.d(TAG, "onClick +");
	}	
	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_joke_big;
	}

	@Override
	public void doItemMoreClick() {

	}

}
