/*
 * Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils, not served by Maven Central): annotation injection.
 * Fills each @ViewInject field with the view of its id and sets each @OnClick method as the click listener of
 * the views of its ids, looking the views up in an Activity, a Dialog or a given root view.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        injectObject(activity, activity::findViewById);
    }

    public static void inject(final Dialog dialog) {
        injectObject(dialog, dialog::findViewById);
    }

    public static void inject(final View view) {
        injectObject(view, view::findViewById);
    }

    public static void inject(Object handler, final View view) {
        injectObject(handler, view::findViewById);
    }

    public static void inject(Object handler, final Activity activity) {
        injectObject(handler, activity::findViewById);
    }

    private static void injectObject(final Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("android.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View v = finder.find(inject.value());
                if (v == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(handler, v);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View v = finder.find(id);
                    if (v == null) continue;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            try {
                                if (method.getParameterTypes().length == 0) {
                                    method.invoke(handler);
                                } else {
                                    method.invoke(handler, clicked);
                                }
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }
}
