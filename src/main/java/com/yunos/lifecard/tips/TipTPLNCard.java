/*
 * Binds one life-card tip to its view, drawing from the evoucher info that mPassTpl holds. The
 * work goes applyTo, then parseData, then parseEInfo and parsePrimaryFields, and finally the
 * operation binding on the title bar. The title and the primary-field grid are therefore in place
 * before the operations are bound. Primary fields become equal-width vertical columns of four,
 * built as new views on each bind. Any exception raised after the base binding is logged and makes
 * the card delete itself asynchronously. The class also keeps a static JSON string shaped like the
 * payload it reads.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryTPLNField;
import com.yunos.lifecard.utils.DimenUtils;
import com.yunos.lifecard.utils.Log;

import java.util.List;

/**
 * Card that shows its primary fields as columns of four. Each column is a vertical LinearLayout
 * with zero width and weight 1, so in a horizontal parent the columns share the width equally.
 */
public class TipTPLNCard extends TipBase {

    /**
     * Tag used by every log call in this class. It is taken from the simple class name, so log
     * output follows the class if it is renamed.
     */
    public static final String TAG = TipTPLNCard.class.getSimpleName();

    /**
     * Passes all three arguments to TipBase unchanged. This class declares no instance fields of
     * its own, and the mContext and mPassTpl it reads later come from TipBase.
     */
    public TipTPLNCard(Context context, String cardid, LifeMsgModel tip) {
        // All per-card state is set up by the superclass. Nothing here runs before or after it.
        super(context, cardid, tip);
    }

    /**
     * Sample payload in this card's JSON shape: content[0].evoucherInfo carries one headFields
     * entry and sixteen primaryFields, exactly enough for four full columns of four.
     */
    public static String strFakeContent = "{"
            + "    \"type\": \"2014\","
            + "    \"content\": ["
            + "        {"
            + "            \"evoucherInfo\": {"
            + "                \"product\": \"\","
            + "                \"goodsId\": \"\","
            + "                \"startDate\": \"\","
            + "                \"operation\": ["
            + "                    {"
            + "                        \"message\": {"
            + "                            \"scheme_url\": \"\","
            + "                            \"url\": \"http://www.xiami.com\""
            + "                        },"
            + "                        \"altText\": \"\","
            + "                        \"messageEncoding\": \"\","
            + "                        \"format\": \"jump\""
            + "                    }"
            + "                ],"
            + "                \"title\": \"\","
            + "                \"einfo\": {"
            + "                    \"logo\": \"http://lifecardstatic.aliapp.com/image/ic_recommend_xiami.png\","
            + "                    \"backFields\": [],"
            + "                    \"thumbnail\": \"\","
            + "                    \"thirdFields\": [],"
            + "                    \"auxiliaryFields\": [],"
            + "                    \"primaryFields\": ["
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"1号店\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"point\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://act.yun.taobao.com/market/yunos/12/cloudcard/movie.php\","
            + "                                \"price2\": \"ddddd\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"1191413\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"爱阅读\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"point\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://act.yun.taobao.com/market/yunos/12/cloudcard/movie.php\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"1191413\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"淘宝网\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"point\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://act.yun.taobao.com/market/yunos/12/cloudcard/movie.php\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"1191413\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"天猫\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"point\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://act.yun.taobao.com/market/yunos/12/cloudcard/movie.php\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"1191413\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"哗哩哗哩\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"point\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://act.yun.taobao.com/market/yunos/12/cloudcard/movie.php\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"1191413\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"小说全搜\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"乐讯\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"糗事百科\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"去哪网\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"前程无忧\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"赶集.招聘\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"百姓网\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"凤凰网\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"搜狐\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"抢车票\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        },"
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"label\": \"搜车网\","
            + "                            \"more\": {"
            + "                                \"bg\": \"\","
            + "                                \"logo\": \"\","
            + "                                \"point\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://h5.m.taobao.com/cph5/home/h5/index.html?ttid=21yus001\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"74560\""
            + "                        }"
            + "                    ],"
            + "                    \"secondLogoText\": \"\","
            + "                    \"headFields\": ["
            + "                        {"
            + "                            \"value\": \"\","
            + "                            \"icon\": \"\","
            + "                            \"label\": \"\","
            + "                            \"more\": {"
            + "                                \"point\": \"\","
            + "                                \"bg\": \"http://gtms01.alicdn.com/tps/i1/TB1s6VxHXXXXXbIaXXXk2bSNVXX-930-420.jpg\","
            + "                                \"logo\": \"\","
            + "                                \"scheme_url\": \"\","
            + "                                \"url\": \"http://m.xiami.com/recommend/day-song\""
            + "                            },"
            + "                            \"flag\": \"\","
            + "                            \"type\": \"jump\","
            + "                            \"key\": \"default\""
            + "                        }"
            + "                    ],"
            + "                    \"strip\": \"\","
            + "                    \"secondaryFields\": [],"
            + "                    \"logoText\": \"年度最搞笑电影来袭2012\""
            + "                },"
            + "                \"relInfo\": {},"
            + "                \"locations\": [],"
            + "                \"endDate\": \"\","
            + "                \"type\": \"\","
            + "                \"remindInfo\": {}"
            + "            }"
            + "        }"
            + "    ],"
            + "    \"tpl_id\": \"\","
            + "    \"name\": \"生活服务运营\""
            + "}";

