package sk.sollaza.ascdisplay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView textViewVerzia = findViewById(R.id.aboutVerzia);
        // Translate takes "key#default", so the version number is appended after translation and
        // never becomes part of the lookup key.
        textViewVerzia.setText(LanguageActivity.Lang.Translate("1002#Verzia") + " " + aScDisplayApplication.verzia);

        TextView textViewPopis = findViewById(R.id.aboutPopis);

        // This whole description is the single key 1003. The text after '#' shows only when the
        // loaded language file has no entry for it.
        textViewPopis.setText(
                LanguageActivity.Lang.Translate("1003#Táto aplikácia slúži ako externý displej pre aSc SmartBox zariadenie. Pre správnu funkčnosť musí byť displej v tej istej lokálnej počítačovej sieti, ako je smartbox, aby ho mohol kontaktovať bez nutnosti využitia Internetu.\r\n" +
                "Povolenie pristupovať k údajom vykonáva administrátor edupage www stránky v sekcii Bezpečnosť / Administrácia zariadení, bez jeho zvolenia sa žiadne údaje zobraziť nepodarí.")
                );
    }
}
