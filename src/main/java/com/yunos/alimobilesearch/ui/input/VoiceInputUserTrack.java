/*
 * Empty Activity subclass that adds nothing to Activity.
 */
package com.yunos.alimobilesearch.ui.input;

import android.app.Activity;

public class VoiceInputUserTrack extends Activity {
}
