/*
 * Stand-in web server: it does on this machine the work of the four web services the app calls,
 * which cannot be had here. `mvn test` starts it in its own JVM (exec-maven-plugin); the app's JVM
 * reaches it through stubs/hosts and trusts its certificate (stubs/stubs.p12).
 *   https://api.aladhan.com/calendar                            prayer calendar (adhan library)
 *   https://maps.googleapis.com/maps/api/place/nearbysearch/json places nearby (stubs/data/mosques.txt)
 *   https://miningstockvaluator.com/charts/new-gold-price.php   price pages (stubs/data/prices.txt)
 *   https://miningstockvaluator.com/charts/new-silver-price.php
 *   https://api.openweathermap.org/data/2.5/forecast            weather forecast (stubs/data/weather.txt)
 */
package stubserver;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

    static final String PASSWORD = "stubpass";
    static final int PAGE_SIZE = 20;

    final File dir;

    StubServer(File dir) {
        this.dir = dir;
    }

    // args[0]: the stubs directory (default "stubs")
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs");
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        } catch (BindException e) {
            System.out.println("Stand-in web server: " + e.getMessage() + "; the one already running serves.");
            System.exit(0);
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "stubs.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));

        StubServer handler = new StubServer(dir);
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("Stand-in web server ready on 127.0.0.1:443");
    }

    // Waits until the server (started by the build in its own JVM) accepts connections.
    public static void awaitReady() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline)
                    throw new IllegalStateException("stand-in web server not up on port 443");
                Thread.sleep(200);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        // Nothing here checks Google's key or OpenWeatherMap's appid parameter, whereas the public
        // services refuse requests that lack a valid one.
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String type = "application/json; charset=UTF-8";
        String body = null;
        int status = 200;
        try {
            if (host.equals("api.aladhan.com") && path.equals("/calendar")) {
                body = calendar(query);
            } else if (host.equals("maps.googleapis.com") && path.equals("/maps/api/place/nearbysearch/json")) {
                body = nearbySearch(query);
            } else if (host.equals("miningstockvaluator.com") && path.equals("/charts/new-gold-price.php")) {
                body = price("gold");
                type = "text/html; charset=UTF-8";
            } else if (host.equals("miningstockvaluator.com") && path.equals("/charts/new-silver-price.php")) {
                body = price("silver");
                type = "text/html; charset=UTF-8";
            } else if (host.equals("api.openweathermap.org") && path.equals("/data/2.5/forecast")) {
                body = forecast(query);
            }
            if (body == null) {
                status = 404;
                body = "{\"code\":404,\"status\":\"Not Found\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"code\":400,\"status\":\"Bad Request\",\"data\":" + quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // api.aladhan.com/calendar: one entry per day of the month, times in the requested zone
    String calendar(Map<String, String> q) {
        Coordinates coordinates = new Coordinates(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
        ZoneId zone = ZoneId.of(q.get("timezonestring"));
        YearMonth month = YearMonth.of(Integer.parseInt(q.get("year")), Integer.parseInt(q.get("month")));
        CalculationParameters parameters;
        // method numbers as SettingsActivity lists them
        switch (Integer.parseInt(q.get("method"))) {
            case 0: parameters = new CalculationParameters(16, 14); break;   // Shia Ithna-Ashari (Jafari)
            case 1: parameters = CalculationMethod.KARACHI.getParameters(); break;
            case 2: parameters = CalculationMethod.NORTH_AMERICA.getParameters(); break;
            case 3: parameters = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters(); break;
            case 4: parameters = CalculationMethod.UMM_AL_QURA.getParameters(); break;
            case 5: parameters = CalculationMethod.EGYPTIAN.getParameters(); break;
            case 7: parameters = new CalculationParameters(17.7, 14); break; // Tehran
            // Any other method number ends in a 400 response here, while the public calendar API
            // also accepts further method numbers.
            default: throw new IllegalArgumentException("method");
        }
        parameters.madhab = "1".equals(q.get("school")) ? Madhab.HANAFI : Madhab.SHAFI;
        DateTimeFormatter time = DateTimeFormatter.ofPattern("HH:mm (zzz)", Locale.US);
        DateTimeFormatter readable = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
        StringBuilder json = new StringBuilder("{\"code\":200,\"status\":\"OK\",\"data\":[");
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            PrayerTimes times = new PrayerTimes(coordinates, new DateComponents(month.getYear(), month.getMonthValue(), day), parameters);
            Date[] dates = {times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.maghrib, times.isha};
            // Only these seven timings are returned; the public calendar also lists entries such
            // as Imsak and Midnight.
            String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};
            json.append(day > 1 ? "," : "").append("{\"timings\":{");
            for (int i = 0; i < names.length; i++) {
                json.append(i > 0 ? "," : "").append(quote(names[i])).append(':')
                        .append(quote(time.format(dates[i].toInstant().atZone(zone))));
            }
            json.append("},\"date\":{\"readable\":").append(quote(readable.format(month.atDay(day)))).append("}}");
        }
        return json.append("]}").toString();
    }

    // maps.googleapis.com nearby search: the listed places within the radius, nearest first, a
    // page at a time; the page token carries the first request's location, radius and offset
    String nearbySearch(Map<String, String> q) throws IOException {
        String[] search;
        String token = q.get("pagetoken");
        if (token != null) {
            search = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split(",");
        } else {
            String[] location = q.get("location").split(",");
            search = new String[]{location[0], location[1], q.get("radius"), "0"};
        }
        double lat = Double.parseDouble(search[0]);
        double lng = Double.parseDouble(search[1]);
        double radius = Double.parseDouble(search[2]);
        int offset = Integer.parseInt(search[3]);
        List<String[]> found = new ArrayList<>();
        for (String[] place : rows("mosques.txt")) {
            if (distance(lat, lng, Double.parseDouble(place[0]), Double.parseDouble(place[1])) <= radius)
                found.add(place);
        }
        // Results are ordered nearest first here; the public nearby search ranks by prominence
        // unless rankby=distance is given.
        found.sort((a, b) -> Double.compare(distance(lat, lng, Double.parseDouble(a[0]), Double.parseDouble(a[1])),
                distance(lat, lng, Double.parseDouble(b[0]), Double.parseDouble(b[1]))));
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = offset; i < Math.min(offset + PAGE_SIZE, found.size()); i++) {
            String[] place = found.get(i);
            json.append(i > offset ? "," : "").append("{\"name\":").append(quote(place[2]))
                    .append(",\"vicinity\":").append(quote(place[3]))
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(place[0]).append(",\"lng\":").append(place[1]).append("}}}");
        }
        json.append("],");
        // Pages continue until the list runs out, and a token works at once; the public service
        // stops at 60 results and answers INVALID_REQUEST to a token used too soon after it is
        // issued.
        if (offset + PAGE_SIZE < found.size()) {
            String next = search[0] + "," + search[1] + "," + search[2] + "," + (offset + PAGE_SIZE);
            json.append("\"next_page_token\":")
                    .append(quote(Base64.getUrlEncoder().withoutPadding().encodeToString(next.getBytes(StandardCharsets.UTF_8)))).append(',');
        }
        return json.append("\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    // miningstockvaluator.com price page: six characters, the price, then '<'
    String price(String metal) throws IOException {
        for (String line : Files.readAllLines(new File(dir, "data/prices.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(metal + "="))
                return "<span>" + line.substring(metal.length() + 1) + "</span>";
        }
        return null;
    }

    // api.openweathermap.org forecast: five days of 3-hourly entries from 00:00 today (this
    // machine's zone, which the app compares in), from the table of the nearest listed place
    String forecast(Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        String[] nearest = null;
        for (String[] place : rows("weather.txt")) {
            if (nearest == null || distance(lat, lon, Double.parseDouble(place[0]), Double.parseDouble(place[1]))
                    < distance(lat, lon, Double.parseDouble(nearest[0]), Double.parseDouble(nearest[1])))
                nearest = place;
        }
        String[] temperatures = nearest[3].split(" ");
        String[] codes = nearest[4].split(" ");
        // Entries start at 00:00 today in local time, unlike the public forecast, which starts at
        // the next 3-hour step after now and gives dt_txt in UTC.
        LocalDateTime start = LocalDateTime.now().toLocalDate().atStartOfDay();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        StringBuilder json = new StringBuilder("{\"cod\":\"200\",\"cnt\":40,\"list\":[");
        for (int i = 0; i < 40; i++) {
            LocalDateTime mark = start.plusHours(3 * i);
            json.append(i > 0 ? "," : "").append("{\"dt_txt\":").append(quote(format.format(mark)))
                    .append(",\"main\":{\"temp\":").append(temperatures[mark.getHour() / 3])
                    .append("},\"weather\":[{\"id\":").append(codes[(i / 8) % codes.length]).append("}]}");
        }
        return json.append("]}").toString();
    }

    // data file rows: '|'-separated fields, '#' lines are comments
    List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, "data/" + file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                rows.add(line.split("\\|"));
        }
        return rows;
    }

    // haversine, in metres
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
