package com.dorviria.xengine_android;

public final class R {
    public static final class id {
        public static final int background = 2131296364;
        public static final int button = 2131296416;
        public static final int editText = 2131296557;

        private id() {
        }
    }

    public static final class layout {
        public static final int xengine_input_activity_layout = 2131493334;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820714;

        private string() {
        }
    }

    private R() {
    }
}
