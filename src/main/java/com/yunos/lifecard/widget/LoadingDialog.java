/*
 * A dialog that shows an animated loading indicator. Builder inflates the loading layout into a
 * dialog styled with the LoadingDialog theme and calls animStart. animStart finds the progress
 * image in the window and starts its frame-animation background.
 */
package com.yunos.lifecard.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.lifecard.R;

public class LoadingDialog extends Dialog {

    ImageView mImageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void animStart() {
        if (mImageView == null) {
            // Looked up once and cached. The content view must already be set, which build does
            // before calling animStart.
            mImageView = (ImageView) getWindow().findViewById(R.id.progress);
        }
        // The image's background must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getBackground();
        animationDrawable.start();
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            // instantiate the dialog with the custom Theme

            final LoadingDialog dlg = new LoadingDialog(context, R.style.LoadingDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
            layout.setVisibility(View.VISIBLE);
            dlg.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dlg.animStart();
            return dlg;
        }

    }

}
