/*
 * Reuses the ChooseEdupageActivityTest helpers, so what is printed and saved is the screen after
 * the first application tick. Hidden views are marked, and only visible menu items are listed. The
 * native graphics mode lets the window draw real pixels into the bitmap.
 */
package sk.sollaza.ascdisplay;

import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.menu;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.spusti;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.text;
import static sk.sollaza.ascdisplay.ChooseEdupageActivityTest.vidno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Dtest=Spustenie): launches the app's launch intent as the launcher
 * does, prints what the main screen shows and saves it to target/obrazovka.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Spustenie {

    @Test
    public void spustiAplikaciu() throws Exception {
        ChooseEdupageActivity activity = spusti().get();

        System.out.println("Nadpis:          " + text(activity, R.id.textChooseEdupageHeader));
        System.out.println("Text:            " + text(activity, R.id.textChooseEdupageLabel));
        System.out.println("Edupage:         [" + text(activity, R.id.zvol_server) + "] "
                + text(activity, R.id.set_edupage)
                + (vidno(activity, R.id.frameChooseEdupage) ? "" : " (skryté)"));
        System.out.println("Tlačidlo:        " + text(activity, R.id.btnSpustiDisplej)
                + (vidno(activity, R.id.btnSpustiDisplej) ? "" : " (skryté)"));
        Menu menu = menu(activity);
        StringBuilder polozky = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Each visible item's title is followed by " | ", so the printed list also ends with
            // that separator.
            if (menu.getItem(i).isVisible()) polozky.append(menu.getItem(i).getTitle()).append(" | ");
        }
        System.out.println("Menu:            " + polozky);

        View obrazovka = activity.getWindow().getDecorView();
        // The decor view has the size given by the layout pass during setup; a width or height of
        // zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(obrazovka.getWidth(), obrazovka.getHeight(), Bitmap.Config.ARGB_8888);
        obrazovka.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for FileOutputStream to open the file.
        try (OutputStream out = new FileOutputStream("target/obrazovka.png")) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Obrazovka:       target/obrazovka.png");
    }
}
