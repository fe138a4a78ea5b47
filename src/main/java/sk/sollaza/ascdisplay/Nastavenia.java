/*
 * Keeps one string, the edupage, in a private SharedPreferences file named "nastavenia" so that it
 * survives restarts; setEdupage writes it with apply and getEdupage reads it back.
 */
package sk.sollaza.ascdisplay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept across restarts.
 */
public class Nastavenia {

    private final SharedPreferences m_preferences;

    public Nastavenia(Context context) {
        m_preferences = context.getSharedPreferences("nastavenia", Context.MODE_PRIVATE);
    }

    // null until an edupage is set
    public String getEdupage() {
        return m_preferences.getString("edupage", null);
    }

    public void setEdupage(String edupage) {
        m_preferences.edit().putString("edupage", edupage).apply();
    }
}
