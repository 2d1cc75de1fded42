// Stand-in for the app's send-gift web endpoint (native api7()) and for the outside web APIs the app calls:
// translation (Yandex Translate v1.5 shape: detect, getLangs, translate), GIF search (GIPHY shape) and IP location
// (ip-api.com shape). A loopback HTTP server (JDK com.sun.net.httpserver) on the port of the api7 address.
package com.bramerex.ananduarkaj.backend;

import android.util.Base64;

import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

final class WebApis {

    private static final String[] LANGS = {"en", "fr", "de", "es", "ru", "hi", "ar", "ja"};
    // a 1x1 GIF, the picture every GIF result points at
    private static final byte[] PIXEL = Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT);
    private static int port;

    static void start() {
        String gift = System.getenv("api7");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    gift == null || gift.isEmpty() ? 0 : URI.create(gift).getPort()), 0);
            server.createContext("/", WebApis::serve);
            server.start();
            port = server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in web server could not start", e);
        }
    }

    private static void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String gift = System.getenv("api7");
            if (gift != null && path.equals(URI.create(gift).getPath()) && exchange.getRequestMethod().equals("POST"))
                gift(exchange);
            else if (path.endsWith("/detect"))
                reply(exchange, 200, "{\"code\":200,\"lang\":\"" + detect(query.get("text")) + "\"}");
            else if (path.endsWith("/getLangs")) {
                // one line, as the service answers: the translation directions, then the languages' names
                StringBuilder langs = new StringBuilder("{\"dirs\":[\"en-fr\",\"fr-en\"],\"langs\":{");
                // The real service lists many more languages and directions; here only these eight
                // languages and en-fr, fr-en.
                for (String code : LANGS)
                    langs.append(code.equals("en") ? "" : ",").append('"').append(code).append("\":\"")
                            .append(new Locale(code).getDisplayLanguage(Locale.ENGLISH)).append('"');
                reply(exchange, 200, langs.append("}}").toString());
            } else if (path.endsWith("/translate")) {
                // Nothing is translated, unlike the real service: lang en-fr with text hello gives
                // [fr] hello.
                String lang = query.getOrDefault("lang", "en");
                reply(exchange, 200, "{\"code\":200,\"lang\":\"" + lang + "\",\"text\":[\"["
                        + lang.substring(lang.indexOf('-') + 1) + "] " + query.get("text") + "\"]}");
            } else if (path.contains("/gifs/") || path.contains("/stickers/")) {
                String key = System.getenv("string");
                // The real service refuses requests without a valid key; here any key passes
                // unless the string variable is set and non-empty.
                if (key != null && !key.isEmpty() && !key.equals(query.get("api_key"))) {
                    reply(exchange, 403, "{\"message\":\"Invalid authentication credentials\"}");
                    return;
                }
                String q = path.endsWith("/trending") ? "trending" : query.getOrDefault("q", "");
                // Unlike the real service, results stop at 3 plus the query length mod 3: q cat
                // gives at most 3, q dogs at most 4.
                int limit = Math.min(Integer.parseInt(query.getOrDefault("limit", "25")), 3 + q.length() % 3);
                JSONArray data = new JSONArray();
                // Each result has only an id and one fixed_height rendition at the same pixel, far
                // fewer fields than real results.
                for (int i = 0; i < limit; i++)
                    data.put(new JSONObject().put("id", q + i).put("images", new JSONObject().put("fixed_height",
                            new JSONObject().put("url", "http://127.0.0.1:" + port + "/media/" + q.replaceAll("\\W", "_") + "-" + i + ".gif")
                                    .put("size", PIXEL.length))));
                reply(exchange, 200, new JSONObject().put("data", data).toString());
            } else if (path.startsWith("/media/")) {
                exchange.getResponseHeaders().set("Content-Type", "image/gif");
                reply(exchange, 200, PIXEL);
            } else if (path.startsWith("/json")) {
                // the country of the machine's locale: every caller here is on this machine
                String code = Locale.getDefault().getCountry().isEmpty() ? "US" : Locale.getDefault().getCountry();
                // The real service locates the caller's address; here the country comes from this
                // machine's locale and the coordinates from its code's letters: US gives lat 20.5,
                // lon 18.5.
                reply(exchange, 200, new JSONObject().put("status", "success").put("query", exchange.getRemoteAddress().getAddress().getHostAddress())
                        .put("country", new Locale("", code).getDisplayCountry(Locale.ENGLISH)).put("countryCode", code)
                        .put("lat", 0.5 + code.charAt(0) - 'A').put("lon", 0.5 + code.charAt(1) - 'A').toString());
            } else
                reply(exchange, 404, "{\"message\":\"Not found\"}");
        } catch (Exception e) {
            try {
                reply(exchange, 400, "{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
            } catch (Exception ignored) {
            }
        }
    }

    // Bearer id token (an unsigned JWT) -> the sender; {friendid, giftid} -> a gift doc and the receiver's counts
    private static void gift(HttpExchange exchange) throws Exception {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String from = null;
        if (auth != null && auth.startsWith("Bearer ") && auth.split("\\.").length >= 2)
            from = new JSONObject(new String(Base64.decode(auth.substring(7).split("\\.")[1], Base64.URL_SAFE), "UTF-8")).optString("sub", null);
        if (from == null || from.isEmpty()) {
            reply(exchange, 401, "{\"message\":\"Unauthorized\"}");
            return;
        }
        JSONObject body = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
        String to = body.getString("friendid");
        int giftId = body.getInt("giftid");
        if (giftId < 1 || giftId > 5)
            throw new IllegalArgumentException("No gift " + giftId);
        String key = Backend.newKey();
        Map<String, Object> gift = new HashMap<>();
        gift.put("userid", to);
        gift.put("from", from);
        gift.put("id", (long) giftId);
        gift.put("time", FieldValue.serverTimestamp());
        Backend.db().collection(AppConstant.api6()).document(key).set(gift);
        // Gifts/{uid}: the counts per gift as a JSON string of strings, as ProfileActivity reads them
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 1; i <= 5; i++)
            counts.put(String.valueOf(i), 0);
        for (DocumentSnapshot doc : Backend.db().collection(AppConstant.api6()).whereEqualTo("userid", to).get().getResult())
            counts.merge(String.valueOf(doc.get("id")), 1, Integer::sum);
        JSONObject text = new JSONObject();
        for (Map.Entry<String, Integer> count : counts.entrySet())
            text.put(count.getKey(), String.valueOf(count.getValue()));
        FirebaseDatabase.getInstance().getReference().child("Gifts").child(to).setValue(text.toString());
        reply(exchange, 200, new JSONObject().put("status", "sent").put("key", key).toString());
    }

    // a trivial rule: the script of the first letter that is not Latin, else English
    private static String detect(String text) {
        // The real detect call recognises the language, so French text gives fr there but en here.
        for (char c : String.valueOf(text).toCharArray()) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block == Character.UnicodeBlock.CYRILLIC) return "ru";
            if (block == Character.UnicodeBlock.DEVANAGARI) return "hi";
            if (block == Character.UnicodeBlock.ARABIC) return "ar";
            if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA) return "ja";
        }
        return "en";
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> values = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws Exception {
        if (!exchange.getResponseHeaders().containsKey("Content-Type"))
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, status, body.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws Exception {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
