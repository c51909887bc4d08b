package com.yunos.speech.online;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int cancel=0x7f050004;
        public static final int edit_result=0x7f050000;
        public static final int pushtalk_result=0x7f050005;
        public static final int pushtalk_start=0x7f050006;
        public static final int start=0x7f050002;
        public static final int stop=0x7f050003;
        public static final int tv_voice_value=0x7f050001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int pushtalk_test=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
