/*
 * Keeps the app-wide state and polls it on the main thread. A Runnable reposts itself every 1000
 * ms, and each tick works only while a ChooseEdupageActivity is registered. On that tick it starts
 * DisplejActivity once when stav asks for it, then pushes a header, a label and two flags into the
 * activity's updateLabels. The static accessors return the single instance stored in onCreate, so
 * they work only after the Application has been created. A device given through setDevice appears
 * on the next tick.
 */
package sk.sollaza.ascdisplay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Holds the shared state. About once a second it reads stav and the picked device, starts the
 * display when asked to, and drives the registered ChooseEdupageActivity through updateLabels.
 */
public class aScDisplayApplication extends Application {

    public enum Stav { NIC, VOLBA_EDUPAGE, CHCEM_ZOBRAZIT_DISPLEJ, ZOBRAZUJEM_DISPLEJ }

    public static String verzia = null;

    private static aScDisplayApplication m_app = null;

    public Stav stav = Stav.NIC;

    private Nastavenia m_nastavenia = null;
    private ChooseEdupageActivity m_chooseEdupageActivity = null;
    private String m_device = null;
    private String m_typ = null;
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    private final Runnable m_tik = new Runnable() {
        @Override
        public void run() {
            aktualizuj();
            // Reposting after aktualizuj keeps exactly one tick pending. Nothing in this class
            // removes the callback, so the loop runs for the life of the process.
            m_handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        m_app = this;
        m_nastavenia = new Nastavenia(this);
        try {
            // If the package lookup fails, the exception is swallowed and verzia stays null.
            verzia = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Posting rather than calling aktualizuj directly makes the first tick run only once the
        // main looper runs, after onCreate has returned.
        m_handler.post(m_tik);
    }

    public static aScDisplayApplication app() {
        return m_app;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set m_app.
        return m_app.getApplicationContext();
    }

    public static Nastavenia getNastavenia() {
        return m_app.m_nastavenia;
    }

    public void setChooseEdupageActivity(ChooseEdupageActivity activity) {
        m_chooseEdupageActivity = activity;
    }

    public void reportMessage(String tag, String message) {
        Log.i(tag, message);
    }

    // Opens the device list of the edupage; the pick comes back through setDevice.
    public void verifyEdupage(String edupage) {
        // Needs a registered activity; otherwise m_chooseEdupageActivity is null and this throws.
        // The request code is 1.
        Intent intent = new Intent(m_chooseEdupageActivity, EdupageChooser.class);
        intent.putExtra("edupage", edupage);
        m_chooseEdupageActivity.startActivityForResult(intent, 1);
    }

    public void setDevice(String device, String typ) {
        m_device = device;
        m_typ = typ;
    }

    private void aktualizuj() {
        ChooseEdupageActivity activity = m_chooseEdupageActivity;
        // Without a registered screen the tick does nothing, not even a requested display start;
        // the request stays pending for a later tick.
        if ( activity == null ) return;

        if ( stav == Stav.CHCEM_ZOBRAZIT_DISPLEJ ) {
            Intent intent = new Intent(activity, DisplejActivity.class);
            intent.putExtra("device", m_device);
            activity.startActivity(intent);
            // Switching to ZOBRAZUJEM_DISPLEJ at once makes each request start the display a
            // single time instead of every second.
            stav = Stav.ZOBRAZUJEM_DISPLEJ;
        }

        if ( m_device == null || stav == Stav.VOLBA_EDUPAGE ) {
            activity.updateLabels(LanguageActivity.Lang.Translate("1004#Zvoľ edupage"),
                    LanguageActivity.Lang.Translate("1005#Zadaj názov edupage tvojej školy a vyber SmartBox zariadenie."),
                    true, false);
        } else {
            activity.updateLabels(m_nastavenia.getEdupage(),
                    LanguageActivity.Lang.Translate("1006#Zariadenie") + " " + m_device + " (" + m_typ + ")",
                    false, true);
        }
    }
}
