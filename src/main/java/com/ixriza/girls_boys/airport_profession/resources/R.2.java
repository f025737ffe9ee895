package com.ixriza.girls_boys.airport_profession.resources;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int big_icon_notify = 2131099774;
        public static final int icon_app = 2131099818;
        public static final int small_icon_notify = 2131099838;

        private drawable() {}
    }

    public static final class string {
        public static final int app_name = 2131623964;

        private string() {}
    }
}
