/*
 * Part of the life-service back-end stand-in (see LifeServiceServer): the gateway's wire format.
 * Request: POST ?api=<urlencoded service.method>, body AES/CBC/PKCS5Padding (key = the session key's
 * UTF-8 bytes, IV = its first 16 bytes) over gzip of the form "params=<JSON array>&appKey=..&...",
 * session key in "Authorization: KanBox k=<urlencoded security-store encryption of the key>".
 * Basic-auth requests carry the JSON array itself, in clear. Reply: {"status":..,"result":"<JSON
 * text>","t":<ms>}, encrypted the same way (Content-Type application/octet-stream) when the request
 * was. A request that cannot be read gets HTTP 400.
 */
package com.yunos.lifeservice.stub;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class GatewayCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private GatewayCodec() {
    }

    static void handle(HttpExchange exchange, LifeServices services) throws IOException {
        String api = form(exchange.getRequestURI().getRawQuery()).get("api");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] body = LifeServiceServer.readAll(exchange.getRequestBody());
        int dot = api == null ? -1 : api.lastIndexOf('.');
        if (dot <= 0 || auth == null) {
            LifeServiceServer.send(exchange, 400, "text/plain", "bad request".getBytes(UTF8));
            return;
        }
        String service = api.substring(0, dot);
        String method = api.substring(dot + 1);

        byte[] sessionKey = null;
        Map<String, String> fields;
        try {
            if (auth.startsWith("KanBox k=")) {
                String k = URLDecoder.decode(auth.substring("KanBox k=".length()), "UTF-8");
                sessionKey = SecurityGuardManager.getInstance(null).getStaticDataEncryptComp()
                        .staticSafeDecrypt(16, "gatewaykey", k, null).getBytes(UTF8);
                fields = form(new String(gunzip(aes(Cipher.DECRYPT_MODE, sessionKey, body)), UTF8));
            } else if (auth.startsWith("Basic ")) {
                fields = new HashMap<String, String>();
                fields.put("params", new String(body, UTF8));
            } else {
                throw new IllegalArgumentException("unknown authorization");
            }
        } catch (Exception e) {
            LifeServiceServer.send(exchange, 400, "text/plain", ("cannot read request: " + e).getBytes(UTF8));
            return;
        }

        JsonObject reply = new JsonObject();
        try {
            String params = fields.get("params");
            JsonArray args = params == null || params.length() == 0 ? new JsonArray()
                    : JsonParser.parseString(params).getAsJsonArray();
            String result = services.call(service, method, args, fields);
            if (result == null) {
                reply.addProperty("status", 404);
                reply.addProperty("result", "no such method: " + api);
            } else {
                reply.addProperty("status", 200);
                reply.addProperty("result", result);
            }
        } catch (RuntimeException e) {
            reply.addProperty("status", 500);
            reply.addProperty("result", "service error: " + e);
        }
        reply.addProperty("t", System.currentTimeMillis());
        byte[] json = reply.toString().getBytes(UTF8);
        try {
            if (sessionKey != null) {
                LifeServiceServer.send(exchange, 200, "application/octet-stream",
                        aes(Cipher.ENCRYPT_MODE, sessionKey, gzip(json)));
            } else {
                LifeServiceServer.send(exchange, 200, "application/json; charset=utf-8", json);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            LifeServiceServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
    }

    /** Decoded name=value pairs of a form or query; null gives an empty map. */
    static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        System.arraycopy(key, 0, iv, 0, 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return LifeServiceServer.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }
}
