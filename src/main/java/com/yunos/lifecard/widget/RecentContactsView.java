/*
 * Shows one row of recent contacts, each of which opens the dialer for that contact when tapped.
 * applyTo empties the row, inflates hidden item slots and asks ContactUtils.queryContacts for
 * contacts. The callback fills the slots in order through applyItemView, which shows each slot,
 * stores the People object as its tag and sets its layout. onClick reads that tag back to choose
 * the dial intent. If the query fails or returns nothing usable, the whole row is hidden.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.ContactUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.List;

/**
 * 最近联系的人.
 */
public class RecentContactsView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = RecentContactsView.class.getSimpleName();
    /**
     * Number of item slots to inflate. Only the attribute constructor overwrites it, so with the
     * one-argument constructor it stays 1, which leaves zero usable slots after the last-slot rule
     * in applyTo.
     */
    private int mItemSize = 1;
    private Context mContext;
    private float mTextSize = 0;
    private int mTextColor = 0x00000000;

    public RecentContactsView(Context context) {
        super(context);
        init(context);
    }

    public RecentContactsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RecentContactsView,
                defStyle, 0);
        // 0: item count, 1: name text size, 2: name text color
        mItemSize = attributes.getInt(R.styleable.RecentContactsView_item_size, 0);
        // -1 is the value used when the attribute is absent, and applyItemView then keeps the
        // layout's own text size.
        mTextSize = attributes.getDimensionPixelSize(R.styleable.RecentContactsView_text_size, -1);
        mTextColor = attributes.getColor(R.styleable.RecentContactsView_text_color,
                context.getResources().getColor(R.color.tip_now_minor_color));
        attributes.recycle();
        init(context);
    }

    public RecentContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.mContext = context;
        applyTo();
    }

    /**
     * Apply to Views.
     */
    public void applyTo() {
        // Clearing first keeps repeated calls from adding slots on top of old ones, and each call
        // starts a new contact query.
        this.removeAllViews();
        // 添加联系人项view
        LayoutParams layout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 1);
        // Every slot starts GONE and is shown only by applyItemView, so slots without a contact
        // stay invisible.
        for (int i = 0; i < mItemSize; i++) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.recent_contact_item, null);
            view.setVisibility(View.GONE);
            this.addView(view, layout);
        }

        // The callback fills slots by index from child 0 and sets the row's own visibility from
        // how many it filled.
        ContactUtils.queryContacts(mContext, new CallbackListener() {
            @Override
            public void onCallback(Object result) {
                int len = 0;
                if (result instanceof List<?>) {
                    @SuppressWarnings("unchecked")
                    List<ContactUtils.People> resultList = (List<ContactUtils.People>) result;
                    int childCount = RecentContactsView.this.getChildCount();
                    // 最后一项不使用
                    childCount--;
                    len = 0;
                    while (len < childCount && len < resultList.size()) {
                        View view = RecentContactsView.this.getChildAt(len);
                        applyItemView(view, resultList.get(len));
                        len++;
                    }
                }
                // 没有联系人时, 隐藏
                RecentContactsView.this.setVisibility(len > 0 ? View.VISIBLE : GONE);
            }

            @Override
            public void onError(String error) {
                // 查询失败时, 隐藏
                RecentContactsView.this.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Apply ItemView.
     *
     * @param itemView itemView
     * @param people   the fetch people of contact
     */
    private void applyItemView(View itemView, ContactUtils.People people) {
        if (itemView != null && people != null) {
            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
            Bitmap bitmap = people.bitmap;
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            }

            TextView nameTextView = (TextView) itemView.findViewById(R.id.name);
            // Any value of zero or more, including 0, is applied in pixels; only the -1 default
            // skips this step.
            if (mTextSize >= 0) {
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            nameTextView.setText(people.name);
            nameTextView.setTextColor(mTextColor);
            itemView.setVisibility(View.VISIBLE);

            // onClick reads this tag back to find the number to dial.
            itemView.setTag(people);
            // The next call passes MATCH_PARENT (-1) as the weight, so setFieldLayoutParams builds
            // an unweighted 60dp by 80dp item with 8dp margins. This replaces the weight-1 params
            // the slot got in applyTo.
            itemView.setOnClickListener(this);
            // 设置项的布局属性
            setFieldLayoutParams(itemView, new int[]{60, 80,
                    ViewGroup.LayoutParams.MATCH_PARENT, 8, 8, 8, 8});
        } else {
            Log.d(TAG, "applyItemView itemView or people is null.");
        }
    }

    @Override
    public void onClick(View view) {
        Object obj = view.getTag();
        if (obj instanceof ContactUtils.People) {
            ContactUtils.People people = (ContactUtils.People) obj;
            // With a number, the dialer opens with that number filled in; without one, the generic
            // call-button action is sent instead.
            if (people.number != null) {
                Uri call = Uri.parse("tel:" + people.number);
                Intent intent = new Intent(Intent.ACTION_DIAL, call);
                // The new-task flag lets the start work when mContext is not an Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL_BUTTON");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Set ItemView LayoutParams.
     *
     * @param fieldView fieldView
     * @param params    params[0]width, params[1]height, params[2]weight
     *                  params[3]leftMargin, params[4]rightMargin,
     *                  params[5]topMargin, params[6]bottomMargin
     */
    public void setFieldLayoutParams(View fieldView, int[] params) {
        // Positive sizes are treated as dp and converted. Zero and negative values, such as
        // MATCH_PARENT or WRAP_CONTENT, are passed through unchanged.
        int width = params[0] > 0 ? Utils.convertDpToPixelInt(
                mContext, params[0]) : params[0];
        int height = params[1] > 0 ? Utils.convertDpToPixelInt(
                mContext, params[1]) : params[1];
        int weight = params[2];
        int leftMargin = Utils.convertDpToPixelInt(mContext, params[3]);
        int rightMargin = Utils.convertDpToPixelInt(
                mContext, params[4]);
        int topMargin = Utils.convertDpToPixelInt(mContext, params[5]);
        int bottomMargin = Utils.convertDpToPixelInt(mContext,
                params[6]);
        LayoutParams layout;
        // A weight of -1 means no weight, so the two-argument LayoutParams is used.
        if (weight == -1) {
            layout = new LayoutParams(width, height);
        } else {
            layout = new LayoutParams(width, height, weight);
        }
        layout.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        fieldView.setLayoutParams(layout);
    }
}
