package com.mirotec.uijoystick;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int ui_joystick_circle_bg_padding = 2131165588;

        public static final int ui_joystick_pad_size = 2131165589;

        public static final int ui_joystick_round_bg_radius = 2131165590;

        public static final int ui_joystick_view_margin_top = 2131165591;

        public static final int ui_joystick_whole_field_height = 2131165592;

        public static final int ui_joystick_whole_field_wid = 2131165593;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int icon_direction_normal = 2131231614;

        public static final int icon_direction_s = 2131231615;
        public static final int icon_direction_x = 2131231616;
        public static final int icon_direction_y = 2131231617;
        public static final int icon_direction_z = 2131231618;

        public static final int ui_pic_joystick_arrow = 2131231976;
        public static final int ui_pic_joystick_control_ball = 2131231977;
        public static final int ui_pic_joystick_left_pad = 2131231978;
        public static final int ui_pic_joystick_right_pad = 2131231979;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755061;

        private string() {
        }
    }
}
