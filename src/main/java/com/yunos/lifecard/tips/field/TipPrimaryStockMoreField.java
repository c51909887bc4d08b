/*
 * Shows one stock market line taken from key1, colored with keyColor and backed by keyBgColor,
 * plus an extra row from key4. When type2 is "itemforchange", it packs up to three key values and
 * both colors into a touch tag, so the card's touch listener can rotate through them. getView only
 * inflates through the base class; binding happens when applyTo is called.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.StringUtils;

/**
 * Tips里面新的股票信息显示模板
 */
public class TipPrimaryStockMoreField extends TipPrimaryBaseField {
    public static final String TAG = TipPrimaryStockMoreField.class.getSimpleName();

    private ExpandFieldKey[] mExpandFields = {
            new ExpandFieldKey("key4", R.id.key4, null),
            };

    /**
     * index 1 picks key1 for display; maxChange caps the rotation at key1 to key3.
     */
    private int index = 1;
    private static final int maxChange = 3;

	public TipPrimaryStockMoreField(Context context, TipBase card,
			EInfoUnitModel fieldModel, String location) {
        super(context, card, fieldModel, location);
    }

    @Override
    public View getView() {
        return super.getView();
    }

	@Override
	public void applyTo(View view) throws Exception {
		super.applyTo(view);
		
		TextView itemV = (TextView) view.findViewById(R.id.item);
        View itemsV = view.findViewById(R.id.items);
		String key = "key"+index;
		String value = mField.getValueByKey(key);
		
		String color = mField.getValueByKey("keyColor");
		String bgColor = mField.getValueByKey("keyBgColor");
		
		itemV.setVisibility(StringUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
		itemV.setText(value);
		// tip_now_major_color is passed as the fallback color argument.
		setTextColor(itemV, color, ColorConfig.getColor("tip_now_major_color"));
		setTextBgColor(itemV, bgColor);
		
		String type = mField.getValueByKey("type2");
		if ("itemforchange".equals(type)) {//大盘信息需要配置的可以轮播
		    OnTouchTag tag = new OnTouchTag();
		    tag.type = type;
		    tag.position = mField.getKey();
		    // currIndex is stored as the Integer 1, while the key values and colors are stored as
		    // strings.
		    tag.more.put("currIndex", 1);  //（供轮播使用）
		    tag.more.put("color", color);
		    tag.more.put("bgColor", bgColor);
		    // Collection stops at the first empty value; for example, key1 "A", empty key2 and
		    // key3 "C" store only key1.
		    for (int i = 1; i <= maxChange; i++) {
		    	key = "key"+i;
		    	value = mField.getValueByKey(key);
		    	if (StringUtils.isEmpty(value)) break;
		    	tag.more.put(key, value);
		    }
	        itemsV.setTag(tag);
	        // Only a card that implements OnTouchListener gets the listener; parent_items shares
	        // it but gets no tag from this method.
	        if (mCard instanceof OnTouchListener) {
	            OnTouchListener mCardListener = (OnTouchListener)mCard;
	            itemsV.setOnTouchListener(mCardListener);
	            
	            View show = view.findViewById(R.id.parent_items);
                show.setOnTouchListener(mCardListener);
	        }
		}
		
		// The key4 row passes a null color name.
		parseExpandArea(view, mExpandFields);
	}

   @Override
    public int getFieldLayoutId() {
	    return R.layout.tip_stock_more_primary_field;
    }

}
