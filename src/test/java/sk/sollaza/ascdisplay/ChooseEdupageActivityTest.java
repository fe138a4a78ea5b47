/*
 * Drives the main screen under Robolectric. spusti opens it through the launch intent, then idles
 * the main looper past one application tick. The helpers read views, build the options menu, type
 * an edupage and answer the device-list request. The screen is filled by the application's
 * once-a-second aktualizuj, so each test runs tik after any change of state before it asserts.
 */
package sk.sollaza.ascdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseEdupageActivityTest {

    // The language lives in static state, which outlasts one test: each starts from the device's.
    @Before
    public void jazykZariadenia() {
        LanguageActivity.Lang.InitializeLanguage();
    }

    // Starts the app as the launcher does and lets the application drive the screen.
    static ActivityController<ChooseEdupageActivity> spusti() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start, resume and visible, so it is registered
        // and on screen before the tick.
        ActivityController<ChooseEdupageActivity> controller = Robolectric.buildActivity(ChooseEdupageActivity.class, intent).setup();
        tik();
        return controller;
    }

    static void tik() {
        // Advances the paused main looper by 1100 ms, past the 1000 ms repost delay, so at least
        // one aktualizuj runs on the current state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean vidno(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static RoboMenu menu(ChooseEdupageActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Calling onCreateOptionsMenu on a fresh RoboMenu gives the items with the visibility the
        // activity chooses at that moment, with no action bar needed.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static void zadajEdupage(ChooseEdupageActivity activity, String edupage) {
        ((EditText) activity.findViewById(R.id.zvol_server)).setText(edupage);
        // The click is what makes the activity read the field. The tests show it trims the text,
        // saves it and asks for the device list.
        activity.findViewById(R.id.set_edupage).performClick();
    }

    // Sets the edupage and answers the device list as EdupageChooser does.
    static void vyberZariadenie(ChooseEdupageActivity activity) {
        zadajEdupage(activity, "skola");
        // Answers the request that the click started, as the chooser does, with a device address
        // and its type; the tick that follows shows them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("device", "127.0.0.2").putExtra("typ", "smartbox"));
        tik();
    }

    @Test
    public void startUkazeVolbuEdupagePredvyplnenuPoslednou() {
        // This is saved before launch, so the field can only hold it if the activity reads the
        // saved edupage at start.
        aScDisplayApplication.getNastavenia().setEdupage("skola");

        ChooseEdupageActivity activity = spusti().get();

        assertEquals("skola", text(activity, R.id.zvol_server));
        // With no device set, aktualizuj takes its first branch: the translated prompt, the
        // edupage frame shown, and both the start button and the change-edupage item hidden.
        assertEquals("Choose edupage", text(activity, R.id.textChooseEdupageHeader));
        assertTrue(vidno(activity, R.id.frameChooseEdupage));
        assertFalse(vidno(activity, R.id.btnSpustiDisplej));
        assertEquals("choose edupage", text(activity, R.id.set_edupage));
        assertFalse(menu(activity).findItem(R.id.menu_change_edupage).isVisible());
    }

    @Test
    public void zadanaEdupageSaUloziAOtvoriZoznamZariadeni() {
        ChooseEdupageActivity activity = spusti().get();

        // Spaces around the name are expected to be trimmed both in what is saved and in the
        // edupage extra.
        zadajEdupage(activity, " skola ");

        assertEquals("skola", aScDisplayApplication.getNastavenia().getEdupage());
        Intent volba = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EdupageChooser.class.getName(), volba.getComponent().getClassName());
        assertEquals("skola", volba.getStringExtra("edupage"));
    }

    @Test
    public void prazdnaEdupageAChybajucaSiet() {
        ChooseEdupageActivity activity = spusti().get();

        // Blank input only shows a toast and saves nothing.
        zadajEdupage(activity, "   ");
        assertEquals("Enter the edupage!", ShadowToast.getTextOfLatestToast());
        assertNull(aScDisplayApplication.getNastavenia().getEdupage());

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity report no Internet. The name typed next is
        // still saved, but nothing is started.
        shadowOf(connMgr).setActiveNetworkInfo(null);
        zadajEdupage(activity, "skola");
        assertEquals("No access to the Internet!", ShadowToast.getTextOfLatestToast());
        assertEquals("skola", aScDisplayApplication.getNastavenia().getEdupage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vybraneZariadenieAZmenaEdupage() {
        ChooseEdupageActivity activity = spusti().get();
        vyberZariadenie(activity);

        // Once a device is set, aktualizuj takes its else branch: the header is the saved edupage
        // and the label is the device with its type.
        assertEquals("skola", text(activity, R.id.textChooseEdupageHeader));
        assertEquals("Device 127.0.0.2 (smartbox)", text(activity, R.id.textChooseEdupageLabel));
        assertFalse(vidno(activity, R.id.frameChooseEdupage));
        assertTrue(vidno(activity, R.id.btnSpustiDisplej));
        RoboMenu menu = menu(activity);
        assertTrue(menu.findItem(R.id.menu_change_edupage).isVisible());

        // After this item the next tick shows the prompt again although a device is still set, so
        // aktualizuj must be back in its first branch.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_change_edupage));
        tik();

        assertEquals("Choose edupage", text(activity, R.id.textChooseEdupageHeader));
        assertTrue(vidno(activity, R.id.frameChooseEdupage));
        assertFalse(vidno(activity, R.id.btnSpustiDisplej));
    }

    @Test
    public void spustenieDispleja() {
        ActivityController<ChooseEdupageActivity> controller = spusti();
        ChooseEdupageActivity activity = controller.get();
        vyberZariadenie(activity);

        // The click only sets stav; the tick that follows starts DisplejActivity and moves stav to
        // ZOBRAZUJEM_DISPLEJ.
        activity.findViewById(R.id.btnSpustiDisplej).performClick();
        tik();

        assertEquals(aScDisplayApplication.Stav.ZOBRAZUJEM_DISPLEJ, aScDisplayApplication.app().stav);
        Intent displejIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplejActivity.class.getName(), displejIntent.getComponent().getClassName());
        DisplejActivity displej = Robolectric.buildActivity(DisplejActivity.class, displejIntent).setup().get();
        // The WebView is the content frame's only child, because it was passed straight to
        // setContentView.
        WebView webView = (WebView) ((ViewGroup) displej.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.2/", shadowOf(webView).getLastLoadedUrl());

        // Coming back to the main screen through restart and resume is expected to reset stav to
        // NIC, so a later tap can start the display again.
        controller.pause().stop().restart().start().resume();
        assertEquals(aScDisplayApplication.Stav.NIC, aScDisplayApplication.app().stav);
    }

    @Test
    public void koniecUkazeDomovskuObrazovku() {
        ChooseEdupageActivity activity = spusti().get();

        // Exit must open the home screen with ACTION_MAIN and CATEGORY_HOME rather than finish the
        // activity.
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_exit));

        Intent domov = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, domov.getAction());
        assertTrue(domov.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }
}
