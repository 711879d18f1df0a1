/*
 * Dialog states by name; valueOf only matches the exact lower-case spelling, and reordering the
 * constants changes each ordinal() value.
 */
package com.pelvano.library.model.enums;

public enum DialogStateEnum {
    test_room_inform_state, test_user_login_failure, test_user_kickout,
    test_leave_room, test_finish_room, test_room_people_state_hint,
    test_room_enter_room, test_translucent_view, test_loading_progress,
    test_voice_channel_change, test_net_channel_change, test_net_channel_change_auto,
    teacher_exit, student_exit_a, student_exit_b, student_enter_room_b, teacher_start_class,
    finish_class, student_page_request,clear_screen,delete_page,reconnect_failure
}
