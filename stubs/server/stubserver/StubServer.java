// Stand-in for the app's REST server, used by tests and the launcher; in-memory, localhost only.
// This file is the HTTP side: it listens on 127.0.0.1, reads query and form parameters and the
// Authorization header, routes every GetDataService endpoint (plus the mail links /Verify and
// /ResetPassword and the photos under /Images/) to Store, and writes JSON or {"Message": ...} errors.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    /** One request: query and form parameters (names case-insensitive, values trimmed) and the Authorization header. */
    private record Req(Map<String, String> params, String authorization) {
        String p(String name) {
            return params.getOrDefault(name, "");
        }
    }

    private StubServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the data directory from -Dstub.data, default stubs/server/data. */
    public static StubServer start(int port) {
        return start(port, Path.of(System.getProperty("stub.data", "stubs/server/data")));
    }

    public static StubServer start(int port, Path dataDir) {
        try {
            return new StubServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Stub server could not listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every mail the server has "sent" since start or reset, oldest first: {to, subject, body}. */
    public List<String[]> outbox() {
        return store.outbox();
    }

    /** Back to the data files' members and nothing else: no sessions, links, messages, views or mail. */
    public void reset() {
        store.reset();
    }

    /** Launcher: -Dstub.port (default 8080), -Dstub.data; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(Integer.getInteger("stub.port", 8080));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    private void addRoutes() {
        String account = "/Api/Account/", profile = "/Api/Profile/", search = "/Api/Search/", recent = "/Api/Recent/",
                match = "/Api/Match/", fav = "/Api/Favourite/", block = "/Api/Block/", msg = "/Api/Message/";
        open("POST", account + "Login", r -> store.login(r.p("Username"), r.p("Password")));
        open("POST", account + "Register", r -> store.register(r.params()));
        open("POST", account + "ContactV3", r -> store.contact(r.p("CurrentUsernameLoggedIn"), r.p("ContactEmail"), r.p("MessageBody")));
        open("POST", account + "ForgotPasswordV3", r -> store.forgotPassword(r.p("Email")));
        member("POST", account + "SendVerificationEmail", "Username", (m, r) -> store.sendVerificationEmail(m, r.p("Email")));
        member("POST", account + "UpdateProfile", "CurrentUsername", (m, r) -> store.updateProfile(m, r.params()));
        member("POST", account + "UpdateUserPremiumMembership", "Username", (m, r) -> store.upgrade(m));
        member("POST", account + "UpdateLocation", "Username", (m, r) -> store.updateLocation(m, r.p("Latitude"), r.p("Longitude")));
        member("POST", account + "UpdateDeviceToken", "Username", (m, r) -> store.updateDeviceToken(m, r.p("AndroidDeviceToken")));
        member("POST", account + "DeleteProfile", "Username", (m, r) -> store.deleteProfile(m));
        member("POST", account + "UpdateSettings", "Username", (m, r) -> store.updateSettings(m, r.params()));
        member("GET", account + "GetUserSettings", "id", (m, r) -> store.settings(m));

        open("GET", profile + "GetUserProfile", r -> store.profile(r.p("id")));
        open("POST", profile + "GetUserProfilesV3", r -> store.searchProfiles(r.params()));
        member("POST", profile + "GetRelationships", "CurrentLoggedInUsername", (m, r) -> store.relationships(m, r.p("UsernameViewing")));
        member("POST", profile + "UploadImage", "Username", (m, r) -> store.uploadImage(m, r.p("ImageData")));
        member("POST", profile + "DeletePhoto", "Username", (m, r) -> store.deletePhoto(m));
        member("POST", "/Api/Notification/GetMembersHomeNotification", "Username", (m, r) -> store.homeNotification(m));
        open("POST", search + "PopulateUnauthenticatedSearchViews", r -> store.searchViews(false));
        open("POST", search + "PopulateAuthenticatedSearchViews", r -> store.searchViews(true));

        member("POST", recent + "GetRecentViews", "CurrentUsernameLoggedIn", (m, r) -> store.recentViews(m, r.p("PageNumber"), r.p("PageSize")));
        member("POST", recent + "ClearAllRecentViews", "CurrentUsernameLoggedIn", (m, r) -> store.clearRecentViews(m));
        member("GET", match + "GetUserMatchCriteria", "id", (m, r) -> store.matchCriteria(m));
        member("POST", match + "UpdateUserMatchCriteria", "CurrentUsername", (m, r) -> store.updateMatchCriteria(m, r.params()));
        member("POST", match + "GetMatches", "CurrentUsernameLoggedIn", (m, r) -> store.matches(m, r.p("PageNumber"), r.p("PageSize")));

        member("POST", fav + "CreateFavourite", "FavouriteSenderUsername", (m, r) -> store.favourite(m, r.p("FavouriteReceiverUsername"), true));
        member("POST", fav + "DeleteFavourite", "FavouriteSenderUsername", (m, r) -> store.favourite(m, r.p("FavouriteReceiverUsername"), false));
        member("POST", fav + "ClearAllFavourites", "FavouriteSenderUsername", (m, r) -> store.clearFavourites(m));
        member("POST", fav + "GetFavouritesV3", "FavouriteSenderUsername", (m, r) -> store.favourites(m, r.p("PageNumber"), r.p("PageSize")));
        member("POST", block + "CreateBlock", "BlockSenderUsername", (m, r) -> store.block(m, r.p("BlockReceiverUsername"), true));
        member("POST", block + "DeleteBlock", "BlockSenderUsername", (m, r) -> store.block(m, r.p("BlockReceiverUsername"), false));
        member("POST", block + "ClearAllBlocks", "BlockSenderUsername", (m, r) -> store.clearBlocks(m));
        member("POST", block + "GetBlocksV3", "BlockSenderUsername", (m, r) -> store.blocks(m, r.p("PageNumber"), r.p("PageSize")));

        member("POST", msg + "SendMessage", "CurrentUsernameLoggedIn", (m, r) -> store.sendMessage(m, r.p("OtherUsername"), r.p("MessageBody")));
        member("POST", msg + "GetAllMessagesV3", "CurrentUsernameLoggedIn", (m, r) -> store.allMessages(m, r.p("PageNumber"), r.p("PageSize")));
        member("POST", msg + "GetConversation", "CurrentUsernameLoggedIn", (m, r) -> store.conversation(m, r.p("OtherUsername")));
        member("POST", msg + "ClearConversation", "CurrentUsernameLoggedIn", (m, r) -> store.clearConversation(m, r.p("OtherUsername")));
        member("POST", msg + "ClearAllMessages", "CurrentUsernameLoggedIn", (m, r) -> store.clearAllMessages(m));

        open("GET", "/Verify", r -> store.verify(r.p("u"), r.p("k")));
        open("GET", "/ResetPassword", r -> store.resetPassword(r.p("u"), r.p("k")));
    }

    private void open(String method, String path, Function<Req, Object> handler) {
        routes.put(method + " " + path.toLowerCase(Locale.ROOT), handler);
    }

    /** A member call: Authorization must carry a token issued to that member, and the named field (if sent) must be that member. */
    private void member(String method, String path, String actingField, BiFunction<Store.Member, Req, Object> handler) {
        open(method, path, r -> handler.apply(store.authorize(r.authorization(), r.p(actingField)), r));
    }

    private void handle(HttpExchange x) throws IOException {
        String method = x.getRequestMethod().toUpperCase(Locale.ROOT), path = x.getRequestURI().getPath().replaceAll("/+$", "");
        String key = method + " " + path.toLowerCase(Locale.ROOT);
        int status = 200;
        Object body;
        try {
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            readForm(x.getRequestURI().getRawQuery(), params);
            readForm(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Function<Req, Object> route = routes.get(key);
            if (key.startsWith("GET /images/")) {
                body = store.image(path.substring("/Images/".length()));
            } else if (route == null) {
                boolean otherMethod = routes.keySet().stream().anyMatch(k -> k.endsWith(key.substring(method.length())));
                throw otherMethod ? new Store.ApiError(405, "The requested resource does not support http method '" + method + "'.")
                        : new Store.ApiError(404, "No HTTP resource was found that matches the request URI '" + path + "'.");
            } else {
                String host = x.getRequestHeaders().getFirst("Host");
                synchronized (store) {
                    store.context("http://" + (host == null ? "127.0.0.1:" + port() : host) + "/", x.getRequestHeaders().getFirst("SiteName"));
                    body = route.apply(new Req(params, x.getRequestHeaders().getFirst("Authorization")));
                }
            }
        } catch (Store.ApiError e) {
            status = e.status;
            body = Map.of("Message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Map.of("Message", "An error has occurred.");
        }
        System.out.println("[stub] " + method + " " + path + " -> " + status);
        send(x, status, body);
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        try {
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                if (pair.isEmpty() || i == 0) continue;
                String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                into.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8).trim());
            }
        } catch (IllegalArgumentException e) {
            throw new Store.ApiError(400, "The request parameters could not be read.");
        }
    }

    /** null = empty 200 (the Call<Void> endpoints), byte[] = a photo, String = a small HTML page, anything else = JSON. */
    private static void send(HttpExchange x, int status, Object body) throws IOException {
        if (body == null) {
            x.sendResponseHeaders(status, -1);
            x.close();
            return;
        }
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (body instanceof byte[] b) {
            bytes = b;
            type = b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        } else if (body instanceof String s) {
            bytes = ("<!DOCTYPE html><html><body><p>" + s.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
