package com.drarorel.android.cnkimobile.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that CnkiTask can queue by name: method is the task name that, with the host
 * class and the method's name, makes the key of its Function in the host's FuncManager.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Task {
    String method();
}
