/*
 * Renders a movie tip card whose primary fields are laid out side by side, and routes taps on it
 * back into the card. applyTo runs the base setup and then fills the title, the primary fields and
 * the title-bar operations from the pass template's evoucher info. Whenever parsing fails or there
 * are no primary fields, the card asks to remove itself with deleteSelfAsyn rather than show a
 * partial card. A single tap is wrapped in an OnTouchTag and sent as "cmd_touch" through
 * mHostInterface. That interface sets currTouchView from the tag and passes the tag to
 * handleSingleTapUp.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.HostInterface;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField2;
import com.yunos.lifecard.tips.field.TipPrimaryMovie3Field;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipMovie3Card extends TipBase {
    private static final String TAG = TipMovie3Card.class.getSimpleName();

    public TipMovie3Card(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        // The base setup must run first, because the parsing below reads mPassTpl.
        super.applyTo(convertView);
        try {
            Log.d(TAG, GsonUtil.toJson(mPassTpl));
            // Any exception from parsing is caught here, so applyTo only throws what the base call
            // throws.
            parseData(convertView, mPassTpl.getEvoucherInfo());
        } catch(Exception e) {
            Log.e(TAG, "applyto.exception:", e);
            // The card removes itself instead of staying half filled.
            this.deleteSelfAsyn();
        }
    }

    private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
        parseEInfo(convertView, evoucherInfo);

        View titleBar = convertView.findViewById(R.id.tip_title_bar);
        // The operation fields go into the title bar, so it must be looked up in the inflated
        // layout before this call.
        parseOperationFields(titleBar, evoucherInfo.getOperation(), this);
    }

    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
        // This passes the template's style to parseTitle.
        parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());

        EInfoModel einfo = evoucherInfo.getEinfo();

        parsePrimaryFields(convertView, einfo.getPrimaryFields());
    }

    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
        // Old children are cleared first, so a recycled view never keeps fields from an earlier
        // tip.
        pFieldsView.removeAllViews();

        // A null or empty list counts as broken data: the container stays empty and the card
        // removes itself.
        if((primaryFields == null) || (primaryFields.size() < 1)) {
            Log.e(TAG, "parsePrimaryFields is null or size=0");
            this.deleteSelfAsyn();
            return;
        }

        int len = primaryFields.size();
        for(int i=0; i<len; i++) {
            try{
                EInfoUnitModel tmpP = primaryFields.get(i);
                // Null entries are skipped, but the index still advances, so positions follow list
                // order including the gaps.
                if(tmpP == null) {
                    continue;
                }

                // Every field gets position "p_" with its index in the list.
                TipPrimaryBaseField2 field = new TipPrimaryMovie3Field(mContext, this, tmpP, this.getPosition("p_", i));
                View fieldView = field.getView();
                field.applyTo(fieldView);
                // With a width of 0 and a weight of 1, every field gets an equal share of the
                // row's width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // The 8dp are converted to pixels for the current screen density and used as top
                // and bottom margins only.
                int margin = Utils.convertDpToPixelInt(mContext, 8);
                layoutParams.setMargins(0, margin, 0, margin);
                fieldView.setLayoutParams(layoutParams);
                pFieldsView.addView(fieldView);
            }catch(Exception e) {
                Log.e(TAG, "parsePrimaryFields", e);
                this.deleteSelfAsyn();
            }
        }
    }

    @Override
    public void initGesture(View layout) {
        // Only onSingleTapUp acts. Every other gesture callback returns false or does nothing.
        mGestureListener = new GestureDetector(mContext,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        boolean ret = false;

                        try{
                            // The tag of the view last touched is converted into an OnTouchTag,
                            // and a fresh tag is used when none can be made.
                            OnTouchTag onTouchTag = tagToTipOnTouchTag(currTouchView.getTag());
                            if(onTouchTag == null) {
                                onTouchTag = new OnTouchTag();
                            }
                            // The touched view travels inside the tag's extra map, so sendCommand
                            // can restore currTouchView from it.
                            onTouchTag.more.put("view", currTouchView);

                            HashMap<String, Object> args = new HashMap<String, Object>();
                            args.put("arg_touch", onTouchTag);
                            Object ret2 = mHostInterface.sendCommand("cmd_touch", args);
                            // Only a Boolean reply is taken as the tap result. Any other reply, or
                            // an exception, leaves the result false.
                            if(ret2 instanceof Boolean) {
                                ret = (Boolean) ret2;
                            }
                        }catch(Exception se) {
                            Log.e(TAG, "onSingleTapUp", se);
                        }

                        return ret;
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

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                });
    }

    /** 客户端view的回调 */
    protected HostInterface mHostInterface = new HostInterface() {
        @Override
        public Object sendCommand(String command, HashMap<String, Object> args) {
            // Unknown commands, an empty command, null args or an arg_touch that is not an
            // OnTouchTag all return false.
            boolean ret = false;

            Log.d(TAG, "sendCommand command:"+command+", args:"+args);
            if(StringUtils.isEmpty(command) || (args == null)) {
                return ret;
            }

            //1. cmd_touch
            if( "cmd_touch".equals(command) ) {
                Object touch = args.get("arg_touch");
                if(touch instanceof OnTouchTag) {
                    Map<String, Object> more = ((OnTouchTag)touch).more;
                    // currTouchView is updated only when the tag has an extra map, and before
                    // handleSingleTapUp runs.
                    if(more != null) {
                        currTouchView = (View)more.get("view");
                    }

                    TipMovie3Card.this.handleSingleTapUp((OnTouchTag) touch);
                    return true;
                }
            }

            return ret;
        }
    };

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick +");
    }

    @Override
    protected int getCardLayoutId() {
        // This card reuses the tip_movie2_big layout.
        return R.layout.tip_movie2_big;
    }

    @Override
    public void doItemMoreClick() {
    }

}
