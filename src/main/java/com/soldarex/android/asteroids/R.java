package com.soldarex.android.asteroids;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int asteroid=0x7f020000;
        public static final int asteroid_explode1=0x7f020001;
        public static final int asteroid_explode2=0x7f020002;
        public static final int asteroid_explode3=0x7f020003;
        public static final int asteroid_explode4=0x7f020004;
        public static final int buttonfire=0x7f020005;
        public static final int buttonfiredown=0x7f020006;
        public static final int buttonleft=0x7f020007;
        public static final int buttonleftdown=0x7f020008;
        public static final int buttonright=0x7f020009;
        public static final int buttonrightdown=0x7f02000a;
        public static final int buttonup=0x7f02000b;
        public static final int buttonupdown=0x7f02000c;
        public static final int laser=0x7f02000d;
        public static final int myship=0x7f02000e;
        public static final int myshipfiring1=0x7f02000f;
        public static final int myshipfiring2=0x7f020010;
        public static final int myshipfiring3=0x7f020011;
        public static final int starfield=0x7f020012;
    }
    public static final class id {
        public static final int lunar=0x7f060000;
        public static final int text=0x7f060001;
    }
    public static final class layout {
        public static final int lunar_layout=0x7f030000;
    }
    public static final class raw {
        public static final int explosion=0x7f040000;
        public static final int laser=0x7f040001;
        public static final int space_feeling=0x7f040002;
        public static final int thrust11=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu_about=0x7f050011;
        public static final int menu_current_diff=0x7f050007;
        public static final int menu_difficulty=0x7f050005;
        public static final int menu_easy=0x7f050008;
        public static final int menu_hard=0x7f05000a;
        public static final int menu_help=0x7f05000b;
        public static final int menu_highscores=0x7f050012;
        public static final int menu_instructions=0x7f05000c;
        public static final int menu_medium=0x7f050009;
        public static final int menu_pause=0x7f050003;
        public static final int menu_resume=0x7f050004;
        public static final int menu_settings=0x7f050006;
        public static final int menu_start=0x7f050001;
        public static final int menu_stop=0x7f050002;
        public static final int menu_toggle_controls_off=0x7f050010;
        public static final int menu_toggle_controls_on=0x7f05000f;
        public static final int menu_toggle_music_off=0x7f05000e;
        public static final int menu_toggle_music_on=0x7f05000d;
        public static final int message_all_destroyed=0x7f050021;
        public static final int message_bad_angle=0x7f05001e;
        public static final int message_help=0x7f05001f;
        public static final int message_off_pad=0x7f05001c;
        public static final int message_ship_destroyed=0x7f050022;
        public static final int message_stopped=0x7f05001b;
        public static final int message_too_fast=0x7f05001d;
        public static final int mode_about=0x7f05001a;
        public static final int mode_instructions=0x7f050019;
        public static final int mode_lose=0x7f050015;
        public static final int mode_pause=0x7f050014;
        public static final int mode_ready=0x7f050013;
        public static final int mode_scores_suffix=0x7f050018;
        public static final int mode_win_prefix=0x7f050016;
        public static final int mode_win_suffix=0x7f050017;
        public static final int lunar_layout_text_text=0x7f050020;
    }
}
