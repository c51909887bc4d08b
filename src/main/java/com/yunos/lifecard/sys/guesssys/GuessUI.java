/*
 * Shows a strip of app and contact shortcuts as a collapsed bar and as a larger overlay, driven by
 * events from EventDispatcher. buildTopEventBar must run first: it inflates the bar into the given
 * parent and the overlay into the card root view, and later handlers dereference those views. A
 * GUESS_UI_SHOW map fills both from its lists, and the expand, shrink and remove events toggle the
 * overlay and the shared mExpand flag. Clicks and Back/Home keys do not change state themselves;
 * they dispatch events that lead back into handleEvent or out to the system layer.
 */
package com.yunos.lifecard.sys.guesssys;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.sys.base.BaseUI;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.ContactsTextUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuessUI extends BaseUI implements View.OnClickListener
{
    private static final String TAG = GuessUI.class.getSimpleName();
    /**
     * Set true only by GUESS_UI_EXPAND and false by init, shrink and remove; it decides what
     * guess_more does and whether Back/Home and lifecenter input are consumed.
     */
    private boolean mExpand = false;

    private ViewGroup mLayout;

    private View mExpandView; // 猜你所想扩大之后的View
    /**
     * The guess_more button in the collapsed bar; the overlay has its own copy in mExpandMoreView.
     */
    private View mShrinkMoreView;
    private View mExpandMoreView;

    // 屏幕高度
    private int mScreenHeight;

    public GuessUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        super.init();

        mExpand = false;
        // 获取屏幕信息
        DisplayMetrics dMetrics = getScreenWH();
        // Passed to the expand animation as its defMaskHeight argument.
        mScreenHeight = dMetrics.heightPixels;
    }

    @Override
    public View buildTopEventBar(final ViewGroup parent)
    {
        Log.d(TAG, "buildTopEventBar parent is null : " + (parent == null));
        if(parent == null)
        {
            return null;
        }

        // Later calls reuse the built bar: detach it from its old parent and re-add it with its
        // old layout params.
        if(mLayout != null)
        {
            ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
            ViewGroup p = (ViewGroup)(mLayout.getParent());
            if(p != null)
            {
                p.removeView(mLayout);
            }
            parent.addView(mLayout, lp);
            return mLayout;
        }

        // Inflating with a root attaches the layout and returns the root, so the bar itself is
        // looked up by id.
        ViewGroup ct = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.guess_ui, parent);
        mLayout = (ViewGroup)ct.findViewById(R.id.guess_ui);
        mShrinkMoreView = mLayout.findViewById(R.id.guess_more);
        mShrinkMoreView.setOnClickListener(this);

        // 扩大之后的界面
        FrameLayout view = (FrameLayout) CardManager.getInstance().getLifeCardRootView();
        if(view != null)
        {
            // Same as above: inflate returns the card root, so the overlay is found again by
            // guess_ui; it stays GONE until an expand event.
            mExpandView = LayoutInflater.from(mContext).inflate(R.layout.guess_expand_ui, view);
            if(mExpandView != null) {
                mExpandView = mExpandView.findViewById(R.id.guess_ui);
                mExpandView.setVisibility(View.GONE);
                // A click listener makes the overlay clickable, so taps that miss its children are
                // consumed instead of reaching views beneath.
                mExpandView.setOnClickListener(this);
                mExpandMoreView = mExpandView.findViewById(R.id.guess_more);
                mExpandMoreView.setOnClickListener(this);

                View v = mExpandView.findViewById(R.id.guess_blank_area);
                v.setOnClickListener(this);
            }
        }

        // The first build returns null even though the bar is now attached to parent.
        return null;
    }

    @Override
    public void refresh()
    {
        Log.d(TAG, "refresh");
        super.refresh();
    }

    @Override
    public void handleEvent(String msgId, Object data)
    {
        Log.d(TAG, "handleEvent msgId:" + msgId + ", data:" + data);
        super.handleEvent(msgId, data);

        if("GUESS_UI_SHOW".equals(msgId))
        {
            handleShowEvent(data);
        }
        else if("GUESS_UI_EXPAND".equals(msgId) && mExpandView != null)
        {
            // 扩大
            mExpand = true;
            mExpandView.setVisibility(View.VISIBLE);
            // 由于更多隐藏了，所以在动画结束之后再显示
            if(mExpandMoreView != null) {
                mExpandMoreView.setVisibility(View.INVISIBLE);
            }
            View v = mExpandView.findViewById(R.id.guess_expand_view);
            // A first duration of 0 skips the overlay fade; only the body parts are revealed over
            // 500 ms, and the hidden more button comes back in the end callback.
            GuessUIAnimationUtils.expandAnimation(mContext, mExpandView, v, mScreenHeight, 0, 500, new CallbackListener(){
                @Override
                public void onCallback(Object data) {
                    if(mExpandMoreView != null)
                    {
                        mExpandMoreView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
        else if("GUESS_UI_SHRINK".equals(msgId))
        {
            // 缩小
            mExpand = false;
            // Hides all six body parts (title and two rows of each of two containers) so the next
            // expand reveals them again from empty.
            View v = mExpandView != null ? mExpandView.findViewById(R.id.guess_expand_view) : null;
            for(int i=0;v != null && i<6;i++) {
                GuessUIAnimationUtils.handleBodyView(v, View.INVISIBLE, i);
            }
            if(mExpandView != null)
            {
                mExpandView.setVisibility(View.INVISIBLE);
            }
            // Only this path tells the system layer; the remove path below is reached after an
            // item jump and skips this.
            EventDispatcher.getInstance().dispatchEvent("GUESS_SYS_ACT_SHRINK", null);
        }
        else if("GUESS_UI_RM_EXPANDVIEW".equals(msgId))
        {
            // 缩小
            mExpand = false;
            View v = mExpandView != null ? mExpandView.findViewById(R.id.guess_expand_view) : null;
            for(int i=0;v != null && i<6;i++) {
                GuessUIAnimationUtils.handleBodyView(v, View.INVISIBLE, i);
            }
            if(mExpandView != null)
            {
                mExpandView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 基础视图的数据
     * @param data
     */
    private void handleShowEvent(final Object data)
    {
        // Non-Map data is ignored; commonUse feeds the collapsed bar and the whole map feeds the
        // overlay.
        if(data instanceof Map)
        {
            Map<String, Object> map = (Map<String, Object>)data;
            handleSmallUI((List<GuessDataHandler.CommonUseInfo>) map.get("commonUse"));
            handleBigUI(map);
        }
    }

    /**
     * 渲染收缩界面
     * @param list
     */
    private void handleSmallUI(final List<GuessDataHandler.CommonUseInfo> list)
    {
        // Requires a built bar, since mLayout and mShrinkMoreView are set in buildTopEventBar.
        final View v = mLayout.findViewById(R.id.guess_container);
        if(list == null || list.size() <= 0)
        {
            v.setVisibility(View.GONE);
            mShrinkMoreView.setVisibility(View.GONE);
        }
        else
        {
            v.setVisibility(View.VISIBLE);
            // Five slots: a list of 2 fills slots 1–2, hides 3–5 and hides more (2 ≤ 3); a list of
            // 7 fills all five and shows more.
            final int[] appItemIds = new int[] { R.id.app_item1, R.id.app_item2, R.id.app_item3, R.id.app_item4, R.id.app_item5};
            for (int i = 0; i < appItemIds.length; i++)
            {
                final View appItemView = v.findViewById(appItemIds[i]);
                if (i < list.size())
                {
                    // parseAppItem returns early on a null entry, leaving that slot's visibility
                    // as it was.
                    parseAppItem(appItemView, list.get(i));
                }
                else
                {
                    appItemView.setVisibility(View.GONE);
                }
            }
            if(list.size() > 3)
            {
                mShrinkMoreView.setVisibility(View.VISIBLE);
            }
            else
            {
                mShrinkMoreView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 渲染大界面
     * @param map
     */
    private void handleBigUI(final Map<String, Object> map)
    {
        if(map != null && mExpandView != null)
        {
            // Two containers, common use then favorite apps, each with up to ten item slots.
            final int[] appItemContainerIds = new int[]{R.id.guess_app_container1, R.id.guess_app_container2};
            final int[] appItemIds = new int[] { R.id.app_item1, R.id.app_item2, R.id.app_item3, R.id.app_item4, R.id.app_item5,
                    R.id.app_item6, R.id.app_item7, R.id.app_item8, R.id.app_item9, R.id.app_item10};

            List<GuessDataHandler.CommonUseInfo> commonUseList = (List<GuessDataHandler.CommonUseInfo>)map.get("commonUse");
            List<GuessDataHandler.CommonUseInfo> favoriteAppsList = (List<GuessDataHandler.CommonUseInfo>)map.get("favoriteApps");

            List<List<GuessDataHandler.CommonUseInfo>> list = new ArrayList<>();
            list.add(commonUseList);
            list.add(favoriteAppsList);

            List<String> titleList = new ArrayList<>();
            titleList.add((String)map.get("commonUseTitle"));
            titleList.add((String)map.get("favoriteAppsTitle"));


            Log.d(TAG, "handleBigUI list:" + list);
            for(int i=0;i<list.size();i++)
            {
                if(i >= appItemContainerIds.length)
                {
                    break;
                }
                List<GuessDataHandler.CommonUseInfo> v = list.get(i);
                View oneView = mExpandView.findViewById(appItemContainerIds[i]);
                // The size test always passes, so a container is hidden only when its list is
                // null; an empty list shows the title with all ten slots invisible.
                if(v != null && v.size() >= 0)
                {
                    TextView titleView = (TextView) oneView.findViewById(R.id.guess_item_title);
                    titleView.setText(titleList.get(i));

                    oneView.setVisibility(View.VISIBLE);
                    for (int j = 0; j < appItemIds.length ; j++)
                    {
                        final View appItemView = oneView.findViewById(appItemIds[j]);
                        if (j < v.size())
                        {
                            parseAppItem(appItemView, v.get(j));
                        }
                        else
                        {
                            // INVISIBLE rather than GONE keeps the filled slots in their grid
                            // positions; e.g. three favorites fill slots 1–3 and blank 4–10.
                            appItemView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                else
                {
                    oneView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void parseAppItem(View appItemView, final GuessDataHandler.CommonUseInfo info)
    {
        if(info == null)
        {
            return;
        }
        TextView tv = (TextView) appItemView.findViewById(R.id.title);
        ImageView iconView = (ImageView) appItemView.findViewById(R.id.icon);
        TextView titleIconView = (TextView) appItemView.findViewById(R.id.title_icon);

        // A slot layout missing any of the three child views is left untouched.
        if (tv == null || iconView == null || titleIconView == null)
        {
            return;
        }

        appItemView.setVisibility(View.VISIBLE);

        tv.setText(info.name);

        // Contacts get a letter avatar instead of an image. A Chinese character is tried first,
        // then an English one, and NULL_CHAR means none was found.
        if("contact".equals(info.pkg))
        {
            iconView.setVisibility(View.GONE);
            titleIconView.setVisibility(View.VISIBLE);
            // 联系人的图标需要动态生成
            int bgId = R.color.white;
            char c = ContactsTextUtils.getChineseChar(info.name);
            if(c != ContactsTextUtils.NULL_CHAR)
            {
                bgId = ContactsTextUtils.getBgColor(c);
            }
            else
            {
                c = ContactsTextUtils.getEnglishChar(info.name);
            }

            if(c != ContactsTextUtils.NULL_CHAR)
            {
                bgId = ContactsTextUtils.getBgColor(c);
                titleIconView.setText(String.valueOf(c));
            }
            titleIconView.setBackgroundResource(bgId);
        }
        else
        {
            iconView.setVisibility(View.VISIBLE);
            titleIconView.setVisibility(View.GONE);
            // Without a logo URL the app's own icon drawable is shown; otherwise a placeholder
            // stays until ImageLoader loads the URL into the view.
            if(StringUtils.isEmpty(info.logo))
            {
                iconView.setImageDrawable(info.appIcon);
            }
            else
            {
                iconView.setImageResource(R.drawable.pic_default);
                ImageLoader.getInstance().displayImage(info.logo, iconView);
            }
        }

        // The tag carries the entry so onClick can send it with the jump event.
        appItemView.setTag(info);
        appItemView.setOnClickListener(this);
    }

    @Override
    public void registerEventHandler()
    {
        Log.d(TAG, "registerEventHandler");
        super.registerEventHandler();

        EventDispatcher.getInstance().registerEventHandler("GUESS_UI_SHOW", this);
        EventDispatcher.getInstance().registerEventHandler("GUESS_UI_EXPAND", this);
        EventDispatcher.getInstance().registerEventHandler("GUESS_UI_SHRINK", this);
        EventDispatcher.getInstance().registerEventHandler("GUESS_UI_RM_EXPANDVIEW", this);
    }

    @Override
    public void unRegisterEventHandler()
    {
        Log.d(TAG, "unRegisterEventHandler");
        super.unRegisterEventHandler();

        EventDispatcher.getInstance().unRegisterEventHandler("GUESS_UI_SHOW", this);
        EventDispatcher.getInstance().unRegisterEventHandler("GUESS_UI_EXPAND", this);
        EventDispatcher.getInstance().unRegisterEventHandler("GUESS_UI_SHRINK", this);
        EventDispatcher.getInstance().unRegisterEventHandler("GUESS_UI_RM_EXPANDVIEW", this);
    }

    @Override
    public void release()
    {
        Log.d(TAG, "release");
        super.release();
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        // Expanding is requested from the system layer via GUESS_SYS_ACT_EXPAND, while shrinking
        // dispatches GUESS_UI_SHRINK, which handleEvent here handles.
        if(id == R.id.guess_more)
        {
            //展开或者收缩
            if(mExpand)
            {
                EventDispatcher.getInstance().dispatchEvent("GUESS_UI_SHRINK", null);
            }
            else
            {
                EventDispatcher.getInstance().dispatchEvent("GUESS_SYS_ACT_EXPAND", null);
            }
        }

        // This is separate from the check above, so every id except the blank area, guess_more
        // included, reaches the tag branch below.
        if(id == R.id.guess_blank_area)
        {
            EventDispatcher.getInstance().dispatchEvent("GUESS_UI_SHRINK", null);
        }
        else
        {
            Object data = v.getTag();
            // Only views tagged in parseAppItem carry data: the jump is sent first, then the
            // overlay is hidden without a shrink notice.
            if (data != null) {
                EventDispatcher.getInstance().dispatchEvent("GUESS_SYS_ACT_JUMP", data);
                EventDispatcher.getInstance().dispatchEvent("GUESS_UI_RM_EXPANDVIEW", data);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        Log.d(TAG, "dispatchKeyEvent event:" + event);
        boolean handled = super.dispatchKeyEvent(event);
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // Only when super leaves the key unhandled, on key down, and only while expanded is Back
        // or Home turned into a shrink.
        if(!handled && action == KeyEvent.ACTION_DOWN)
        {
            if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            {
                if(mExpand) {
                    EventDispatcher.getInstance().dispatchEvent("GUESS_UI_SHRINK", null);
                    // 只消耗这俩事件
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public boolean isLifecenterConsumed()
    {
        // 扩大状态时消耗事件
        return mExpand;
    }

    protected DisplayMetrics getScreenWH()
    {
        return mContext.getResources().getDisplayMetrics();
    }
}
