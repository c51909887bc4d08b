/*
 * Shows card images in ImageViews through Universal Image Loader, using one shared instance. URLs
 * under the fixed image host or this app's content authority are displayed as given. Any other
 * value is treated as a picture id: its real URL for the requested resolution is fetched from the
 * no-login HSF service on an AsyncTask, then cached by id plus resolution, so later calls display
 * it at once.
 */
package com.yunos.lifecard.pass.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ImgLoader {

    static private ImgLoader loader = new ImgLoader();
    private static final String LOCAL = "content://com.yunos.lifecard";

    /**
     * Maps imgUrl + resolution to the resolved URL; writes happen in onPostExecute, which runs on
     * the main thread.
     */
    private Map<String, String> cache = new HashMap<String, String>();

    private static final String HOST = "http://dl.django.t.taobao.com";

    public static ImgLoader getInstance() {
        return loader;
    }

    public void display(String imgUrl, ImageView imageView, String resolution) {
        if (StringUtils.isEmpty(imgUrl)) {
            return;
        }
        if(imgUrl.startsWith(HOST) || imgUrl.startsWith(LOCAL)) {
            ImageLoader.getInstance().displayImage(imgUrl, imageView, getOption());
        } else {
            // The key is a plain concatenation, so id "p1" with resolution "200" gives "p1200".
            // Cache hits are displayed without getOption, so there is no fade-in or failure image.
            String key = imgUrl + resolution;
            if (cache.containsKey(key)) {
                String url = cache.get(key);
                ImageLoader.getInstance().displayImage(url, imageView);
            } else {
                ImgTask task = new ImgTask(imageView, resolution);
                task.execute(imgUrl);
            }
        }
    }

    private DisplayImageOptions getOption() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .showImageOnFail(R.drawable.servicecenter)
                .build();
    }

    class ImgTask extends AsyncTask<String, Void, String> {

        private ImageView mView;
        private String mResolution;
        private String mKey;

        public ImgTask(ImageView imageView, String resolution) {
            mView = imageView;
            mResolution = resolution;
        }

        @Override
        protected String doInBackground(String... params) {
            // Built the same way as the key in display, so a stored result is found on the next
            // call.
            mKey = params[0] + mResolution;
            Context context = CardManager.getInstance().getHomeContext();
            return HsfCloudCardNoLoginService.instance().getCloudCardPicUrl(context, params[0], mResolution);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty answer is neither cached nor shown, so the next display for this key asks
            // the service again.
            if (StringUtils.isEmpty(result)) {
                return;
            }
            cache.put(mKey, result);
            ImageLoader.getInstance().displayImage(result, mView, getOption());
        }
    }
}
