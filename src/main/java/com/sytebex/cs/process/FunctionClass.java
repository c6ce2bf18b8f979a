/*
 * Checks that an annotated element is a method and records its name, its parameters and the Task
 * annotation's method value. AnnotatedClass uses these to build each map key and the call it
 * generates.
 */
package com.sytebex.cs.process;

import com.drarorel.android.cnkimobile.frame.annotation.Task;

import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Name;
import javax.lang.model.element.VariableElement;

public class FunctionClass {
    private ExecutableElement methodElement; // 方法元素
    private String mTaskName;
    private Name mMethodName;
    private List<? extends VariableElement> mParamList;

    public Name getMethodName() {
        return mMethodName;
    }

    public String getTaskName(){
        return mTaskName;
    }

    public List<? extends VariableElement> getParamList() {
        return mParamList;
    }

    public FunctionClass( Element element ) throws IllegalArgumentException{
        // Any element that is not a method is rejected with IllegalArgumentException before it is
        // cast.
        if ( element.getKind( ) != ElementKind.METHOD) {
            throw new IllegalArgumentException( String.format( "Only methods can be annotated with @%s",
                    Task.class.getSimpleName( ) ) ) ;
        }

        methodElement = (ExecutableElement) element;
        Task execute = methodElement.getAnnotation(Task.class);
        // The annotation's method value becomes the task name, which is the last segment of the
        // generated map key.
        mTaskName = execute.method();

        // A null or empty task name is rejected, so every key ends in a non-empty segment.
        if (mTaskName==null || mTaskName.isEmpty()){
            throw new IllegalArgumentException(String.format("Must set valid ids for @%s", Task.class.getSimpleName( )));
        }
        // Parameters are kept so their declared types can become casts on the args array.
        mMethodName = methodElement.getSimpleName( );
        //保留参数信息
        mParamList =methodElement.getParameters();

    }
}
