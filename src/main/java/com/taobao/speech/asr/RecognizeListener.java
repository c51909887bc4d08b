/*
 * Callback contract for recognition output: onInterResult gets partial text, and
 * onRecognizingResult gets a result flag and a serializable holder.
 */
package com.taobao.speech.asr;

import java.io.Serializable;

public interface RecognizeListener {

    public class RecognizedResult implements Serializable {
        private static final long serialVersionUID = -7545632636585779690L;
        public String result;
        public String[] results;
        public String uid;
    }

    public void onInterResult(String result);

    public void onRecognizingResult(int resultType, RecognizedResult result);
}
