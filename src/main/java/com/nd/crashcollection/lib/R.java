package com.nd.crashcollection.lib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f020101;
        public static final int ic_launcher=0x7f020103;
    }
    public static final class string {
        public static final int app_name=0x7f090063;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a000a;
    }
}
