package com.drarorel.android.cnkimoble.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.drarorel.android.cnkimobile.frame.CnkiTastExecute;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.server.ReceiveMsgService;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    /**
     * Robolectric ends each test with Application.onTerminate, which shuts the task pool
     * (CnkiTask.close); a new process would have a new one, so the next test gets a fresh pool.
     */
    static void freshTaskPool() {
        try {
            Field pool = CnkiTastExecute.class.getDeclaredField("mPool");
            pool.setAccessible(true);
            CnkiTastExecute tasks = CnkiTastExecute.getInstance();
            if (((ExecutorService) pool.get(tasks)).isShutdown()) {
                pool.set(tasks, Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** MainActivity, with the services that it and its tabs bind. */
    public static MainActivity startMain() {
        freshTaskPool();
        offer(GariService.class, ReceiveMsgService.class, PreService.class);
        return AppTest.startMain();
    }
}
