/*
 * Lazily loads the lesson's teacher record and student list from LessonData, using
 * AppContext.context, and caches them in static fields until reset clears both. getCurrentStudent
 * decides the client type by comparing AppContext.appTag with the teacher enum name. For the
 * teacher client it returns the teacher record. Otherwise it returns the first student whose
 * currentStu flag is set, or null when none is.
 */
package com.pelvano.library.core;

import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.business.models.LessonData;
import com.pelvano.libs.business.models.LessonData.ClassUserInfo;

import java.util.List;

public class LessonUserCache {
    private static ClassUserInfo currentClassUser = null;
    private static List<ClassUserInfo> classUsers = null;
    public static String userName = "";
    public static String userRole = "";

    public static ClassUserInfo getCurrentClassUser() {
        if (currentClassUser == null) {
            currentClassUser = new LessonData(AppContext.context).getTeacherInfo();
        }
        return currentClassUser;
    }

    public static List<ClassUserInfo> getClassUsers() {
        if (classUsers == null) {
            classUsers = new LessonData(AppContext.context).getStudentList();
        }
        return classUsers;
    }

    public static boolean isTeacher() {
        // appTag must already be set through AppContext.init, because a null appTag makes equals
        // throw here.
        if (AppContext.appTag.equals(ClientTypeEnum.teacher.name())) {
            return true;
        }
        return false;
    }

    public static ClassUserInfo getCurrentStudent() {
        if (isTeacher()) {
            return getCurrentClassUser();
        }
        for (ClassUserInfo classUserInfo : getClassUsers()) {
            if (classUserInfo.currentStu) {
                return classUserInfo;
            }
        }
        return null;
    }

    public static void reset() {
        currentClassUser = null;
        classUsers = null;
    }
}
