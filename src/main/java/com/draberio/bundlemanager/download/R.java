package com.draberio.bundlemanager.download;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099736;
        public static int purple_200 = 2131101027;
        public static int purple_500 = 2131101028;
        public static int purple_700 = 2131101029;
        public static int teal_200 = 2131101077;
        public static int teal_700 = 2131101078;
        public static int white = 2131101174;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131232726;
        public static int ic_launcher_foreground = 2131232727;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131689561;
        public static int ic_launcher_round = 2131689562;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886306;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 2132082702;
    }
}
