package cn.solrelin.jszj;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int skip=0x7f020001;
    }
    public static final class raw {
        public static final int nb=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int checkversion_message=0x7f050006;
        public static final int checkversion_title=0x7f050005;
        public static final int queren=0x7f050003;
        public static final int quitgame_tishi=0x7f050002;
        public static final int quitgame_title=0x7f050001;
        public static final int quxiao=0x7f050004;
    }
    public static final class style {
        public static final int Theme_billing_dialog=0x7f040000;
    }
}
