/*
 * Stand-in for the two outside servers the app names, the config gateway and Flickr's REST API,
 * on 127.0.0.1. It serves a folder: the REST path answers flickr.photosets.getPhotos with the
 * image files of the folder's directory named by photoset_id, in name order, each url_m pointing
 * back here; an unknown photoset gets Flickr's fail reply. Any other path is the file of that name
 * under the folder (so the gateway's /apps/app_69 is the config JSON there), or 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class StubServer {

    public static final String REST_PATH = "/services/rest/";

    private final HttpServer mServer;
    private final File mFolder;

    public StubServer(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The base address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals(REST_PATH) && "flickr.photosets.getPhotos".equals(param(query, "method"))) {
            send(exchange, 200, photoset(param(query, "photoset_id")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(mFolder, path);
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String photoset(String id) {
        String[] names = id == null ? null : new File(mFolder, id).list((dir, name) -> name.matches("(?i).+\\.(png|jpe?g|gif)"));
        if (names == null) {
            return "{\"stat\":\"fail\",\"code\":1,\"message\":\"Photoset not found\"}";
        }
        Arrays.sort(names);
        StringBuilder photos = new StringBuilder();
        for (String name : names) {
            photos.append(photos.length() == 0 ? "" : ",").append("{\"id\":\"").append(name.replaceAll("\\..*", ""))
                    .append("\",\"title\":\"").append(name).append("\",\"url_m\":\"").append(url()).append(id).append('/')
                    .append(name).append("\"}");
        }
        return "{\"photoset\":{\"id\":\"" + id + "\",\"photo\":[" + photos + "],\"total\":" + names.length + "},\"stat\":\"ok\"}";
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
