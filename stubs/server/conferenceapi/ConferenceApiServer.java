package conferenceapi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the conference's API servers, which cannot be reached here. Serves every path of
 * ETLApiClient on 127.0.0.1 with answers computed from conference-data.json on the class path, and
 * keeps registrations in memory, each with a QR pass image.
 */
public class ConferenceApiServer {

    // Day N of the event (1 to 4) is the date at index N - 1.
    private static final String[] DAYS = {"2017-12-06", "2017-12-07", "2017-12-08", "2017-12-09"};

    private static final String[] REGISTRATION_FIELDS = {"type", "name", "email", "mobile", "company", "job", "address"};

    private static final String[] SPEAKER_SUMMARY_KEYS = {"speaker_id", "name", "designation", "organization", "picture"};

    private static final String[] EXHIBITOR_KEYS = {"id", "zone_id", "name", "phone", "email", "website", "stall_no", "logo"};

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Map<String, String>> registrants = new ConcurrentHashMap<>();

    private ConferenceApiServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Starts the server on the given port of 127.0.0.1; port 0 picks a free one.
     */
    public static ConferenceApiServer start(int port) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(readResource("/conference-data.json"));
        } catch (JSONException e) {
            throw new IOException("conference-data.json is not valid JSON: " + e.getMessage(), e);
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ConferenceApiServer apiServer = new ConferenceApiServer(httpServer, data);
        httpServer.createContext("/", apiServer::handle);
        httpServer.start();
        return apiServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ConferenceApiServer apiServer = start(port);
        System.out.println(apiServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();

            if ("GET".equals(method)) {
                if (path.equals("/api/exhibitors")) {
                    Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                    sendJson(exchange, 200, exhibitors(query.get("featured"), query.get("zone")).toString());
                    return;
                } else if (path.equals("/api/speakers/featured")) {
                    sendJson(exchange, 200, speakers(true).toString());
                    return;
                } else if (path.equals("/api/speakers")) {
                    sendJson(exchange, 200, speakers(false).toString());
                    return;
                } else if (path.equals("/api/sessions/featured")) {
                    sendJson(exchange, 200, sessions(null, true).toString());
                    return;
                } else if (path.startsWith("/api/sessions/day/")) {
                    String date = dayDate(path.substring("/api/sessions/day/".length()));
                    if (date != null) {
                        sendJson(exchange, 200, sessions(date, false).toString());
                        return;
                    }
                } else if (path.equals("/api/social")) {
                    sendJson(exchange, 200, data.getJSONArray("social").toString());
                    return;
                } else if (path.equals("/api/videos")) {
                    sendJson(exchange, 200, new JSONObject().put("videos", data.getJSONArray("videos")).toString());
                    return;
                } else if (path.startsWith("/api/promotions/")) {
                    sendJson(exchange, 200, promotions(path.substring("/api/promotions/".length())).toString());
                    return;
                } else if (path.startsWith("/api/pass/") && path.endsWith(".png")) {
                    String code = path.substring("/api/pass/".length(), path.length() - ".png".length());
                    Map<String, String> registrant = registrants.get(code);
                    if (registrant != null) {
                        sendPng(exchange, qrCode(code + "\n" + registrant.get("name")));
                        return;
                    }
                }
            } else if ("POST".equals(method) && path.equals("/api/registration")) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                sendJson(exchange, 200, register(parseForm(body)).toString());
                return;
            }

            sendJson(exchange, 404, new JSONObject().put("message", "Not found").toString());
        } catch (JSONException | WriterException e) {
            sendJson(exchange, 500, "{\"message\":\"Server error\"}");
        } finally {
            exchange.close();
        }
    }

    /**
     * Exhibitors, featured ones only when featured is "1", and only those of the zone when a zone id
     * is given.
     */
    private JSONArray exhibitors(String featured, String zoneId) throws JSONException {
        Map<String, String> zoneNames = new HashMap<>();
        JSONArray zones = data.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            zoneNames.put(zones.getJSONObject(i).getString("id"), zones.getJSONObject(i).getString("name"));
        }

        boolean featuredOnly = "1".equals(featured);
        String zone = zoneId != null ? zoneId.trim() : "";

        JSONArray result = new JSONArray();
        JSONArray all = data.getJSONArray("exhibitors");
        for (int i = 0; i < all.length(); i++) {
            JSONObject exhibitor = all.getJSONObject(i);
            if (featuredOnly && !exhibitor.optBoolean("featured")) {
                continue;
            }
            if (!zone.isEmpty() && !zone.equals(exhibitor.getString("zone_id"))) {
                continue;
            }
            JSONObject out = copy(exhibitor, EXHIBITOR_KEYS);
            out.put("zone_name", zoneNames.get(exhibitor.getString("zone_id")));
            result.put(out);
        }
        return result;
    }

    /**
     * Speakers (all, or the featured ones), each with the sessions it speaks at as its seminars.
     */
    private JSONArray speakers(boolean featuredOnly) throws JSONException {
        List<JSONObject> sessions = sortedSessions();
        JSONArray result = new JSONArray();
        JSONArray all = data.getJSONArray("speakers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject speaker = all.getJSONObject(i);
            if (featuredOnly && !speaker.optBoolean("featured")) {
                continue;
            }
            String speakerId = speaker.getString("speaker_id");
            JSONArray seminars = new JSONArray();
            for (JSONObject session : sessions) {
                if (speakerIds(session).contains(speakerId)) {
                    seminars.put(copy(session, "session_id", "title", "topics", "venue", "start_time", "end_time"));
                }
            }
            JSONObject out = copy(speaker, "speaker_id", "name", "designation", "organization", "description", "picture");
            out.put("seminars", seminars);
            result.put(out);
        }
        return result;
    }

    /**
     * Sessions on the date (or the featured ones when date is null), in time order, each with its
     * speakers.
     */
    private JSONArray sessions(String date, boolean featuredOnly) throws JSONException {
        Map<String, JSONObject> speakersById = new HashMap<>();
        JSONArray speakers = data.getJSONArray("speakers");
        for (int i = 0; i < speakers.length(); i++) {
            speakersById.put(speakers.getJSONObject(i).getString("speaker_id"), speakers.getJSONObject(i));
        }

        JSONArray result = new JSONArray();
        for (JSONObject session : sortedSessions()) {
            if (featuredOnly && !session.optBoolean("featured")) {
                continue;
            }
            if (date != null && !session.getString("start_time").startsWith(date)) {
                continue;
            }
            JSONArray sessionSpeakers = new JSONArray();
            for (String speakerId : speakerIds(session)) {
                JSONObject speaker = speakersById.get(speakerId);
                if (speaker != null) {
                    sessionSpeakers.put(copy(speaker, SPEAKER_SUMMARY_KEYS));
                }
            }
            JSONObject out = copy(session, "session_id", "title", "topics", "venue", "start_time", "end_time", "picture", "video_url");
            out.put("speakers", sessionSpeakers);
            result.put(out);
        }
        return result;
    }

    private JSONArray promotions(String exhibitorId) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray all = data.getJSONArray("promotions");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("exid").equals(exhibitorId)) {
                result.put(all.getJSONObject(i));
            }
        }
        return result;
    }

    /**
     * Checks that every field is filled in and the email has an '@', then stores the registrant
     * under a new pass code and answers the URL of its QR pass.
     */
    private JSONObject register(Map<String, String> form) throws JSONException {
        for (String field : REGISTRATION_FIELDS) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                return new JSONObject().put("status", "FAILED").put("message", "Missing field: " + field);
            }
        }
        if (!form.get("email").contains("@")) {
            return new JSONObject().put("status", "FAILED").put("message", "Invalid email address");
        }
        String code = UUID.randomUUID().toString();
        registrants.put(code, form);
        return new JSONObject().put("status", "SUCCESS").put("CODE", baseUrl() + "api/pass/" + code + ".png");
    }

    private List<JSONObject> sortedSessions() throws JSONException {
        List<JSONObject> sessions = new ArrayList<>();
        JSONArray all = data.getJSONArray("sessions");
        for (int i = 0; i < all.length(); i++) {
            sessions.add(all.getJSONObject(i));
        }
        Collections.sort(sessions, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optString("start_time").compareTo(b.optString("start_time"));
            }
        });
        return sessions;
    }

    private static List<String> speakerIds(JSONObject session) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray array = session.getJSONArray("speaker_ids");
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    private static String dayDate(String day) {
        try {
            int n = Integer.parseInt(day);
            return n >= 1 && n <= DAYS.length ? DAYS[n - 1] : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject copy(JSONObject source, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, source.get(key));
        }
        return out;
    }

    private static byte[] qrCode(String content) throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, hints);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(matrix, "PNG", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendPng(HttpExchange exchange, byte[] png) throws IOException {
        send(exchange, 200, "image/png", png);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readResource(String name) throws IOException {
        InputStream in = ConferenceApiServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " is not on the class path");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
