package com.drarorel.android.cnkimobile.frame.function;

import java.util.Map;

/**
 * A host's "<host class>FuncManager": init fills the map from task key to Function.
 */
public interface IFunction {
    void init();

    Map<String, Function> getFunctionMap();
}
