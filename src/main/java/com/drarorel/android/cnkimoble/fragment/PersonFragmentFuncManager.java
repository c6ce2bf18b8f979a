/*
 * Fills a map from string keys that name PersonFragment methods to callbacks that call
 * initCnkiAccount or syncBook. Each callback ignores args and acts only when host is a
 * PersonFragment; for any other host it does nothing. init must run before the map has entries,
 * and running it again replaces the same two keys.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 界面的功能回调管理类 PersonFragment
 */
public class PersonFragmentFuncManager implements IFunction {

    /**
     * The same map instance is handed out, so callers see any later changes.
     */
    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init() {
        mFunctionMap.put("com.drarorel.android.cnkimoble.fragment.PersonFragment.initCnkiAccount.initCnkiAccount",
                new Function() {
                    @Override
                    public void function(Object host, Object[] args) {
                        if (host instanceof PersonFragment) {
                            PersonFragment inHost = (PersonFragment) host;
                            inHost.initCnkiAccount();
                        }
                    }
                });

        mFunctionMap.put("com.drarorel.android.cnkimoble.fragment.PersonFragment.syncBook.syncBooks",
                new Function() {
                    @Override
                    public void function(Object host, Object[] args) {
                        if (host instanceof PersonFragment) {
                            PersonFragment inHost = (PersonFragment) host;
                            inHost.syncBook();
                        }
                    }
                });

    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
