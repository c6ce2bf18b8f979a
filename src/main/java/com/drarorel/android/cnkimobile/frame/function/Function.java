package com.drarorel.android.cnkimobile.frame.function;

/**
 * A queued task's body: called with the host object and the job's arguments.
 */
public interface Function {
    void function(Object host, Object[] args);
}
