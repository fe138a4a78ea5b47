package sk.sollaza.ascdisplay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * The list and the click handler both index getAvailableLangs, which builds the same order on
 * every call.
 */
public class LanguageActivity extends AppCompatActivity {

    private ListView m_listView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // Opening this screen resets the current language from the device locale. An earlier
        // manual choice is replaced until the user taps an entry.
        Lang.InitializeLanguage();
        setTitle(Lang.Translate("1001#Choose language"));

        m_listView = findViewById(R.id.list_view_langs);

        ArrayList<Lang> langs = Lang.getAvailableLangs();
        ArrayList<String> listData = new ArrayList<>();

        for( int i = 0; i < langs.size(); i++){
            Lang lang = langs.get(i);
            listData.add(lang.name);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1,
                android.R.id.text1, listData);

        m_listView.setAdapter(arrayAdapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                String langName = (String) m_listView.getItemAtPosition(position);
                ArrayList<Lang> langs = Lang.getAvailableLangs();
                for( int i = 0; i < langs.size(); i++){
                    Lang lang = langs.get(i);
                    if ( lang.name == langName ) {
                        Lang.SetCurrentLang(lang);
                        break;
                    }
                }

                LanguageActivity.this.finish();
            }
        });
    }

    /**
     * code is matched against the device locale language. asccode selects lang_<asccode>.json in
     * the bundled zip. Example: device locale "cs" gives asccode "cz", which loads lang_cz.json.
     */
    static public class Lang {
        public String code;
        public String name;
        public String asccode;

        /**
         * Static state shared by every caller. m_loadedLanguage names the asccode that
         * m_langStrings was last loaded for.
         */
        private static ArrayList<Lang> m_languages = null;
        private static String m_loadedLanguage = null;
        private static Hashtable<String, String> m_langStrings = null;

        private static Lang m_currentLang = null;

        public Lang(String code, String name, String asccode) {
            this.code = code;
            this.name = name;
            this.asccode = asccode;
        }

        static public void InitializeLanguage() {

            if ( m_languages == null ) {
                m_languages = Lang.getAvailableLangs();
            }

            String deviceLanguage = Locale.getDefault().getLanguage();
            // The first entry, English, is the fallback when no code matches the device language.
            Lang lang = m_languages.get(0);
            for( int i = 0; i < m_languages.size(); i++){
                Lang candidate = m_languages.get(i);
                if ( candidate.code.equals(deviceLanguage) ) {
                    lang = candidate;
                    break;
                }
            }

            SetCurrentLang(lang);
        }

        static public void SetCurrentLang(Lang lang) {
            m_currentLang = lang;
        }

        /**
         * Builds new objects on each call, so Lang instances from separate calls are never
         * identical references.
         */
        static public ArrayList<Lang> getAvailableLangs() {
            ArrayList<Lang> langs = new ArrayList<>();

            langs.add(new Lang("en", "English","en"));
            langs.add(new Lang("sk", "Slovensky","sk"));
            langs.add(new Lang("cs", "Česky","cz"));
            langs.add(new Lang("de", "Deutsch","de"));
            langs.add(new Lang("fr", "Français","fr"));
            langs.add(new Lang("pl", "Polski","pl"));
            langs.add(new Lang("hu", "Magyar","hu"));
            langs.add(new Lang("es", "España","es"));
            langs.add(new Lang("ar", "Arabic","rb"));
            langs.add(new Lang("ru", "русский","ru"));
            langs.add(new Lang("kk", "Қазақ","kk"));
            langs.add(new Lang("tr", "Türkçe","tr"));
            langs.add(new Lang("tg", "Tajik","tj"));

            langs.add(new Lang("et", "Eesti keel","ee"));
            langs.add(new Lang("el", "Ελληνικά","gr"));

            langs.add(new Lang("br", "Português do Brasil","br"));
            langs.add(new Lang("pt", "Português","pt"));
            langs.add(new Lang("zh", "Chinese","cn"));
            langs.add(new Lang("ka", "ქართული","ge"));
            return langs;
        }

        static public String Translate(String str) {

            // Lazy setup, so Translate works before the language screen has ever been opened.
            if (m_currentLang == null) {
                InitializeLanguage();
            }


            // The zip is scanned only when the current asccode differs from the loaded one.
            // Steady-state calls cost one hashtable lookup.
            if ( ! m_currentLang.asccode.equals(m_loadedLanguage)) {
                // Without a file for this language the defaults show, not the previous language.
                m_langStrings = null;
                try {
                    // load lang from bundled resources to language list
                    Context context = aScDisplayApplication.getAppContext();
                    Resources res = context.getResources();
                    InputStream in_s = res.openRawResource(R.raw.ascdisplay);

                    ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in_s));
                    ZipEntry ze = null;
                    while ((ze = zin.getNextEntry()) != null) {
                        if (!ze.isDirectory()) {

                            String name = ze.getName();
                            // Only the matching entry replaces m_langStrings; other entries are
                            // skipped unread.
                            if ( name.equals("lang_"+m_currentLang.asccode+".json") ) {

                                int size;
                                byte[] buffer = new byte[2048];
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                                // read returns -1 at the end of the entry, which ends this loop.
                                while ((size = zin.read(buffer)) > 0) {
                                    bos.write(buffer, 0, size);
                                }
                                byte[] b = bos.toByteArray();

                                String czData = new String(b, "UTF-8") ;

                                JSONObject data = new JSONObject(czData);
                                Iterator<String> dataKeys = data.keys();

                                m_langStrings = new Hashtable<String, String>();
                                while (dataKeys.hasNext()) {
                                    String dataKey = dataKeys.next();
                                    String trans = data.optString(dataKey);
                                    if ( trans != null ) {
                                        m_langStrings.put(dataKey, trans);
                                    }
                                }
                            }
                        }
                        zin.closeEntry();
                    }
                    zin.close();

                } catch (Exception e) {
                }

                m_loadedLanguage = m_currentLang.asccode;
            }

            // "key#default text": without '#' the whole string is both key and default
            String resultString = str;
            String translateKey = str;

            int ncbpos = str.indexOf('#');
            // A '#' at position 0 is not a separator. "#x" keeps the whole string as key and
            // default, while "1012#O aplikácii" gives key "1012".
            if ( ncbpos > 0 ) {
                translateKey = str.substring(0, ncbpos );
                resultString = str.substring(ncbpos+1);
            }

            if ( m_langStrings != null ) {
                if ( m_langStrings.containsKey(translateKey)) {
                    resultString = m_langStrings.get(translateKey);
                }
            }


            return resultString;
        }

        /**
         * Lets callers pass CharSequence titles directly; the lookup is the same as for strings.
         */
        static public CharSequence Translate(CharSequence str) {

            return Translate(str.toString());
        }
    }

}
