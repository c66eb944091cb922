// Stand-in for the app's server, used by the tests and the start command.
// One request as the stand-in received it: method, host, path, headers and the decoded parameters
// (query string, url-encoded form or multipart text fields) plus the file part of an upload.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Received {
    public final String method, scheme, host, path;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    /** The file part of a multipart body, if any. */
    public String fileField, fileName, fileType;
    public byte[] file;

    public Received(String method, String scheme, String host, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
        int q = target.indexOf('?');
        this.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) parseForm(target.substring(q + 1));
        String type = headers.getOrDefault("content-type", "");
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(boundary.group(1));
        } else if (type.isEmpty() || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, UTF_8));
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The token of an "Authorization: Bearer ..." header, or "". */
    public String token() {
        String auth = headers.getOrDefault("authorization", "");
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + " " + params + (file == null ? "" : " file=" + fileName + " (" + file.length + " bytes)");
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Splits the body on the boundary; ISO-8859-1 maps bytes to chars one to one, so file bytes survive. */
    private void parseMultipart(String boundary) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || split < 0) continue;
            String head = new String(part.substring(0, split).getBytes(ISO_8859_1), UTF_8);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "[;\\s]name=\"([^\"]*)\""), filename = attribute(head, "filename=\"([^\"]*)\"");
            if (filename == null) {
                if (name != null) params.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
                continue;
            }
            fileField = name;
            fileName = filename;
            fileType = attribute(head, "(?im)^content-type:\\s*([^\\s;]+)");
            file = content.getBytes(ISO_8859_1);
        }
    }

    private static String attribute(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
