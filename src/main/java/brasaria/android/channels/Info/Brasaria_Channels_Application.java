/*
 * Installs MultiDex and sets up a crash handler while the base context is attached, then in
 * onCreate loads two optional modules, analytics and push, by class name and calls each one's init
 * method with this Application. It then updates the locale, and it hands the locale back to
 * Brasaria_LocaleUtils on every configuration change. Each module is reached only through
 * reflection, and any failure to find, build or call it is logged and swallowed, so startup goes
 * on without that module.
 */
package brasaria.android.channels.Info;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application {

    /**
     * These class names are resolved at runtime. Each class needs a public no-argument constructor
     * and a public method, named by the paired constant, that takes a single Context.
     */
    private static final String Our_Application_Name = "brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application";
    private static final String Our_Application_InitMethod = "init_Analytics";
    private static final String Our_Push_Application_Name = "brasaria.android.channels.Push.Info.Brasaria_Push_Application";
    private static final String Our_Push_Application_InitMethod = "init_Push";
    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is loaded before push, and both run before the locale update. A failure in
        // analytics is caught inside init_Application, so push is still attempted.
        init_Analytics(this);
        init_Push(this);
        Brasaria_LocaleUtils.updateEnterLocale(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate and before the crash handler or any
        // module class is loaded.
        MultiDex.install(base);
        Log.i("msg", "Brasaria_Channels_Application attachBaseContext");
        Ourplam_attachBaseContext(base);
    }
    public void Ourplam_attachBaseContext(Context base){
        Log.i("msg", "Brasaria_Channels_Application Ourplam_attachBaseContext");
        // Called from attachBaseContext, so the crash handler is set up before onCreate loads the
        // analytics and push modules.
        Brasaria_CrashHandler.getInstance().init(base);
    }
    public void init_Analytics(Context mContext)
    {
        init_Application(mContext, Our_Application_Name,Our_Application_InitMethod,new Object[]{Context.class});
    }
    public void init_Push(Context mContext)
    {
        init_Application(mContext, Our_Push_Application_Name,Our_Push_Application_InitMethod,new Object[]{Context.class});
    }
    // Instantiates the named class reflectively and calls its init method with the context.
    private void init_Application(Context context,String className,String methodName,Object[] args)
    {
        Logs.i("info", " Brasaria_Channels_Application base init_Application ");
        try{
            // If the module is not packaged, this throws ClassNotFoundException, which is caught
            // below and only logged.
            Class<?> clazz = Class.forName(className);
            if (clazz != null){
                // newInstance throws InstantiationException or IllegalAccessException when the
                // class has no accessible no-argument constructor.
                Object instance = clazz.newInstance();
                // getMethod finds only public methods. A missing method raises
                // NoSuchMethodException, which falls to the generic Exception catch.
                Method initMethod = clazz.getMethod(methodName, Context.class);
                Logs.i("info", " Brasaria_Channels_Application base init_Application = "+instance);
                if (instance != null){
                    // An exception thrown inside the module's init arrives wrapped in
                    // InvocationTargetException and is also handled by the generic catch.
                    initMethod.invoke(instance, context);
                }
            }
        }catch (InstantiationException e){
            Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = "+e.getMessage());
        }catch (IllegalAccessException  e){
            Logs.i("info"," Brasaria_Channels_Application base IllegalAccessException e = "+e.getMessage());
        }catch (ClassNotFoundException e){
            Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = "+e.getMessage());
        }catch (Exception e){
            Logs.i("info", " Brasaria_Channels_Application base Exception e = "+e.getMessage());
        }
    }
    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration and this Application to the locale utility on each change.
        Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig,this);
    }

}
