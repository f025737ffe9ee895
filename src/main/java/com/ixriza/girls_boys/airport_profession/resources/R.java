package com.ixriza.girls_boys.airport_profession.resources;

public final class R
{

    private R() {}


    public static final class xml
        {

            private xml() {}


            public static final int network_security_config = 0x7F140001;

        }   // end public static final class xml


    public static final class string
        {

            private string() {}


            public static final int app_name = 0x7F11001C;

        }   // end public static final class string


    public static final class drawable
        {

            private drawable() {}


            public static final int big_icon_notify = 0x7F07008D;
            public static final int icon_app        = 0x7F0700C3;

            public static final int small_icon_notify = 0x7F0700ED;

        }   // end public static final class drawable


}
