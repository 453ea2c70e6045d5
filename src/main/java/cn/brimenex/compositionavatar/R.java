package cn.brimenex.compositionavatar;

public final class R {
    public static final class attr {
        public static final int fitType = 2130772275;
        public static final int gap = 2130772274;
    }

    public static final class styleable {
        public static final int[] CompositionAvatarView = new int[]{2130772274, 2130772275};
        public static final int CompositionAvatarView_fitType = 1;
        public static final int CompositionAvatarView_gap = 0;
    }

    public static final class id {
        public static final int CENTER = 2131755092;
        public static final int END = 2131755093;
        public static final int FIT = 2131755094;
        public static final int START = 2131755095;
    }
}