    /**
     * Fills an inflated tip_n_big view with this card's data. The view may already have been bound
     * before, which is why parsePrimaryFields empties the container first. After the superclass
     * call, everything this method reads comes from mPassTpl.
     */
    @Override
    public void applyTo(View convertView) throws Exception {
        // This call runs first and outside the try, so its exceptions reach the caller. Only
        // failures while filling this card's own fields lead to deletion.
        super.applyTo(convertView);
        // Only the card-specific parsing is guarded. When the superclass call fails, the card is
        // left in place and the exception propagates.
        try {
            // getEvoucherInfo is evaluated inside the try. A null mPassTpl therefore also ends in
            // deletion instead of an exception at the caller.
            parseData(convertView, mPassTpl.getEvoucherInfo());
        } catch(Exception e) {
            // Any failure while filling fields, such as a null einfo or a field index past the end
            // of the list, removes the card asynchronously instead of rethrowing.
            deleteSelfAsyn();
            // The exception is logged and swallowed after deletion is requested, so the caller
            // sees a normal return. The view may be partly filled at that point, for example with
            // a title but no primary fields.
            Log.e(TAG, "applyTo operate card error:", e);
        }
    }

    /**
     * The order of the two calls matters. If the title or primary fields throw,
     * parseOperationFields never runs and the title bar keeps whatever it had before. A null
     * evoucherInfo ends in an exception no later than the getEinfo call in parseEInfo.
     */
    private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
        // The title and primary fields are filled before the operation entries are bound to the
        // title bar.
        parseEInfo(convertView, evoucherInfo);

