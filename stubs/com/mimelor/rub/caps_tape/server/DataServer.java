// Stand-in for the app's data server, which can't be had here.
package com.mimelor.rub.caps_tape.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves on localhost, reading the files on every request:
 * GET /version answers the content of {dataDir}/version as an int in quotation marks.
 * GET /data/{trial|full|science|video} answers the data set of that content type: trial is the
 * app's asset src/main/assets/d (relative to the working dir), the others {dataDir}/full.json,
 * each with "output" set to the type's name (trial, data, sciencedata, videodata).
 * Anything else, or a missing file, answers 404.
 */
public class DataServer implements HttpHandler {

    private static final File TRIAL_FILE = new File("src/main/assets/d");

    private final HttpServer server;
    private final File dataDir;

    private DataServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static DataServer start(int port, File dataDir) throws IOException {
        return new DataServer(port, dataDir);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = respond(exchange.getRequestURI().getPath());
        } catch (IOException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private byte[] respond(String path) throws IOException {
        if (path.equals("/version")) {
            String version = new String(Files.readAllBytes(new File(dataDir, "version").toPath()), "UTF-8");
            return ("\"" + version.replace("\"", "").trim() + "\"").getBytes("UTF-8");
        }
        String output = outputName(path);
        if (output == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        File file = output.equals("trial") ? TRIAL_FILE : new File(dataDir, "full.json");
        ObjectNode data = (ObjectNode) mapper.readTree(file);
        data.put("output", output);
        return mapper.writeValueAsBytes(data);
    }

    private static String outputName(String path) {
        switch (path) {
            case "/data/trial":
                return "trial";
            case "/data/full":
                return "data";
            case "/data/science":
                return "sciencedata";
            case "/data/video":
                return "videodata";
            default:
                return null;
        }
    }

    /**
     * args: port [data dir, default stubs/data]
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        start(port, dataDir);
        System.out.println("Data server on http://localhost:" + port + "/ serving " + dataDir);
    }
}
