// Stand-in for the app's backend servers (stubs/backend): entry point: start/stop, host routing, TLS.
package com.draronor.stubs.backend;

import com.draronor.stubs.backend.State.Area;
import com.draronor.stubs.backend.State.CamPhoto;
import com.draronor.stubs.backend.State.Device;
import com.draronor.stubs.backend.State.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.IntConsumer;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers: its own API under all its host names, the weather
 * service, GIS, media and tile hosts, and the third-party services the app calls (AccuWeather,
 * YouTube Data API, map tiles, land listings, geocoding). Answers are computed from the requests
 * and from the state kept in memory (users, sessions, hunt areas and their objects, sharing,
 * board, friends, cameras, reservations).
 *
 * The app's host names reach it through the run's settings, not through its code: the JVM gets
 * -Djdk.net.hosts.file (written by make-certs.sh, every host name on one 127.x.y.z address) and
 * -Djavax.net.ssl.trustStore (the certificate made for those names). start() reads the address
 * from the hosts file and binds HTTP on :80 and HTTPS on :443 there; the key store is named in
 * backend.properties beside the hosts file.
 */
public final class BackendServer {

    private static final String REGISTRY_KEY = "com.draronor.stubs.backend.BackendServer";

    private static final Set<String> GIS_HOSTS = Set.of("gis.platform.example", "gis.dai-maps.example", "gis.mapservice.example");
    private static final Set<String> TILE_HOSTS = Set.of("media.tiles.example", "parcel-tiles.example", "tiles.backend.example", "api.mapbox.com",
        "maps.aerisapi.com", "services.arcgisonline.com", "wmts.terrapulse.com", "naturalatlas-tiles.global.ssl.fastly.net",
        "parcel.terrastride.com");
    private static final Set<String> MEDIA_HOSTS = Set.of("media.backend.example", "media.example", "staging.example",
        "media.app-host.example", "media.photos.example", "media.sample-host.example", "images.cdn.example",
        "v3.staging-host.example", "cdn.photos.example", "v3.media-host.example", "cdn.media-host.example", "cdn.app.example",
        "media.outdoors.example", "staging.media.example", "cdn.media.example", "api.host.example", "images.host.example",
        "img.youtube.com", "ads.example");

    private static BackendServer instance;

    /** Control of the running server, callable across class loaders (Robolectric sandboxes). */
    private final Function<Object[], Object> control;

    private BackendServer(Function<Object[], Object> control) {
        this.control = control;
    }

