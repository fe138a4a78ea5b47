/*
 * Stand-in for the edupage server, for the tests: HTTPS on port 443 of this machine, answering
 * https://<edupage>.edupage.org/connect_entrance.php?device_list with the devices that it was given
 * for the edupage named in the Host header, and 404 for an edupage that it does not know. stubs/hosts
 * points the names at this machine; its key is the trust store that the build makes (pom.xml).
 */
package edupage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class EdupageServer {

    private final HttpsServer m_server;
    // edupage -> its "clients", as the device list gives them
    private final Map<String, JSONObject> m_klienti = new ConcurrentHashMap<>();

    public EdupageServer() throws Exception {
        char[] heslo = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore kluce = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            kluce.load(in, heslo);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(kluce, heslo);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        m_server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        m_server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        m_server.createContext("/connect_entrance.php", this::odpovedz);
        m_server.start();
    }

    public void pridajZariadenie(String edupage, String ip, String typ) throws JSONException {
        JSONObject klienti = m_klienti.computeIfAbsent(edupage, e -> new JSONObject());
        klienti.put("klient" + klienti.length(), new JSONObject().put("ip", ip).put("typ", typ));
    }

    public void zastav() {
        m_server.stop(0);
    }

    private void odpovedz(HttpExchange exchange) throws IOException {
        String edupage = exchange.getRequestHeaders().getFirst("Host").split("\\.")[0];
        JSONObject klienti = m_klienti.get(edupage);
        if ( klienti == null ) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] odpoved;
        try {
            odpoved = new JSONObject().put("clients", klienti).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, odpoved.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(odpoved);
        }
    }
}
