package com.bratebex.change_icon;

import android.view.Gravity;

import c.b.a.d.b0;
import c.b.a.d.p;

import com.blankj.utilcode.util.ToastUtils;
import com.draveto.module.smartapp.app.AppConfig;
import com.draveto.module.smartapp.app.QXApplication;
import com.bratebex.change_icon.main.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InitApp extends QXApplication {

    @Override
    public AppConfig createConfig() {
        AppConfig config = new AppConfig(getApplicationContext());

        config.channel = "vivo";
        config.mainActivity = MainActivity.class;

        return config;
    }

    @Override
    public void onCreate() {
        // Runs the shared module setup first; the calls below come after it.
        super.onCreate();
        b0.b(this);
        p.p().x(false);
        ToastUtils.m().q(Gravity.CENTER, 0, 30);

        //去掉FinalizerWatchdogDaemon线程
        try {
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
}