    /**
     * Starts the server once per JVM and returns it; later calls (from any class loader) return
     * the running one.
     */
    @SuppressWarnings("unchecked")
    public static BackendServer start() {
        synchronized (REGISTRY_KEY) {
            Object registered = System.getProperties().get(REGISTRY_KEY);
            if (registered instanceof Function) {
                Function<Object[], Object> control = (Function<Object[], Object>) registered;
                if (instance == null || instance.control != control) {
                    instance = new BackendServer(control);
                }
                return instance;
            }
            try {
                Running running = new Running();
                System.getProperties().put(REGISTRY_KEY, running.control);
                instance = new BackendServer(running.control);
                return instance;
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("The backend stand-in could not start: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Gives the user of this email a subscription (product 1 pro, 2 ad-free, 3 pro whitetail) for a
     * year, or takes it away. Only a test calls this: nothing in the app's own calls pays.
     */
    public void setPaid(String email, int productId, boolean paid) {
        control.apply(new Object[]{"setPaid", email, productId, paid});
    }

    /** The push tokens registered for the user of this email, by device id. */
    @SuppressWarnings("unchecked")
    public java.util.Map<String, String> pushDevices(String email) {
        return (java.util.Map<String, String>) control.apply(new Object[]{"pushDevices", email});
    }

    /** A photo taken by the trail camera placed as this map object; returns the photo's id. */
    public long addTrailCamPhoto(long placementId, long takenMillis) {
        return (Long) control.apply(new Object[]{"addTrailCamPhoto", placementId, takenMillis});
    }

    /** An image sent by a Command camera registered to a hunt area (through the add-cameras page). */
    public void addCommandImage(long huntAreaId, String deviceId, long takenMillis) {
        control.apply(new Object[]{"addCommandImage", huntAreaId, deviceId, takenMillis});
    }

    /** The requests served so far, as "METHOD scheme://host/path?query status". */
    @SuppressWarnings("unchecked")
    public List<String> requests() {
        return new ArrayList<>((List<String>) control.apply(new Object[]{"requests"}));
    }

    /** How many served requests have this text in their path. */
    public int requestCount(String pathPart) {
        int n = 0;
        for (String line : requests()) {
            String url = line.split(" ")[1];
            int slash = url.indexOf('/', url.indexOf("//") + 2);
            if (slash >= 0 && url.substring(slash).contains(pathPart)) {
                n++;
            }
        }
        return n;
    }

    /** The server itself, living in the class loader that started it. */
    private static final class Running {
        final State state = new State();
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        final HttpServer http;
        final HttpsServer https;
        final ExecutorService executor;
        final String address;
        final Function<Object[], Object> control = this::control;

        Running() throws IOException {
            String hostsPath = System.getProperty("jdk.net.hosts.file");
            if (hostsPath == null) {
                throw new IllegalStateException("-Djdk.net.hosts.file is not set (see stubs/backend/make-certs.sh)");
            }
            Path hostsFile = Path.of(hostsPath);
            address = loopbackAddress(hostsFile);
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(hostsFile.resolveSibling("backend.properties"))) {
                props.load(in);
            }
            SSLContext ssl = sslContext(props.getProperty("keystore"), props.getProperty("password").toCharArray());
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread t = new Thread(runnable, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            InetAddress bind = InetAddress.getByAddress(toBytes(address));
            http = HttpServer.create(new InetSocketAddress(bind, 80), 64);
            https = HttpsServer.create(new InetSocketAddress(bind, 443), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http.createContext("/", exchange -> serve(exchange, false));
            https.createContext("/", exchange -> serve(exchange, true));
            http.setExecutor(executor);
            https.setExecutor(executor);
            http.start();
            https.start();
        }

        private Object control(Object[] call) {
            switch ((String) call[0]) {
                case "requests":
                    synchronized (log) {
                        return new ArrayList<>(log);
                    }
                default:
                    synchronized (state) {
                        return stateCall(call);
                    }
            }
        }

        private Object stateCall(Object[] call) {
            switch ((String) call[0]) {
                case "setPaid": {
                    User user = state.existingUser((String) call[1]);
                    if (user == null) {
                        throw new IllegalArgumentException("No user " + call[1]);
                    }
                    if ((Boolean) call[3]) {
                        user.paidUntil.put((Integer) call[2], System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
                    } else if (user.paidUntil.containsKey((Integer) call[2])) {
                        user.paidUntil.put((Integer) call[2], System.currentTimeMillis() - 1000);
                    }
                    return null;
                }
                case "pushDevices": {
                    User user = state.existingUser((String) call[1]);
                    return user == null ? java.util.Map.of() : new java.util.LinkedHashMap<>(user.pushDevices);
                }
                case "addTrailCamPhoto": {
                    long placementId = (Long) call[1];
                    Area area = state.areaOfFeature(placementId);
                    if (area == null || !CamsAndStands.TRAIL_CAM_TYPES.contains(State.str(area.features.get(placementId).json, "type", ""))) {
                        throw new IllegalArgumentException("No trail camera placement " + placementId);
                    }
                    CamPhoto photo = new CamPhoto(state.nextCamPhotoId++, placementId, (Long) call[2]);
                    state.camPhotos.put(photo.id, photo);
                    return photo.id;
                }
                case "addCommandImage": {
                    Device d = state.devices.get(call[1] + "/" + call[2]);
                    if (d == null || d.deleted) {
                        throw new IllegalArgumentException("No Command camera " + call[2] + " in hunt area " + call[1]);
                    }
                    d.imageTimes.add((Long) call[3]);
                    d.lastSync = Math.max(d.lastSync, (Long) call[3]);
                    return null;
                }
                default:
                    throw new IllegalArgumentException("Unknown call " + call[0]);
            }
        }

        private void serve(HttpExchange exchange, boolean secure) {
            Http r = null;
            String[] host = {"?"};
            boolean[] logged = {false};
            IntConsumer onAnswer = status -> {
                logged[0] = true;
                log.add(exchange.getRequestMethod() + " " + (secure ? "https" : "http") + "://" + host[0]
                    + exchange.getRequestURI() + " " + status);
            };
            try {
                r = new Http(exchange, onAnswer);
                host[0] = r.host;
                route(r);
            } catch (Exception e) {
                try {
                    if (r != null && !r.answered()) {
                        com.google.gson.JsonObject error = HuntAreas.error(500, "server_error", String.valueOf(e));
                        error.addProperty("detail", String.valueOf(e));
                        r.json(500, error);
                    }
                } catch (IOException ignored) {
                    // the client went away
                }
            } finally {
                if (!logged[0]) {
                    onAnswer.accept(-1);
                }
                exchange.close();
            }
        }

        private void route(Http r) throws IOException {
            String host = r.host;
            boolean handled;
            if (host.equals("weather-service.platform.example")) {
                handled = Weather.handleService(r);
            } else if (host.equals("api.accuweather.com")) {
                handled = Weather.handleAccuWeather(r);
            } else if (GIS_HOSTS.contains(host)) {
                handled = GisMedia.handleGis(r);
            } else if (TILE_HOSTS.contains(host)) {
                r.send(200, "image/png", Tiles.tile(host, r.path));
                handled = true;
            } else if (host.equals("www.googleapis.com")) {
                handled = GisMedia.handleYoutube(r);
            } else if (host.equals("app.terrastridepro.com")) {
                handled = GisMedia.handleListings(r);
            } else if (host.equals("maps.google.com")) {
                handled = GisMedia.handleGeocode(r);
            } else if (host.equals("gis.terrastride.com")) {
                handled = GisMedia.handleCoveragePage(r);
            } else if (MEDIA_HOSTS.contains(host)) {
                synchronized (state) {
                    handled = GisMedia.handleMedia(r, state);
                }
            } else {
                synchronized (state) {
                    User user = state.sessionUser(r);
                    handled = Accounts.handle(r, state, user) || HuntAreas.handle(r, state, user)
                        || Social.handle(r, state, user) || CamsAndStands.handle(r, state, user)
                        || GisMedia.handleOwnApi(r, state, user);
                }
            }
            if (!handled && !r.answered()) {
                r.json(404, HuntAreas.error(404, "not_found", "No such endpoint: " + r.method + " " + r.path));
            }
        }

        private static SSLContext sslContext(String keystore, char[] password) throws IOException {
            try {
                KeyStore ks;
                try {
                    ks = KeyStore.getInstance("PKCS12", "SUN");
                } catch (Exception e) {
                    ks = KeyStore.getInstance("PKCS12");
                }
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf;
                try {
                    kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                } catch (Exception e) {
                    kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                }
                kmf.init(ks, password);
                // Robolectric puts Conscrypt first among the security providers before each test;
                // the JDK's own TLS then fails (its key exchange resolves to Conscrypt's
                // algorithms). So the server uses Conscrypt's TLS whenever Conscrypt is on the
                // class path, whether or not it is installed yet, and the JDK's otherwise.
                Provider conscrypt = Security.getProvider("Conscrypt");
                if (conscrypt == null) {
                    try {
                        conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
                    } catch (ReflectiveOperationException | LinkageError e) {
                        conscrypt = null;
                    }
                }
                SSLContext ssl;
                if (conscrypt != null) {
                    ssl = SSLContext.getInstance("TLS", conscrypt);
                } else {
                    try {
                        ssl = SSLContext.getInstance("TLS", "SunJSSE");
                    } catch (Exception e) {
                        ssl = SSLContext.getInstance("TLS");
                    }
                }
                ssl.init(kmf.getKeyManagers(), null, null);
                return ssl;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("TLS setup failed: " + e, e);
            }
        }

        /** The 127.x.y.z address the hosts file gives the app's main host. */
        private static String loopbackAddress(Path hostsFile) throws IOException {
            for (String line : Files.readAllLines(hostsFile)) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 2 && !parts[0].startsWith("#") && parts[1].equals("v3.backend.example")) {
                    if (!parts[0].matches("127\\.\\d+\\.\\d+\\.\\d+")) {
                        throw new IOException("v3.backend.example must map to a 127.x.y.z address in " + hostsFile);
                    }
                    return parts[0];
                }
            }
            throw new IOException("v3.backend.example is not in " + hostsFile);
        }

        private static byte[] toBytes(String ip) {
            String[] parts = ip.split("\\.");
            byte[] b = new byte[4];
            for (int i = 0; i < 4; i++) {
                b[i] = (byte) Integer.parseInt(parts[i]);
            }
            return b;
        }
    }
}
