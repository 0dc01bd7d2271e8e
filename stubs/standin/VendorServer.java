/*
 * Stand-in for the servers outside the project, on 127.0.0.1 (stubs/hosts points their names here):
 * the vendor's member server (api.vendor.example:8081/ronaldo-member: key, member and fitness
 * download, fitness upload), its GPS server (api.server.example:8081/ronaldo-dc: gps_upload, which
 * hands out the weather key), its download server (download.vendor.example, ports 80 and 8181: the
 * files under stubs/server/download) and the OpenWeatherMap current-weather API
 * (api.openweathermap.org/data/2.5/weather). Each port answers every path. Its data comes from
 * stubs/server/members.json and stubs/server/weather.json; what the app uploads is kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VendorServer {
    private static final File DIR = new File("stubs/server");
    private static final int[] PORTS = {80, 8081, 8181};
    private static JSONArray members;
    private static JSONObject weather;
    private static final Map<String, JSONObject> keys = new HashMap<String, JSONObject>();

    /**
     * Starts the servers once per JVM (a second class loader finds them running); daemon threads.
     */
    public static synchronized void start() {
        if (System.getProperty("standin.VendorServer") != null) {
            return;
        }
        try {
            members = new JSONObject(read(new File(DIR, "members.json"))).getJSONArray("members");
            weather = new JSONObject(read(new File(DIR, "weather.json")));
            final List<HttpServer> servers = new ArrayList<HttpServer>();
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", handler);
                servers.add(server);
            }
            // the servers' dispatcher threads take the daemon flag of the thread starting them
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (HttpServer server : servers) {
                        server.start();
                    }
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("standin.VendorServer", "started");
        } catch (Exception e) {
            throw new RuntimeException("stand-in servers", e);
        }
    }

    private static final HttpHandler handler = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            byte[] request = read(exchange.getRequestBody());
            int status = 200;
            byte[] answer;
            try {
                if (path.equals("/ronaldo-member") || path.equals("/ronaldo-dc")) {
                    answer = api(path, new JSONObject(new String(request, "UTF-8"))).toString().getBytes("UTF-8");
                } else if (path.equals("/data/2.5/weather")) {
                    JSONObject json = weather(String.valueOf(exchange.getRequestURI().getRawQuery()));
                    status = json.getInt("cod");
                    answer = json.toString().getBytes("UTF-8");
                } else {
                    File file = new File(DIR, "download" + path);
                    status = file.isFile() ? 200 : 404;
                    answer = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                }
            } catch (JSONException e) {
                status = 400;
                answer = String.valueOf(e.getMessage()).getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
    };

    /**
     * The member and GPS servers: {"action_cmd", "body"} in, {"error_code", "body"} out.
     */
    private static synchronized JSONObject api(String path, JSONObject request) throws JSONException {
        String action = request.getString("action_cmd");
        JSONObject body = request.getJSONObject("body");
        JSONObject out = new JSONObject();
        JSONObject member = keys.get(body.optString("key"));
        if (path.equals("/ronaldo-dc") != action.equals("gps_upload")) {
            return answer(404, out.put("message", "unknown action " + action));
        } else if (action.equals("gps_upload")) {
            out.put("weather_key", weather.getString("key"));
        } else if (action.equals("member_key")) {
            member = null;
            for (int i = 0; i < members.length(); i++) {
                JSONObject m = members.getJSONObject(i);
                if (m.getString("token").equals(body.optString("tid"))
                        && m.getString("memberid").equals(body.optString("mid"))) {
                    member = m;
                }
            }
            if (member == null) {
                return answer(401, out.put("message", "unknown member or token"));
            }
            String key = UUID.randomUUID().toString();
            keys.put(key, member);
            out.put("key", key);
        } else if (member == null) {
            return answer(403, out.put("message", "no valid key"));
        } else if (action.equals("member_download")) {
            out = new JSONObject(member, new String[]{"memberid", "uid", "userinfo"});
        } else if (action.equals("fitness_download")) {
            out.put("datalist", member.getJSONArray("datalist"));
        } else if (action.equals("fitness_upload")) {
            JSONArray records = body.getJSONArray("datalist");
            JSONArray ids = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                record.put("vid", body.getString("vid"));
                member.getJSONArray("datalist").put(record);
                ids.put(record.getString("id"));
            }
            out.put("ids", ids);
        } else {
            return answer(404, out.put("message", "unknown action " + action));
        }
        return answer(200, out);
    }

    private static JSONObject answer(int code, JSONObject body) throws JSONException {
        return new JSONObject().put("error_code", code).put("body", body);
    }

    /**
     * OpenWeatherMap's current weather of the place in weather.json nearest to lat/lon.
     */
    private static JSONObject weather(String query) throws JSONException {
        Map<String, String> args = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            args.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        if (!weather.getString("key").equals(args.get("appid"))) {
            return new JSONObject().put("cod", 401).put("message", "Invalid API key.");
        }
        // A query without lat or lon fails here with an exception instead of getting the public
        // API's 400 answer. The units and lang arguments are ignored, so temperatures come back as
        // weather.json holds them, where the public API converts them by units.
        double lat = Double.parseDouble(args.get("lat"));
        double lon = Double.parseDouble(args.get("lon"));
        JSONArray places = weather.getJSONArray("places");
        JSONObject place = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double d = Math.pow(p.getDouble("lat") - lat, 2) + Math.pow(p.getDouble("lon") - lon, 2);
            if (d < best) {
                best = d;
                place = p;
            }
        }
        JSONObject main = new JSONObject().put("temp", place.getDouble("temp"))
                .put("temp_min", place.getDouble("temp_min")).put("temp_max", place.getDouble("temp_max"));
        JSONObject condition = new JSONObject().put("id", place.getInt("id")).put("main", place.getString("main"));
        // The answer holds only coord, weather (id and main), main (three temperatures), dt, name
        // and cod, while the public API also sends fields such as description, icon, wind, clouds,
        // sys and timezone. Its values are those of the nearest listed place, not live data.
        return new JSONObject().put("coord", new JSONObject().put("lat", lat).put("lon", lon))
                .put("weather", new JSONArray().put(condition)).put("main", main)
                .put("dt", System.currentTimeMillis() / 1000).put("name", place.getString("name")).put("cod", 200);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
