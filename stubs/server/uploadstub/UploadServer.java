/*
 * Stand-in for the SDK's upload server, which can't be had here: a small HTTPS server on this
 * machine that takes the collectors' profile.json posts and the crash reports (ErAndroid), keeps
 * what it receives, and answers {"code":"000","result":"success"} when every field the upload
 * needs is there and non-empty, an error code otherwise. Its certificate is self-signed for both
 * upload host names; a JVM reaches it through -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore
 * (see README).
 */
package uploadstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UploadServer {

    static final String PASSWORD = "changeit";
    static final String HOSTS = "api.service.example api-test.service.example";

    private static UploadServer running = null;

    /** Every request received: its form fields, plus "path" and "host". */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();
    private final HttpsServer server;

    private UploadServer(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/android/profile.json", exchange -> answer(exchange, "type", "session_id", "data", "date"));
        server.createContext("/ErAndroid", exchange -> answer(exchange, "session_id", "date", "deviceinfo", "data"));
        server.start();
    }

    /**
     * Starts the stand-in in this JVM unless it runs already. Its key store is the file that
     * javax.net.ssl.trustStore names, and the file that jdk.net.hosts.file names points the
     * upload hosts at this machine; both are made when missing.
     */
    public static synchronized UploadServer start() throws Exception {
        if (running == null) {
            File keyStore = new File(System.getProperty("javax.net.ssl.trustStore"));
            makeKeyStore(keyStore);
            Files.write(new File(System.getProperty("jdk.net.hosts.file")).toPath(),
                    ("127.0.0.1 localhost " + HOSTS + "\n").getBytes(StandardCharsets.UTF_8));
            running = new UploadServer(keyStore);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * A self-signed certificate for both host names, made with the JDK's keytool.
     */
    static void makeKeyStore(File keyStore) throws Exception {
        if (keyStore.exists()) {
            return;
        }
        keyStore.getParentFile().mkdirs();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "upload-stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=api.service.example", "-ext", "SAN=dns:" + HOSTS.replace(" ", ",dns:"),
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    private void answer(HttpExchange exchange, String... required) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        boolean complete = true;
        for (String name : required) {
            complete &= fields.get(name) != null && !fields.get(name).isEmpty();
        }
        fields.put("path", exchange.getRequestURI().getPath());
        fields.put("host", exchange.getRequestHeaders().getFirst("Host"));
        received.add(fields);
        byte[] reply = (complete ? "{\"code\":\"000\",\"result\":\"success\"}"
                : "{\"code\":\"400\",\"result\":\"missing field\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * Runs the stand-in on its own until stopped; the JVM that posts to it needs the two
     * properties below pointing at the same files.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("javax.net.ssl.trustStore", args.length > 0 ? args[0] : "target/upload-stub.p12");
        System.setProperty("jdk.net.hosts.file", args.length > 1 ? args[1] : "target/hosts");
        start();
        System.out.println("upload stand-in on https://" + HOSTS.replace(" ", ", https://") + " (port 443)");
    }
}
