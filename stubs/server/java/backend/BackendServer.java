// Stands in for the app's backend: HTTPS on 127.0.0.1:443 (and plain HTTP on port 80 for the http:// web pages),
// endpoints under /api/, web pages, placeholder images; requests to WeChat sign-in's /sns/ go to its
// stand-in, WeChatSignIn.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.solritor.user.utils.EasyAES;

public class BackendServer {

    /** NONE: no token read; OPTIONAL: an empty token is a guest, an unknown one is refused; REQUIRED: a known token. */
    public enum Auth { NONE, OPTIONAL, REQUIRED }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final String KEY_STORE = "stubs/server/backend.p12";
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static BackendServer running;

    private final HttpsServer server;
    private final HttpServer http;
    private Store store;
    private WeChatSignIn weChat;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private byte[] placeholderPng;

    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("backend did not start", e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: listening on https://127.0.0.1:443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    private BackendServer() throws Exception {
        load();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric, Conscrypt becomes the first security provider and cannot set up the
        // JDK's EC groups, so the JDK's TLS classes are set up here, without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        ssl.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }

        String address = System.getProperty("backend.address", "127.0.0.1");
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::exchange);
        server.start();
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.http.stop(0);
            running = null;
        }
    }

    /** Loads the seed anew and registers the endpoints against that store. */
    private void load() throws IOException {
        store = Store.load(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json")));
        routes.clear();
        weChat = new WeChatSignIn();
        CatalogApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        UserApi.register(this);
        AccountApi.register(this);
        WalletApi.register(this);
        GroupApi.register(this);
        BargainApi.register(this);
    }

    /** The running backend with a freshly loaded seed: for a test that changes the store. */
    public static synchronized BackendServer fresh() {
        BackendServer backend = start();
        try {
            backend.load();
        } catch (IOException e) {
            throw new IllegalStateException("seed did not load", e);
        }
        return backend;
    }

    public Store store() {
        return store;
    }

    public WeChatSignIn weChat() {
        return weChat;
    }

    /** Adds an endpoint; path is what follows /api/, matched without regard to case. */
    public void on(String path, Auth auth, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(auth, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            String page = lower.startsWith("/api/") && "GET".equals(ex.getRequestMethod())
                    ? WebPages.page(path.substring(5), ex.getRequestURI().getQuery(), store) : null;
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (lower.startsWith("/sns/")) {
                weChat(ex, path);
            } else if (store.files.containsKey(path)) {
                send(ex, 200, "image/jpeg", store.files.get(path));
            } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                send(ex, 200, "image/png", placeholderPng());
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws Exception {
        Route route = routes.get(name.toLowerCase(Locale.ROOT));
        if (route == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Reply reply;
        synchronized (store) {
            reply = reply(route, new Call(ex, body));
        }
        System.out.println("backend: " + name + " -> " + reply.code);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** WeChat sign-in's host name points here too: its API answers JSON, a user's avatar an image. */
    private void weChat(HttpExchange ex, String path) throws IOException {
        if (weChat.isAvatar(path)) {
            send(ex, 200, "image/png", placeholderPng());
            return;
        }
        Map<String, Object> answer = weChat.answer(path, form(Objects.toString(ex.getRequestURI().getRawQuery(), "")));
        System.out.println("backend: WeChat " + path + " -> " + answer.getOrDefault("errcode", 0));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Reply reply(Route route, Call call) throws Exception {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            String data = form(new String(call.body, StandardCharsets.UTF_8)).get("data");
            if (data != null) {
                try {
                    call.data = JsonParser.parseString(decrypt(data)).getAsJsonObject();
                } catch (Exception e) {
                    return new Reply(0, "参数错误", null);
                }
            }
        }
        if (route.auth != Auth.NONE) {
            String token = call.str("token");
            call.user = store.userByToken(token);
            boolean guest = route.auth == Auth.OPTIONAL && (token == null || token.isEmpty());
            if (call.user == null && !guest) {
                return Reply.loginExpired();
            }
        }
        return route.handler.handle(call);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(EasyAES.KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(EasyAES.IV.getBytes(StandardCharsets.US_ASCII)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xEEEEEE));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One request: the decrypted `data` JSON (empty if none), the raw body, and the token's user (null for a guest). */
    public static class Call {
        public final HttpExchange exchange;
        public final byte[] body;
        public JsonObject data = new JsonObject();
        public Store.User user;

        Call(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.body = body;
        }

        public String str(String name) {
            JsonElement e = data.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int num(String name, int fallback) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    /** The reply envelope {code, message, data}. */
    public static class Reply {
        public final int code;
        public final String message;
        public final Object data;

        public Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(1, "请求成功", data);
        }

        public static Reply loginExpired() {
            return new Reply(2, "登录失效", null);
        }
    }
}
