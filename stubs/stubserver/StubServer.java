// Stand-in for the web app's server (pages, update files, picture upload), on loopback only:
// serves the files of a folder, and a multipart POST to /upload stores its file there and answers
// {"error":"0","success":"1","url":"<stored name>"}.
// Run: mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.args="<folder> <port>"
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer implements HttpHandler {
    private final File root;
    private final AtomicInteger count = new AtomicInteger();

    public StubServer(File root) {
        this.root = root;
    }

    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StubServer(root));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : ".");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(root, port);
        System.out.println("serving " + root.getAbsolutePath() + " on http://127.0.0.1:" + port + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/upload")
                && type != null && type.startsWith("multipart/form-data")) {
            String name = store(body, type.substring(type.indexOf("boundary=") + 9));
            if (name == null) {
                send(ex, 400, "no file".getBytes("UTF-8"));
            } else {
                send(ex, 200, ("{\"error\":\"0\",\"success\":\"1\",\"url\":\"" + name + "\"}").getBytes("UTF-8"));
            }
            return;
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            send(ex, 404, "not found".getBytes("UTF-8"));
        } else {
            send(ex, 200, Files.readAllBytes(file.toPath()));
        }
    }

    // Stores the first part that carries a filename; returns the stored name, or null.
    private String store(byte[] body, String boundary) throws IOException {
        String text = new String(body, "ISO-8859-1");
        int at = text.indexOf("filename=\"");
        if (at < 0) {
            return null;
        }
        String filename = new File(text.substring(at + 10, text.indexOf('"', at + 10))).getName();
        int start = text.indexOf("\r\n\r\n", at) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        String name = count.incrementAndGet() + "_" + filename;
        OutputStream out = new FileOutputStream(new File(root, name));
        out.write(body, start, end - start);
        out.close();
        return name;
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
