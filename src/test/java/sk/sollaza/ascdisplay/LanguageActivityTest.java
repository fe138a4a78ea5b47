/*
 * Checks translation through the static Lang: the about screen, switching language from the list,
 * choosing the language from the device's locale code, and lookup of "key#default" strings. Lang
 * keeps the current language in static state that outlives a test, so each test starts from the
 * device language. That matters most for tests that change Locale or pick a language.
 */
package sk.sollaza.ascdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.menu;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.spusti;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.text;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.tik;

import android.widget.ListView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sk.sollaza.ascdisplay.LanguageActivity.Lang;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    // The language lives in static state, which outlasts one test: each starts from the device's.
    @Before
    public void jazykZariadenia() {
        Lang.InitializeLanguage();
    }

    @Test
    public void oAplikaciiUkazeVerziuAPopis() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        assertEquals("Version 1.0", text(activity, R.id.aboutVerzia));
        assertTrue(text(activity, R.id.aboutPopis).startsWith("This application is an external display"));
    }

    /**
     * Under the sk qualifier the device language is Slovak, so the menu starts in Slovak. Picking
     * English must relabel the menu when it is rebuilt and the header on the next tick.
     */
    @Test
    @Config(qualifiers = "sk")
    public void vybranyJazykPrelozi() {
        ChooseEdupageActivity hlavna = spusti().get();
        assertEquals("O aplikácii", menu(hlavna).findItem(R.id.menu_about).getTitle().toString());

        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        ListView jazyky = activity.findViewById(R.id.list_view_langs);
        // The list is expected to offer 19 languages, English first.
        assertEquals(19, jazyky.getAdapter().getCount());
        assertEquals("English", jazyky.getItemAtPosition(0));
        shadowOf(jazyky).performItemClick(0);

        assertTrue(activity.isFinishing());
        // The menu title changes because menu() rebuilds the menu, but the header text changes
        // only when a tick reruns aktualizuj.
        tik();
        assertEquals("About", menu(hlavna).findItem(R.id.menu_about).getTitle().toString());
        assertEquals("start display", text(hlavna, R.id.btnSpustiDisplej));
        assertEquals("Choose edupage", text(hlavna, R.id.textChooseEdupageHeader));
    }

    @Test
    public void jazykZariadeniaPodlaKoduJazyka() {
        // Chinese and Kazakh have no file in the zip: found, they show the defaults, not English.
        for (String jazyk : new String[] {"zh", "kk"}) {
            Locale.setDefault(new Locale(jazyk));
            Lang.InitializeLanguage();
            // The language code is the assertion message, so a failure names the locale that
            // failed.
            assertEquals(jazyk, "Koniec", Lang.Translate("1013#Koniec"));
        }
    }

    @Test
    public void prekladPodlaKlucaAJazyka() {
        // Index 0 is English. The checks then cover the forms of Translate: a known key gives its
        // translation, an unknown key its default, text without # comes back whole, and "#1013"
        // comes back unchanged instead of as "1013".
        Lang.SetCurrentLang(Lang.getAvailableLangs().get(0));
        assertEquals("Exit", Lang.Translate("1013#Koniec"));
        assertEquals("Nič", Lang.Translate("9999#Nič"));
        assertEquals("bez kľúča", Lang.Translate("bez kľúča"));
        assertEquals("#1013", Lang.Translate("#1013"));

        // Slovak has no file in the zip, so its defaults show, not the English loaded before.
        Lang.SetCurrentLang(Lang.getAvailableLangs().get(1));
        assertEquals("Koniec", Lang.Translate("1013#Koniec"));
    }
}
