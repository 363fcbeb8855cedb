/*
 * Declares a second fixed set of named int compile-time constants that behaves like DrawableRes:
 * readers embed the literal numbers, so a change only takes effect in classes that are rebuilt.
 * The values start at 2131492864, well above the DrawableRes maximum of 2131230885, so the two
 * sets never share a value. Within this class the values rise in declaration order in four runs
 * separated by unassigned gaps.
 */
package app.resources;

/**
 * The class is final with only static members and no declared constructor, so an instance would
 * carry no data.
 */
public final class LayoutRes {
    /**
     * The first run is 28 consecutive values, 2131492864 through 2131492891, ending at
     * abc_tooltip.
     */
    public static final int abc_action_bar_title_item = 2131492864;

    public static final int abc_action_bar_up_container = 2131492865;

    public static final int abc_action_menu_item_layout = 2131492866;

    public static final int abc_action_menu_layout = 2131492867;

    public static final int abc_action_mode_bar = 2131492868;

    public static final int abc_action_mode_close_item_material = 2131492869;

    public static final int abc_activity_chooser_view = 2131492870;

    public static final int abc_activity_chooser_view_list_item = 2131492871;

    public static final int abc_alert_dialog_button_bar_material = 2131492872;

    public static final int abc_alert_dialog_material = 2131492873;

    public static final int abc_alert_dialog_title_material = 2131492874;

    public static final int abc_cascading_menu_item_layout = 2131492875;

    public static final int abc_dialog_title_material = 2131492876;

    public static final int abc_expanded_menu_layout = 2131492877;

    public static final int abc_list_menu_item_checkbox = 2131492878;

    public static final int abc_list_menu_item_icon = 2131492879;

    public static final int abc_list_menu_item_layout = 2131492880;

    public static final int abc_list_menu_item_radio = 2131492881;

    public static final int abc_popup_menu_header_item_layout = 2131492882;

    public static final int abc_popup_menu_item_layout = 2131492883;

    public static final int abc_screen_content_include = 2131492884;

    public static final int abc_screen_simple = 2131492885;

    public static final int abc_screen_simple_overlay_action_mode = 2131492886;

    public static final int abc_screen_toolbar = 2131492887;

    public static final int abc_search_dropdown_item_icons_2line = 2131492888;

    public static final int abc_search_view = 2131492889;

    public static final int abc_select_dialog_material = 2131492890;

    public static final int abc_tooltip = 2131492891;

    /**
     * custom_dialog stands alone at 2131492900, skipping the eight values 2131492892 to
     * 2131492899. The next name then jumps a further 49.
     */
    public static final int custom_dialog = 2131492900;

    /**
     * The six notification names take the consecutive values 2131492949 through 2131492954.
     */
    public static final int notification_action = 2131492949;

    public static final int notification_action_tombstone = 2131492950;

    public static final int notification_template_custom_big = 2131492951;

    public static final int notification_template_icon_group = 2131492952;

    public static final int notification_template_part_chronometer = 2131492953;

    public static final int notification_template_part_time = 2131492954;

    /**
     * 2131492955 is skipped, and the last four names run from 2131492956 to 2131492959, the
     * highest value in the class.
     */
    public static final int select_dialog_item_material = 2131492956;

    public static final int select_dialog_multichoice_material = 2131492957;

    public static final int select_dialog_singlechoice_material = 2131492958;

    public static final int support_simple_spinner_dropdown_item = 2131492959;
}
