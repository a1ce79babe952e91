/*
 * Stand-in for the parts-library server that io/pl/cPartsLinkExporter and cPartsLink621Exporter
 * POST their export zip to (the PLURL setting). It listens on loopback only, keeps each POSTed zip
 * in the folder given on its command line and answers with the name and size of every entry, read
 * from the stored zip itself.
 *
 *   java -cp target/stub-classes partslibrary.cPartsLibraryServer <port> <folder>
 *
 * Port 0 picks a free port; the port in use is printed at start.
 */
package partslibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class cPartsLibraryServer implements HttpHandler {

    private final File fFolder;

    private final AtomicInteger fCount = new AtomicInteger();

    private cPartsLibraryServer(File folder) {
        fFolder = folder;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: cPartsLibraryServer <port> <folder>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("parts-library stand-in on http://localhost:" + server.getAddress().getPort()
                + "/ keeping uploads in " + args[1]);
    }

    /** Starts the server on the loopback address; the caller stops it. */
    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new cPartsLibraryServer(folder));
        server.start();
        return server;
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                answer(ex, 405, "POST a zip\n");
                return;
            }
            File zip = new File(fFolder, "upload" + fCount.incrementAndGet() + ".zip");
            long size = 0;
            try (InputStream in = ex.getRequestBody(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buff = new byte[8192];
                for (int n = in.read(buff); n > -1; n = in.read(buff)) {
                    out.write(buff, 0, n);
                    size += n;
                }
            }
            StringBuilder sb = new StringBuilder("received " + zip.getName() + " " + size + " bytes\n");
            try (ZipFile zf = new ZipFile(zip)) {
                for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
                    ZipEntry entry = e.nextElement();
                    sb.append(entry.getName()).append(' ').append(entry.getSize()).append('\n');
                }
            } catch (IOException e) {
                answer(ex, 400, sb + "not a zip: " + e.getMessage() + "\n");
                return;
            }
            answer(ex, 200, sb.toString());
        } finally {
            ex.close();
        }
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
