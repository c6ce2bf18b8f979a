package com.drarorel.android.cnkimoble.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.server.ReceiveMsgService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

/** Host part for job tests: hands bound screens their services' binders, as Android does. */
public final class BoundServices {
    private BoundServices() {
    }

    @SafeVarargs
    public static void offer(Class<? extends Service>... services) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> service : services) {
            Intent bind = new Intent(app, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    Robolectric.buildService(service, bind).create().get().onBind(bind));
        }
    }

    /** MainActivity, with the services that it and its tabs bind. */
    public static MainActivity startMain() {
        offer(GariService.class, ReceiveMsgService.class, PreService.class);
        return AppTest.startMain();
    }
}
