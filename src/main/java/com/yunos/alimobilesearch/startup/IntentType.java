package com.yunos.alimobilesearch.startup;

import android.os.Bundle;

/** What an intent asks the search screen to open, with the intent's extras. */
public class IntentType {
    public enum MainType {
        IntentNone,
        IntentSearch,
        IntentOpenTextInput,
        IntentOpenVoiceInput,
        IntentScan,
    }

    public Bundle mExtraData;
    public MainType mStartupMainType = MainType.IntentNone;
}
