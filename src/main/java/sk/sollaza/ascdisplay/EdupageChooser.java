package sk.sollaza.ascdisplay;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Lists the devices reported by the server named in the "edupage" extra. It returns the picked IP
 * and its "typ" to the caller through setResult.
 */
public class EdupageChooser extends AppCompatActivity {

    private String m_edupage = null;
    private ListView m_devicesListView = null;
    private Hashtable<String, String> m_ip2typ = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edupage_chooser);


        m_edupage = getIntent().getStringExtra("edupage");

        SetStatusInfo("ping " + m_edupage);

        DoDownload();

    }

    private void SetStatusInfo(String info) {
        ((TextView)findViewById(R.id.status_info)).setText(info);
    }
    private void DevicePickedUp(String deviceIp) {

        Intent intent = new Intent();
        intent.putExtra("device", deviceIp);
        // "unknown" when the list was never filled or this IP has no entry.
        String typ = "unknown";
        if ( m_ip2typ != null ) {
            if ( m_ip2typ.containsKey(deviceIp) ) {
                typ = m_ip2typ.get(deviceIp);
            }
        }
        intent.putExtra("typ", typ);

        setResult(RESULT_OK, intent);
        finish();
    }
    private void Downloaded(JSONObject data) {

        m_devicesListView = findViewById(R.id.devices);

        ArrayList<String> listData = new ArrayList<>();

        m_ip2typ = new Hashtable<String, String>();

        // A failed download (null data) or a reply without "clients" still installs an empty list.
        if ( data != null && data.has("clients") ) {
            try {
                JSONObject jsonClients = data.getJSONObject("clients");
                Iterator<String> clientKeys = jsonClients.keys();
                while (clientKeys.hasNext()){
                    String key = clientKeys.next();
                    // Keys of "clients" are ignored; only each entry's ip and typ are used. A
                    // malformed entry ends the loop, but entries read before it stay listed.
                    JSONObject client = jsonClients.getJSONObject(key);
                    String ip = client.getString("ip");
                    String typ = client.getString("typ");


                    // With a duplicate IP the list shows it twice, while the map keeps the later
                    // typ.
                    m_ip2typ.put(ip, typ);

                    listData.add(ip);
                }
            } catch ( Exception e) {

            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1,
                android.R.id.text1, listData);

        m_devicesListView.setAdapter(arrayAdapter);
        m_devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                String device = (String) m_devicesListView.getItemAtPosition(position);

                Toast.makeText(getApplicationContext(),
                        "Position :" + position + "  ListItem : " + device, Toast.LENGTH_LONG)
                        .show();

                DevicePickedUp(device);

            }
        });

    }

    private void DoDownload() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if ( networkInfo != null && networkInfo.isConnected()) {
            new ConnectEdupageEntranceTask().execute("https://"+m_edupage+".edupage.org/connect_entrance.php?device_list");
        } else {
            SetStatusInfo("No network!");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edupage_chooser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    private class ConnectEdupageEntranceTask extends AsyncTask<String, Void, String> {

        private JSONObject m_data = null;

        @Override
        protected String doInBackground(String... urls) {

            // urls comes from the execute() call: urls[0] is the url.
            try {

                // Any failure here leaves m_data null. onPostExecute shows the returned text and an
                // empty list.
                byte[] data = downloadUrl(urls[0]);
                String czData = new String(data, "UTF-8") ;

                m_data = new JSONObject(czData);

                return "OK";
            } catch (Exception e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }
        // onPostExecute shows the downloaded device list, or the error when the download failed.
        @Override
        protected void onPostExecute(String result) {
            SetStatusInfo(result.equals("OK") ? "downloaded" : result);
            Downloaded(m_data);
        }
        private byte[] downloadUrl(String myurl) throws IOException {
            InputStream is = null;
            try {
                URL url = new URL(myurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Up to 15 s to connect, then 10 s per read.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Starts the query
                conn.connect();
                // The status is not checked here. For error codes getInputStream throws
                // IOException, which reaches the catch in doInBackground.
                conn.getResponseCode();
                is = conn.getInputStream();

                byte[] b = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int bytesRead;
                while ((bytesRead = is.read(b,0, b.length)) != -1) {
                    bos.write(b,0,bytesRead);
                }
                return bos.toByteArray();

            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }


    }
}
