// Stand-in for the app's backend servers (stubs/backend): request parsing and answers.
package com.draronor.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend servers: one request as the handlers read it (host, path, query,
 * form, multipart parts, cookies) and the ways to answer it.
 */
final class Http {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange exchange;
    final String method;
    final String host;
    final String path;
    final Map<String, String> query;
    final byte[] body;
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, Part> parts = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    private final IntConsumer onAnswer;
    private boolean answered;
    private String[] groups = new String[0];

    /** onAnswer gets the status just before the answer goes out. */
    Http(HttpExchange exchange, IntConsumer onAnswer) throws IOException {
        this.exchange = exchange;
        this.onAnswer = onAnswer;
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        if (hostHeader == null) {
            hostHeader = "";
        }
        int colon = hostHeader.lastIndexOf(':');
        if (colon > 0 && hostHeader.indexOf(']') < colon) {
            hostHeader = hostHeader.substring(0, colon);
        }
        host = hostHeader.toLowerCase(Locale.ROOT);
        String p = exchange.getRequestURI().getPath();
        path = p == null || p.isEmpty() ? "/" : p;
        query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String contentType = header("Content-Type");
        String lowerType = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (lowerType.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
        } else if (lowerType.startsWith("multipart/")) {
            parseMultipart(contentType);
        }
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A form field, else a text multipart part, else a query parameter; null when absent. */
    String param(String name) {
        if (form.containsKey(name)) {
            return form.get(name);
        }
        Part part = parts.get(name);
        if (part != null && part.fileName == null) {
            return part.text();
        }
        return query.get(name);
    }

    String param(String name, String fallback) {
        String value = param(name);
        return value == null ? fallback : value;
    }

    double doubleParam(String name, double fallback) {
        try {
            return Double.parseDouble(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    JsonElement jsonBody() {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the path is the pattern (after the leading "/", an optional trailing "/" allowed);
     * its groups are then read with group(i).
     */
    boolean is(String httpMethod, String pattern) {
        if (httpMethod != null && !httpMethod.equals(method)) {
            return false;
        }
        Matcher m = Pattern.compile("/" + pattern + "/?").matcher(path);
        if (!m.matches()) {
            return false;
        }
        groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) {
            groups[i] = m.group(i);
        }
        return true;
    }

    String group(int i) {
        return groups[i];
    }

    boolean answered() {
        return answered;
    }

    void json(int status, Object value) throws IOException {
        String text = value instanceof JsonElement ? GSON.toJson((JsonElement) value) : GSON.toJson(value);
        send(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void html(int status, String page) throws IOException {
        send(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void text(int status, String value) throws IOException {
        send(status, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        send(302, "text/plain", new byte[0]);
    }

    void addHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        answered = true;
        onAnswer.accept(status);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean noBody = data.length == 0 || "HEAD".equals(method) || status == 204;
        exchange.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    static Map<String, String> parseUrlEncoded(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + delimiter.length;
            int to = starts.get(k + 1);
            // Each part: CRLF, headers, CRLF CRLF, data, CRLF before the next delimiter.
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headerEnd < 0 || headerEnd > to) {
                continue;
            }
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, to - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            if (name != null) {
                parts.put(name, new Part(name, fileName, type.find() ? type.group(1).trim() : null, data));
            }
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
