package com.norlatro.messagecollect;

public final class R {
    private R() {}

    public static final class style {
        public static final int BDConvertTranslucentTheme=0x7f070003;
        private style() {}
    }
    public static final class string {
        public  static final int app_name=0x7f010000;
        private string() {}
    }
}
