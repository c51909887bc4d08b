/*
 * Part of the life-service back-end stand-in (see LifeServiceServer): the config file hosts
 * (and the static image host of the app catalog's icons). GET or HEAD http://<host>/<path>
 * answers the data file lifeservice-data/<host>/<path> on the class path
 * (stubs/lifeservice-data), query ignored, with ETag (MD5 of the file) and
 * Last-Modified (the file's time); a matching If-None-Match or an If-Modified-Since not older than
 * the file gets 304. Any other host, path or method gets 404 (405 for methods). The weather host's
 * incoming_weather.json is computed per city from its data file (see forecast); a POST to the
 * train-schedule path answers a train's stops from that host's trains.json (see stops).
 */
package com.yunos.lifeservice.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class ConfigFiles {

    static final String ROOT = "/lifeservice-data/";
    /** The train-schedule path (TrainCard.requestStops), answered from its host's trains.json. */
    static final String TRAIN_STOPS = "/svc/svc_shike/cc/";

    private ConfigFiles() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        String path = uri.getPath();
        URL trains = host == null || !TRAIN_STOPS.equals(path) ? null
                : ConfigFiles.class.getResource(ROOT + host + path + "trains.json");
        if ("POST".equals(method) && trains != null) {
            LifeServiceServer.send(exchange, 200, contentType(".json"),
                    stops(trains, new String(LifeServiceServer.readAll(exchange.getRequestBody()), "UTF-8")));
            return;
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            LifeServiceServer.send(exchange, 405, "text/plain", "method not allowed".getBytes("UTF-8"));
            return;
        }
        URL file = host == null || path == null || path.contains("..") ? null
                : ConfigFiles.class.getResource(ROOT + host + path);
        if (file == null || path.endsWith("/")) {
            LifeServiceServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        URLConnection conn = file.openConnection();
        long modified = conn.getLastModified() / 1000 * 1000;
        InputStream in = conn.getInputStream();
        byte[] body;
        try {
            body = LifeServiceServer.readAll(in);
        } finally {
            in.close();
        }
        if ("api.example".equals(host) && "/weather/v1/incoming_weather.json".equals(path)) {
            body = forecast(body, uri.getRawQuery());
        }
        String etag = "\"" + md5(body) + "\"";
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("ETag", etag);
        if (modified > 0) {
            exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
        }
        String inm = exchange.getRequestHeaders().getFirst("If-None-Match");
        String ims = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        boolean fresh = inm != null ? inm.contains(etag) : ims != null && modified > 0 && notOlder(http, ims, modified);
        if (fresh) {
            LifeServiceServer.send(exchange, 304, null, null);
            return;
        }
        LifeServiceServer.send(exchange, 200, contentType(path), body);
    }

    /**
     * The weather host's answer for ?address=CITY&count=N: {"code":0,"forecast":[first N days]} of
     * that city in the data file (a map of city to daily forecasts); an unknown city answers code 1
     * with no forecast.
     */
    private static byte[] forecast(byte[] data, String query) throws IOException {
        String city = null;
        int count = Integer.MAX_VALUE;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && "address".equals(kv[0])) {
                city = java.net.URLDecoder.decode(kv[1], "UTF-8");
            } else if (kv.length == 2 && "count".equals(kv[0]) && kv[1].matches("\\d+")) {
                count = Integer.parseInt(kv[1]);
            }
        }
        com.google.gson.JsonObject cities = com.google.gson.JsonParser.parseString(new String(data, "UTF-8")).getAsJsonObject();
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        com.google.gson.JsonArray days = new com.google.gson.JsonArray();
        if (city != null && cities.has(city)) {
            for (com.google.gson.JsonElement day : cities.getAsJsonArray(city)) {
                if (days.size() < count) {
                    days.add(day);
                }
            }
        }
        answer.addProperty("code", days.size() > 0 ? 0 : 1);
        answer.add("forecast", days);
        return answer.toString().getBytes("UTF-8");
    }

    /**
     * The train-schedule host's answer for the form field train=NUMBER: that train's entry in the
     * data file (a map of train number to {"stops": [{name, startime, stoptime}]}) with its
     * "train"; an unknown train answers only {"train"}, no stops.
     */
    private static byte[] stops(URL data, String form) throws IOException {
        String train = null;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && "train".equals(kv[0])) {
                train = java.net.URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        InputStream in = data.openStream();
        com.google.gson.JsonObject all;
        try {
            all = com.google.gson.JsonParser.parseString(new String(LifeServiceServer.readAll(in), "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
        com.google.gson.JsonObject answer = train != null && all.has(train)
                ? all.getAsJsonObject(train).deepCopy() : new com.google.gson.JsonObject();
        answer.addProperty("train", train);
        return answer.toString().getBytes("UTF-8");
    }

    private static boolean notOlder(SimpleDateFormat http, String since, long modified) {
        try {
            return http.parse(since).getTime() >= modified;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (path.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (path.endsWith(".txt") || path.endsWith(".out")) {
            return "text/plain; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
