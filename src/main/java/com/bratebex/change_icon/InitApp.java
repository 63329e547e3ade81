/*
 * Sets up the application process. createConfig hands the base class a config whose channel and
 * main activity the shared startup code reads. onCreate then runs that base setup and configures
 * the utility library's logging and toasts. It registers the two event-bus subscribers by
 * reflection and tries to stop a runtime watchdog thread.
 */
package com.bratebex.change_icon;

import android.view.Gravity;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.draveto.module.smartapp.app.AppConfig;
import com.draveto.module.smartapp.app.QXApplication;
import com.bratebex.change_icon.datamodel.AppInfo;
import com.bratebex.change_icon.main.MainActivity;
import com.bratebex.change_icon.ui.ChangeIconFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InitApp extends QXApplication {

    @Override
    public AppConfig createConfig() {
        AppConfig config = new AppConfig(getApplicationContext());

        // This channel value is passed on to analytics and reporting by QXApplication.onCreate.
        config.channel = "vivo";
        // DefaultStyleIndexActivity.openMain starts this class once the user has agreed.
        config.mainActivity = MainActivity.class;

        return config;
    }

    @Override
    public void onCreate() {
        // Runs QXApplication.onCreate first, which calls createConfig and sets up ads, analytics
        // and reporting before the utility setup below.
        super.onCreate();
        Utils.init(this);
        LogUtils.getConfig().setLogSwitch(false);
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 30);
        registerBusSubscribers();

        //去掉FinalizerWatchdogDaemon线程
        try {
            // Finds the static INSTANCE of the watchdog class and invokes the stop method declared
            // on its superclass; any Throwable is only printed, so startup continues where these
            // members do not exist.
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            Object f = field.get(null);
            method.invoke(f);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds for the whole process and stops a second onCreate from registering every
     * subscriber twice.
     */
    private static boolean busSubscribersRegistered;

    /**
     * BusUtils knows a subscriber only through the code that its Gradle plugin generates from the
     * {@link BusUtils.Bus} annotations; this build has no such plugin, so the same registrations are
     * made here, once per process.
     */
    private static void registerBusSubscribers() {
        if (busSubscribersRegistered) {
            return;
        }
        busSubscribersRegistered = true;
        // Both classes are registered for both tags, which gives four registrations in all.
        for (Class<?> subscriber : new Class<?>[]{MainActivity.class, ChangeIconFragment.class}) {
            registerBus("TAG_SELECT_APP", subscriber, "onSelectApp");
            registerBus("TAG_SELECT_ICON", subscriber, "onSelectIcon");
        }
    }

    private static void registerBus(String tag, Class<?> subscriber, String method) {
        try {
            Method getInstance = BusUtils.class.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Method registerBus = BusUtils.class.getDeclaredMethod("registerBus", String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, int.class);
            registerBus.setAccessible(true);
            // Arguments follow BusUtils' private registerBus signature: tag, class name, method
            // name, parameter type, parameter name, not sticky, POSTING thread mode and priority
            // 0.
            registerBus.invoke(getInstance.invoke(null), tag, subscriber.getName(), method,
                    AppInfo.class.getName(), "appInfo", false, BusUtils.ThreadMode.POSTING.name(), 0);
        } catch (ReflectiveOperationException e) {
            // Rethrowing means a change to the library's private members shows up as a crash at
            // launch, not as events that silently never arrive.
            throw new IllegalStateException("cannot register the bus subscriber " + subscriber.getName(), e);
        }
    }
}
