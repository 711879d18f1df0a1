/*
 * Client roles; valueOf is case-sensitive, so teacher and T are separate constants.
 */
package com.pelvano.library.model.enums;

public enum ClientTypeEnum {
    teacher, T, student, student_A, A, student_B, B, audit
}