        // The title bar is looked up again in this convertView on every bind, so a recycled view
        // gets its operations rebound. This card is passed as the third argument, just as it is
        // set as the touch listener on each primary field.
        parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), this);
    }

    /**
     * Fills the title and then the primary fields. The title comes first, so a failure while
     * reading einfo still leaves the title bound.
     */
    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
        // The style comes from mPassTpl and not from evoucherInfo. A style change in the template
        // therefore applies even though it is not part of the evoucher payload.
        parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());

        // A null einfo throws on the next line, and applyTo's catch then deletes the card.
        EInfoModel einfo = evoucherInfo.getEinfo();
        // This class reads only the primary fields of einfo. Head, secondary, auxiliary and back
        // field lists in the payload are not read here.
        parsePrimaryFields(convertView, einfo.getPrimaryFields());
    }

    /**
     * With c = len / 4 columns, field k lands in column k % c, row k / c. With 16 fields, column 0
     * holds 0, 4, 8, 12 and column 3 holds 3, 7, 11, 15.
     */
    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        // primary_fields must be a ViewGroup in tip_n_big. If the lookup returns another view
        // type, the cast throws. If it returns null, removeAllViews throws. In both cases applyTo
        // deletes the card.
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);

        // Cleared on every bind, so fields from an earlier applyTo on the same view never remain.
        pFieldsView.removeAllViews();

        // Null and empty lists both hide the container. The VISIBLE call below restores it on a
        // later bind that has data.
        if (primaryFields == null || primaryFields.size() < 1) {
            // Logged at debug level. The same message is written for an empty list as for a null
            // one.
            Log.d(TAG, "parsePrimaryFields.primaryFields is null!");
            // GONE rather than INVISIBLE, so the empty container takes up no space in the card.
            pFieldsView.setVisibility(View.GONE);
            // Returns before any column is built, so the container stays empty after the
            // removeAllViews above.
            return;
        }

        // The size is read once. The column count and every index below are derived from this
        // value.
        int len = primaryFields.size();
        // This is set for any non-empty list, including one to three fields, which produce no
        // columns.
        pFieldsView.setVisibility(View.VISIBLE);
        // Logs the full list size, not how many fields are shown. For 10 fields it logs 10 while
        // only 8 are placed.
        Log.d(TAG, "parsePrimaryFields.size: " + len);

        // nCol is the number of rows in a column, and the index stride between rows is the column
        // count. The column count is len / 4 with integer division. One to three fields build no
        // columns and leave an empty but visible container. Fields past the last multiple of four
        // are not shown.
        int nCol = 4;

        // each pass builds one vertical column of nCol fields
        for(int i = 0; i < len / nCol; i ++) {

            // Unlike the list-style tip cards, this card caches no views in a tag. A fresh column
            // layout and fresh field views are created on every bind.
            LinearLayout ll = new LinearLayout(mContext);
            // Padding is set to zero explicitly, so only the field margins set below separate the
            // fields inside a column.
            ll.setPadding(0, 0, 0, 0);
            // Fields in one column stack top to bottom, one per row j.
            ll.setOrientation(LinearLayout.VERTICAL);
            // Centers the stacked fields within the column when the column is wider or taller than
            // its content.
            ll.setGravity(Gravity.CENTER);

            // A zero width with weight 1 gives every column the same share of leftover width,
            // whatever its content.
            ViewGroup.LayoutParams lpColumnll = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lpColumnll).weight = 1;
            // The column is given LinearLayout params because the weight it carries belongs to
            // that class. The weight only takes effect when primary_fields lays its children out
            // as a LinearLayout.
            ll.setLayoutParams(lpColumnll);

            // Row loop for column i. With 16 fields the column count is 4, so i = 1 and j = 2
            // picks index 4 * 2 + 1 = 9. With 8 fields the column count is 2, and column 1 takes
            // indices 1, 3, 5 and 7.
            for(int j = 0; j < nCol; j ++) {
                // The position key uses the field's list index, not its on-screen slot, so "p_"
                // numbering follows the payload order.
                TipPrimaryBaseField field = new TipPrimaryTPLNField(mContext,
                        this,
                        primaryFields.get((len / nCol) * j + i),
                        getPosition("p_",  (len / nCol) * j + i));
                // The field view is built once per bind and is not kept between binds. A null
                // result means this list entry gets no slot, and the rows below it move up in this
                // column.
                View fieldView = field.getView();
                // A field that yields no view is skipped, which leaves that column shorter than
                // nCol.
                if(fieldView != null) {
                    // Each field gets 4dp above and 6dp below, converted through DimenUtils so
                    // spacing scales with screen density.
                    ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams) lp).topMargin = (int) DimenUtils.dp2px(mContext, 4.0f);
                    ((LinearLayout.LayoutParams) lp).bottomMargin = (int) DimenUtils.dp2px(mContext, 6.0f);
                    ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                    // The margins are stored as int casts of the converted values, which drop any
                    // fractional pixel. Every field gets fresh params, so nothing carries over
                    // from the view it may have had before.
                    fieldView.setLayoutParams(lp);
                    // Touches on every field go to this card.
                    fieldView.setOnTouchListener(this);
                    // Added in row order, so reading a column from top to bottom follows indices
                    // i, i + c, i + 2c and i + 3c, where c is the column count.
                    ll.addView(fieldView);
                }
            }
            // A layout pass is requested on the finished column before it is attached to the
            // container.
            ll.requestLayout();
            // Columns are appended from left to right in i order. With 12 fields the count is 3,
            // and the container ends up with exactly 3 equal-width columns.
            pFieldsView.addView(ll);
        }
    }

    /**
     * Picks the card layout. Views looked up in this class, namely primary_fields and
     * tip_title_bar, must exist in the layout returned here.
     */
    @Override
    protected int getCardLayoutId() {
        // This card uses its own layout, while the two list-style cards share tip_p_big.
        return R.layout.tip_n_big;
    }

    @Override
    public void doItemMoreClick() {
    }
}
