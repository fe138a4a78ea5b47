/*
 * Runs EdupageChooser against EdupageServer, an HTTPS server on loopback port 443. It returns the
 * devices added for an edupage and 404 for any other. Each test gets a new server with two devices
 * for "skola", and the server is stopped afterwards so port 443 is free for the next test.
 */
package sk.sollaza.ascdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import edupage.EdupageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EdupageChooserTest {

    private EdupageServer m_server;

    @Before
    public void spustiServer() throws Exception {
        // The download runs at once, so that its result is there when the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The constructor loads its key from the store named by the javax.net.ssl.trustStore and
        // trustStorePassword properties, so the test run must set both.
        m_server = new EdupageServer();
        m_server.pridajZariadenie("skola", "127.0.0.2", "smartbox");
        // The server numbers devices klient0, klient1 in the order they are added, and the test
        // expects the list in that order, with position 1 being 127.0.0.3.
        m_server.pridajZariadenie("skola", "127.0.0.3", "tv");
    }

    @After
    public void zastavServer() {
        m_server.zastav();
    }

    private static EdupageChooser volba(String edupage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EdupageChooser.class).putExtra("edupage", edupage);
        // With the executor made synchronous, the download completes within setup, so the list is
        // already filled when this returns.
        return Robolectric.buildActivity(EdupageChooser.class, intent).setup().get();
    }

    @Test
    public void zoznamZariadeniAVyber() {
        EdupageChooser volba = volba("skola");

        ListView zariadenia = volba.findViewById(R.id.devices);
        assertEquals("downloaded", text(volba, R.id.status_info));
        assertEquals(2, zariadenia.getAdapter().getCount());
        assertEquals("127.0.0.3", zariadenia.getItemAtPosition(1));
        // A click must return RESULT_OK with that row's ip and typ as "device" and "typ", and
        // finish the chooser.
        shadowOf(zariadenia).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(volba).getResultCode());
        assertEquals("127.0.0.3", shadowOf(volba).getResultIntent().getStringExtra("device"));
        assertEquals("tv", shadowOf(volba).getResultIntent().getStringExtra("typ"));
        assertTrue(volba.isFinishing());
    }

    @Test
    public void neznamaEdupageABezSiete() {
        EdupageChooser volba = volba("neznama");
        // An unknown edupage gets a 404, which the chooser shows as a retrieval error with an
        // empty list.
        assertEquals("Unable to retrieve web page. URL may be invalid.", text(volba, R.id.status_info));
        assertEquals(0, ((ListView) volba.findViewById(R.id.devices)).getAdapter().getCount());

        ConnectivityManager connMgr = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, a new chooser reports no network even for the known edupage
        // "skola".
        shadowOf(connMgr).setActiveNetworkInfo(null);
        assertEquals("No network!", text(volba("skola"), R.id.status_info));
    }
}
