// Stands in for the promoted-apps server: serves the splash and exit app lists from a JSON data
// file, their icons from the "icons" folder next to it, and records the app's first-run reports.
// Local HTTP on 127.0.0.1 at a free port; callers point AppConfig's URLs at base().
package media.mixer.app.myphotocontactdialer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoServer implements Closeable {
    private final JSONObject data;
    private final File iconDir;
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * data: a JSON file with "privacy_link", "ac_link" (a link left out is left out of the answers)
     * and the app arrays "splash" and "exit";
     * each app has application_name, application_link and an icon_link relative to this server.
     */
    public PromoServer(File data) throws IOException {
        try {
            this.data = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + data, e);
        }
        this.iconDir = new File(data.getAbsoluteFile().getParentFile(), "icons");
    }

    public PromoServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    /** "http://127.0.0.1:PORT", valid after start(). */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Raw query strings of the first-run reports received, in order (e.g. "app_name=X&package=Y"). */
    public List<String> reports() {
        return reports;
    }

    /** Path and query of every request received, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    @Override
    public void close() {
        stop();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        try {
            if (path.contains("media_app_zone_splash")) {
                send(exchange, 200, "application/json", appList("splash"));
            } else if (path.contains("media_app_zone_exit")) {
                send(exchange, 200, "application/json", appList("exit"));
            } else if (path.endsWith("/GS/media_app_zone")) {
                reports.add(query == null ? "" : query);
                send(exchange, 200, "application/json", "{\"status\":true}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/icons/") && path.indexOf('/', 7) < 0 && !path.contains("..")
                    && new File(iconDir, path.substring(7)).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(iconDir, path.substring(7)).toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        }
    }

    /** The response the app parses: status, the two links and the apps with absolute icon links. */
    private byte[] appList(String key) throws JSONException {
        JSONArray apps = data.getJSONArray(key);
        JSONArray out = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
            String icon = app.optString("icon_link");
            if (icon.startsWith("/")) app.put("icon_link", base() + icon);
            out.put(app);
        }
        JSONObject response = new JSONObject();
        response.put("status", true);
        response.putOpt("privacy_link", data.opt("privacy_link"));
        response.putOpt("ac_link", data.opt("ac_link"));
        response.put("data", out);
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
