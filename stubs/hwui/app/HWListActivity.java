/*
 * Stand-in for the hwui UI library's list activity: android.app.ListActivity with an hwui
 * ActionBarView (title, back key) above the list.
 */
package hwui.app;

import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import hwui.widget.ActionBar.ActionBarView;

public class HWListActivity extends ListActivity {
    private ActionBarView mActionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mActionBarView = new ActionBarView(this);
        mActionBarView.setTitle(getTitle());
        root.addView(mActionBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public void setTitle2(String title) {
        mActionBarView.setTitle(title);
    }

    public void showBackKey(boolean show, Drawable icon) {
        mActionBarView.setBackKey(show, icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public ActionBarView getActionBarView() {
        return mActionBarView;
    }
}
