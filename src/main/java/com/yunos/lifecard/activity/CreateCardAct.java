/*
 * Builds a card from a JSON extra and shows it through a CardDisplayer, to which it forwards
 * activity results, the back key and its own destruction.
 */
package com.yunos.lifecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

/**
 * Shows a card that the app itself builds (data lifecard://card/create, extra "card" holding the
 * card as CardData JSON, extra "from") as an action card; its "create" button stores the card.
 * Not exported: third parties go through OpenApiAct and its permission check.
 */
public class CreateCardAct extends BaseActivity {
    private static final String TAG = CreateCardAct.class.getSimpleName();
    private CardDisplayer mDisplayer;
    private String mCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_stack_container);
        Utils.setSystemBar(this, R.color.display_card_bg);
        mDisplayer = new CardDisplayer(this, (CardstackContainer) findViewById(R.id.displayCardLayout));
        Intent intent = getIntent();
        CardData data;
        try {
            // A missing or malformed "card" extra ends up in the catch, and the activity closes
            // without showing anything.
            data = new CardData(new JSONObject(intent.getStringExtra("card")));
        } catch (Exception e) {
            Log.e(TAG, "card data error", e);
            finish();
            return;
        }
        // Kept so that later activity results can be passed on with this card's id.
        mCardId = data.card_id;
        String from = intent.getStringExtra("from");
        // The "from" extra, when present, is passed to the displayer in place of the card's own
        // service_id.
        mDisplayer.showActionCard(from != null ? from : data.service_id, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the displayer, together with the card id saved in onCreate.
        if (mDisplayer != null && resultCode == RESULT_OK) {
            mDisplayer.onActivityResult(data, mCardId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mDisplayer != null) {
            // Back is consumed here and handled by the displayer's exit instead of closing the
            // activity directly.
            mDisplayer.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisplayer != null) {
            mDisplayer.Destroy();
        }
    }
}
