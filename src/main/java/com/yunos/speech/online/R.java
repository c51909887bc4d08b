package com.yunos.speech.online;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0202e2;
    }
    public static final class id {
        public static final int cancel=0x7f0e04f8;
        public static final int edit_result=0x7f0e04f4;
        public static final int pushtalk_result=0x7f0e04f9;
        public static final int pushtalk_start=0x7f0e04fa;
        public static final int start=0x7f0e04f6;
        public static final int stop=0x7f0e04f7;
        public static final int tv_voice_value=0x7f0e04f5;
    }
    public static final class layout {
        public static final int main=0x7f0401c2;
        public static final int pushtalk_test=0x7f0401c3;
    }
    public static final class string {
        public static final int app_name=0x7f0f0096;
    }
}
