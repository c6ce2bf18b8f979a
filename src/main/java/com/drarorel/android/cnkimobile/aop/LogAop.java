/*
 * Keeps one shared LogAop, built when the class initializes. aspectOf returns it, or throws
 * NoAspectBoundException with the saved cause if it was not built, and hasAspect tells whether it
 * exists.
 */
package com.drarorel.android.cnkimobile.aop;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class LogAop {
    private static Throwable ajc$initFailureCause;
    public static LogAop ajc$perSingletonInstance;

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new LogAop();
    }

    static {
        try {
            ajc$postClinit();
        } catch (Throwable th) {
            // Storing the failure instead of rethrowing it lets class loading finish, so aspectOf
            // can report the cause later.
            ajc$initFailureCause = th;
        }
    }

    public static LogAop aspectOf() {
        if (ajc$perSingletonInstance != null) {
            return ajc$perSingletonInstance;
        }
        throw new NoAspectBoundException("com.drarorel.android.cnkimobile.aop.LogAop", ajc$initFailureCause);
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
}
