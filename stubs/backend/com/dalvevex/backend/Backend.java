/*
 * Stands in for the airline backend, which can't be reached: every request RequestManager sends
 * (both base URLs) plus the city-guide PDF download, served by a small HTTP server on 127.0.0.1.
 * State lives in memory and is seeded from stubs/data (read relative to the project root):
 * countries, airports, routes, the flight schedule (GMT times as in winter), alerts, bookings on
 * file (dates relative to today), accounts, city-guide PDFs and second-screen images.
 * Mails are not sent: they go to outbox() and standard output.
 */
package com.dalvevex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unchecked")
public final class Backend {

    public static final int PORT = 8731;
    public static final String BASE = "http://localhost:" + PORT + "/";
    private static final Path DATA = Paths.get("stubs", "data");
    private static final ZoneId HOME = ZoneId.of("Europe/Luxembourg");
    private static final String HUB = "LUX";
    private static final String AIRLINE_IATA = "DV";
    private static final String AIRLINE_NAME = "Dalvevex";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final List<String> LANGS = List.of("en", "fr", "de");
    /** State → {code, en, fr, de}; the texts equal the app's departures_arrivals_*_label strings. */
    private static final Map<String, String[]> STATUS = Map.of(
            "CANCELED", new String[]{"CAN", "Canceled", "Annulé", "Annulliert"},
            "ESTIMATED", new String[]{"EST", "Estimated", "Estimé", "Geschätzt"},
            "DELAYED", new String[]{"DEL", "Delayed", "Retardé", "Verspätet"},
            "ARRIVED", new String[]{"ARR", "Arrived", "Arrivé", "Angekommen"},
            "EXPECTED", new String[]{"EXP", "Expected", "Prévu", "Erwartet"},
            "DEPARTED", new String[]{"DEP", "Departed", "Parti", "Abgeflogen"},
            "LANDED", new String[]{"LND", "Landed", "Atterri", "Gelandet"},
            "DIVERTED", new String[]{"DIV", "Diverted", "Dévié", "Umgeleitet"});
    /** The rules of the app's PasswordHelper; a password passing all five is GREEN there. */
    private static final String[] PASSWORD_RULES = {"[A-Z]+", "[a-z]+", "[0-9]+", "[ !\"#$%&'()*+,-\\.\\/:;<=>?@\\[\\\\\\]^_`{|}~]+", ".{10,}"};
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Mail> OUTBOX = new CopyOnWriteArrayList<>();

    public record Mail(String to, String subject, String body) {
    }

    private static final class Account {
        String password;
        Map<String, Object> profile;
        Map<String, Object> notifications;
        Map<String, Object> card;
        final List<String> pnrs = new ArrayList<>();
    }

    /** A logged-in token: its account and the password it logged in with. */
    private record Session(Account account, String password) {
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final List<Map<String, Object>> countries = list("countries.json");
    private final List<Map<String, Object>> flights = list("schedule.json");
    private final List<Map<String, Object>> alerts = list("alerts.json");
    private final List<Map<String, Object>> bookings = list("bookings.json");
    private final Map<String, Map<String, Object>> airports = new LinkedHashMap<>();
    private final List<Map<String, Object>> routes = new ArrayList<>();
    private final Map<String, byte[]> guides = files("cityguides");
    private final Map<String, byte[]> images = files("secondscreen");
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    private Backend(int port) throws IOException {
        for (Map<String, Object> a : list("airports.json")) {
            Map<String, Object> c = country(a.get("country"));
            List<Object> services = new ArrayList<>();
            for (Object id : (List<Object>) a.get("services")) {
                services.add(obj("airportService", obj("id", id)));
            }
            airports.put((String) a.get("iataCode"), obj("iataCode", a.get("iataCode"), "name", a.get("name"), "value", a.get("value"),
                    "country", obj("iataCode", c.get("countryCode"), "name", c.get("description"), "value", c.get("description")),
                    "enabledServices", services));
        }
        for (Map<String, Object> r : list("routes.json")) {
            Map<String, Object> route = new LinkedHashMap<>(r);
            route.put("origin", airports.get(r.get("origin")));
            route.put("destination", airports.get(r.get("destination")));
            routes.add(route);
        }
        for (Map<String, Object> a : list("accounts.json")) {
            Account account = new Account();
            account.password = (String) a.get("password");
            account.profile = (Map<String, Object>) a.get("profile");
            account.notifications = (Map<String, Object>) a.get("notifications");
            account.card = (Map<String, Object>) a.get("card");
            account.pnrs.addAll((List<String>) a.get("pnrs"));
            accounts.put((String) account.profile.get("userId"), account);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a freshly seeded server on 127.0.0.1:port and empties the outbox. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        OUTBOX.clear();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The mails sent since the last start, oldest first. */
    public static List<Mail> outbox() {
        return OUTBOX;
    }

    public static void main(String[] args) throws Exception {
        start(PORT);
        System.out.println("Backend listening on " + BASE);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Fail f) {
            reply = json(f.status, obj("code", f.code, "message", f.getMessage()));
            if (f.status == 401) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Token realm=\"dalvevex\"");
            }
        } catch (RuntimeException e) {
            reply = json(500, obj("code", "SERVER_ERROR", "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String[] p = path.split("/");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        int lang = lang(ex);
        switch (method + " " + path) {
            case "GET /forms/FLIGHTS_DALVEVEX_LU/routes":
                return ok(obj("routes", routes));
            case "GET /airports":
                return ok(obj("airports", new ArrayList<>(airports.values())));
            case "GET /data/countries":
                return ok(obj("countries", countries));
            case "GET /alerts/APP": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : alerts) {
                    list.add(obj("title", text(a.get("title"), lang), "message", text(a.get("message"), lang), "type", a.get("type")));
                }
                return ok(obj("alerts", list));
            }
            case "GET /flights/departures":
                return ok(obj("departures", board(true, date(query.get("date")), lang)));
            case "GET /flights/arrivals":
                return ok(obj("arrivals", board(false, date(query.get("date")), lang)));
            case "GET /fr/Dynamic/Download": {
                byte[] pdf = guides.get(lower(query.get("dest")) + "_" + lower(query.get("lang")) + ".pdf");
                if (pdf == null) {
                    throw new Fail(404, "NOT_FOUND", "No city guide for this destination and language");
                }
                return new Reply(200, "application/pdf", pdf);
            }
            case "POST /authenticate":
                return login(body(ex));
            case "DELETE /authenticate":
                sessions.remove(token(ex));
                return ok("OK");
            case "GET /authenticate/check":
                return ok(obj("sessionValid", sessions.containsKey(token(ex))));
            case "GET /authenticate/password/check":
                return ok(obj("valid", strong(session(ex).password())));
            case "POST /authenticate/password/change":
                return changePassword(session(ex).account(), body(ex));
            case "POST /authenticate/password/forgot":
                return forgotPassword(body(ex));
            case "POST /authenticate/username/forgot":
                return forgotUsername(body(ex));
            case "POST /profile":
                return createAccount(body(ex));
            case "GET /profile":
                return ok(obj("profile", profileOut(session(ex).account().profile)));
            case "PUT /profile": {
                Account account = session(ex).account();
                Map<String, Object> profile = body(ex);
                profile.put("userId", account.profile.get("userId"));
                account.profile = profile;
                return ok("OK");
            }
            case "GET /profile/api": {
                Account account = session(ex).account();
                return ok(obj("gender", account.profile.get("gender"), "nationality", country(account.profile.get("nationalityCountryCode")),
                        "identityCard", account.card == null ? null : withCountry(account.card, "issueCountryCode", "issueCountry")));
            }
            case "PUT /profile/api/card":
                session(ex).account().card = body(ex);
                return ok("OK");
            case "GET /profile/notifications":
                return ok(session(ex).account().notifications);
            case "PUT /profile/notifications":
                session(ex).account().notifications = body(ex);
                return ok("OK");
            case "GET /profile/pnr":
                return ok(obj("pnrList", pnrList(session(ex).account())));
            case "POST /profile/pnr":
                return addPnr(session(ex).account(), body(ex));
            default:
                break;
        }
        if (method.equals("GET") && path.startsWith("/flights/timetable/") && (p.length == 6 || p.length == 7)) {
            List<Object> back = p.length == 7 ? timetable(p[4], p[3], date(p[6])) : new ArrayList<>();
            return ok(obj("FlightResult", obj("flights", timetable(p[3], p[4], date(p[5])), "returnFlights", back)));
        }
        if (method.equals("GET") && path.startsWith("/calendar/") && p.length == 5) {
            int passengers;
            try {
                passengers = Integer.parseInt(p[4]);
            } catch (NumberFormatException e) {
                passengers = 0;
            }
            if (passengers < 1 || passengers > 9) {
                throw new Fail(400, "BAD_PASSENGERS", "The passenger count must be 1 to 9");
            }
            return ok(obj("CalendarSelection", obj("availableDepartureDates", flyingDates(p[2], p[3], passengers),
                    "availableReturnDates", flyingDates(p[3], p[2], passengers), "status", "OK")));
        }
        if (method.equals("GET") && path.startsWith("/secondscreen/Android/") && p.length == 4 && images.containsKey(p[3] + ".png")) {
            return ok(obj("imageURL", BASE + "secondscreen/images/" + p[3] + ".png", "redirectURL", BASE + "booking"));
        }
        if (method.equals("GET") && path.startsWith("/secondscreen/images/") && p.length == 4 && images.containsKey(p[3])) {
            return new Reply(200, "image/png", images.get(p[3]));
        }
        throw new Fail(404, "NOT_FOUND", "No such resource: " + method + " " + path);
    }

    // Flights

    /** The schedule's flights (from, to: null for any) flying on day, by the given time. */
    private List<Map<String, Object>> flightsOn(String from, String to, LocalDate day, String sortKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : flights) {
            if ((from == null || from.equals(f.get("from"))) && (to == null || to.equals(f.get("to"))) && flies(f, day)) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing(f -> (String) f.get(sortKey)));
        return list;
    }

    private static boolean flies(Map<String, Object> flight, LocalDate day) {
        return ((List<Object>) flight.get("days")).contains(day.getDayOfWeek().getValue());
    }

    private List<Object> timetable(String from, String to, LocalDate day) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : flightsOn(from, to, day, "dep")) {
            list.add(obj("flightNumber", f.get("number"), "terminal", f.get("terminal"), "gate", f.get("gate"),
                    "departureTime", f.get("dep"), "arrivalTime", f.get("arr"),
                    "departureTimeGmt", f.get("depGmt"), "arrivalTimeGmt", f.get("arrGmt")));
        }
        return list;
    }

    /** Days from today to a year ahead on which a from→to flight with seats for all passengers flies. */
    private List<String> flyingDates(String from, String to, int passengers) {
        List<String> dates = new ArrayList<>();
        LocalDate today = LocalDate.now(HOME);
        for (LocalDate day = today; !day.isAfter(today.plusYears(1)); day = day.plusDays(1)) {
            for (Map<String, Object> f : flightsOn(from, to, day, "dep")) {
                if (((Number) f.get("seats")).intValue() >= passengers) {
                    dates.add(day.toString());
                    break;
                }
            }
        }
        return dates;
    }

    /** The departures (or arrivals) board of the hub on day, with states as of now at the hub. */
    private List<Object> board(boolean departures, LocalDate day, int lang) {
        LocalDateTime now = LocalDateTime.now(HOME);
        String timeKey = departures ? "dep" : "arr";
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> f : flightsOn(departures ? HUB : null, departures ? null : HUB, day, timeKey)) {
            String status = (String) f.get("status");
            LocalTime scheduled = LocalTime.parse((String) f.get(timeKey));
            LocalTime estimated = f.get("delay") == null ? null : scheduled.plusMinutes(((Number) f.get("delay")).longValue());
            LocalDateTime at = LocalDateTime.of(day, estimated == null ? scheduled : estimated);
            String state;
            if ("CANCELED".equals(status)) {
                state = status;
                estimated = null;
            } else if (!now.isBefore(at)) {
                state = departures ? "DEPARTED" : "DIVERTED".equals(status) ? status : now.isBefore(at.plusMinutes(20)) ? "LANDED" : "ARRIVED";
            } else if ("DELAYED".equals(status) || "ESTIMATED".equals(status)) {
                state = status;
            } else {
                state = "EXPECTED";
            }
            String[] texts = STATUS.get(state);
            Map<String, Object> other = airports.get(f.get(departures ? "to" : "from"));
            rows.add(obj("airlineIATA", AIRLINE_IATA, "airlineName", AIRLINE_NAME,
                    departures ? "arrivalAirport" : "departureAirport", obj("name", other.get("name"), "iataCode", other.get("iataCode")),
                    "comment", text(f.get("comment"), lang),
                    departures ? "estimatedDeparture" : "estimatedArrival", estimated == null ? null : estimated.toString(),
                    "flightNumber", f.get("number"), "flightStatus", texts[1 + lang], "flightStatusCode", texts[0],
                    "gate", departures ? f.get("gate") : null,
                    departures ? "scheduledDeparture" : "scheduledArrival", scheduled.toString(),
                    "terminal", f.get(departures ? "terminal" : "arrTerminal")));
        }
        return rows;
    }

    // Accounts

    private Session session(HttpExchange ex) {
        Session session = sessions.get(token(ex));
        if (session == null) {
            throw new Fail(401, "INVALID_TOKEN", "Unknown or ended session");
        }
        return session;
    }

    private static String token(HttpExchange ex) {
        return ex.getRequestHeaders().getFirst("lgl_reg_k");
    }

    private Reply login(Map<String, Object> body) {
        Account account = accounts.get(body.get("userId"));
        String password = str(body.get("password"));
        if (account == null || !account.password.equals(password)) {
            throw new Fail(401, "INVALID_CREDENTIALS", "Wrong user id or password");
        }
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        sessions.put(token, new Session(account, password));
        return ok(obj("token", token));
    }

    private Reply changePassword(Account account, Map<String, Object> body) {
        if (!account.password.equals(body.get("oldPassword"))) {
            throw new Fail(400, "WRONG_PASSWORD", "The old password is wrong");
        }
        if (!strong(str(body.get("newPassword")))) {
            throw new Fail(400, "WEAK_PASSWORD", "The new password is too weak");
        }
        account.password = (String) body.get("newPassword");
        return ok("OK");
    }

    private Reply forgotPassword(Map<String, Object> body) {
        String email = lower(body.get("email"));
        for (Account account : accounts.values()) {
            if (emails(account).contains(email)) {
                account.password = newPassword();
                mail(email, "Your new password", "Hello " + account.profile.get("firstName") + ",\n\nyour new password is: "
                        + account.password + "\n");
                return ok(obj("emailSent", "True"));
            }
        }
        return ok(obj("emailSent", "False"));
    }

    private Reply forgotUsername(Map<String, Object> body) {
        String email = lower(body.get("email"));
        for (Account account : accounts.values()) {
            Map<String, Object> p = account.profile;
            if (lower(p.get("firstName")).equals(lower(body.get("firstName"))) && lower(p.get("lastName")).equals(lower(body.get("lastName")))
                    && Objects.equals(p.get("birthDate"), body.get("birthDate")) && emails(account).contains(email)) {
                mail(email, "Your user id", "Hello " + p.get("firstName") + ",\n\nyour user id is: " + p.get("userId") + "\n");
                return ok(obj("emailSent", "true"));
            }
        }
        return ok(obj("emailSent", "false"));
    }

    private Reply createAccount(Map<String, Object> profile) {
        String userId = str(profile.get("userId"));
        String email = profile.get("homeEmail") instanceof Map ? str(((Map<String, Object>) profile.get("homeEmail")).get("email")) : null;
        if (userId == null || userId.isBlank() || email == null || email.isBlank()) {
            throw new Fail(400, "MISSING_FIELDS", "userId and homeEmail.email are required");
        }
        if (accounts.containsKey(userId)) {
            throw new Fail(409, "USER_EXISTS", "This user id is already taken");
        }
        Account account = new Account();
        account.profile = profile;
        account.password = newPassword();
        account.notifications = obj("newsletterInd", Boolean.TRUE.equals(profile.get("newsletterOptIn")), "flydoscopeInd", false,
                "mobileCheckinInvitationInd", false, "delayCancelNotificationInd", false, "boardingPassType", "E");
        accounts.put(userId, account);
        mail(email, "Your new account", "Hello " + profile.get("firstName") + ",\n\nyour account is ready.\nUser id: " + userId
                + "\nPassword: " + account.password + "\n");
        return json(201, "OK");
    }

    private static List<String> emails(Account account) {
        List<String> list = new ArrayList<>();
        for (String key : new String[]{"homeEmail", "businessEmail"}) {
            if (account.profile.get(key) instanceof Map && ((Map<String, Object>) account.profile.get(key)).get("email") != null) {
                list.add(lower(((Map<String, Object>) account.profile.get(key)).get("email")));
            }
        }
        return list;
    }

    private static boolean strong(String password) {
        if (password == null) {
            return false;
        }
        for (String rule : PASSWORD_RULES) {
            if (!password.matches(".*" + rule + ".*")) {
                return false;
            }
        }
        return true;
    }

    /** A random 12-character password with upper and lower case letters, digits and signs. */
    private static String newPassword() {
        String[] sets = {"ABCDEFGHJKLMNPQRSTUVWXYZ", "abcdefghijkmnpqrstuvwxyz", "23456789", "!#$%&*+-=?@"};
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            String set = sets[i % sets.length];
            password.append(set.charAt(RANDOM.nextInt(set.length())));
        }
        return password.toString();
    }

    private static void mail(String to, String subject, String body) {
        OUTBOX.add(new Mail(to, subject, body));
        System.out.println("[mail] To: " + to + "\n[mail] Subject: " + subject + "\n" + body);
    }

    /** The stored flat profile with its country codes expanded into country objects. */
    private Map<String, Object> profileOut(Map<String, Object> flat) {
        Map<String, Object> profile = withCountry(flat, "nationalityCountryCode", "nationalityCountryCode");
        for (String key : new String[]{"homeAddress", "businessAddress", "mobilePhone", "homePhone", "businessPhone"}) {
            if (profile.get(key) instanceof Map) {
                profile.put(key, withCountry((Map<String, Object>) profile.get(key), "countryCode", "country"));
            }
        }
        return profile;
    }

    /** A copy of map in which the code under codeKey becomes the country object under countryKey. */
    private Map<String, Object> withCountry(Map<String, Object> map, String codeKey, String countryKey) {
        Map<String, Object> copy = new LinkedHashMap<>(map);
        Object code = copy.remove(codeKey);
        if (code != null) {
            copy.put(countryKey, country(code));
        }
        return copy;
    }

    private Map<String, Object> country(Object code) {
        for (Map<String, Object> c : countries) {
            if (c.get("countryCode").equals(code)) {
                return c;
            }
        }
        return code == null ? null : obj("countryCode", code);
    }

    // Bookings

    private Map<String, Object> booking(String pnr) {
        for (Map<String, Object> b : bookings) {
            if (((String) b.get("pnr")).equalsIgnoreCase(pnr)) {
                return b;
            }
        }
        return null;
    }

    private Reply addPnr(Account account, Map<String, Object> body) {
        Map<String, Object> booking = booking(str(body.get("pnr")));
        String name = lower(body.get("passengerName")).trim();
        if (booking != null) {
            for (Map<String, Object> passenger : (List<Map<String, Object>>) booking.get("passengers")) {
                if (lower(passenger.get("lastName")).equals(name)) {
                    if (!account.pnrs.contains(booking.get("pnr"))) {
                        account.pnrs.add((String) booking.get("pnr"));
                    }
                    return ok("OK");
                }
            }
        }
        throw new Fail(404, "PNR_NOT_FOUND", "No booking with this number and passenger name");
    }

    /** The account's bookings; a segment flies on the first day its flight flies, counting from today + dayOffset away from today. */
    private List<Object> pnrList(Account account) {
        List<Object> list = new ArrayList<>();
        LocalDate today = LocalDate.now(HOME);
        for (String pnr : account.pnrs) {
            Map<String, Object> booking = booking(pnr);
            List<Object> segments = new ArrayList<>();
            for (Map<String, Object> segment : (List<Map<String, Object>>) booking.get("segments")) {
                Map<String, Object> flight = null;
                for (Map<String, Object> f : flights) {
                    if (f.get("number").equals(segment.get("flightNumber"))) {
                        flight = f;
                    }
                }
                int offset = ((Number) segment.get("dayOffset")).intValue();
                LocalDate day = today.plusDays(offset);
                while (!flies(flight, day)) {
                    day = day.plusDays(offset < 0 ? -1 : 1);
                }
                segments.add(obj("departureAirport", flight.get("from"), "arrivalAirport", flight.get("to"), "flightNumber", flight.get("number"),
                        "departureDate", LocalDateTime.of(day, LocalTime.parse((String) flight.get("dep"))).format(DATE_TIME)));
            }
            list.add(obj("amadeusPnr", booking.get("pnr"), "passengers", booking.get("passengers"), "segments", segments));
        }
        return list;
    }

    // Plumbing

    private static List<Map<String, Object>> list(String file) {
        try {
            return JSON.readValue(DATA.resolve(file).toFile(), List.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA.resolve(file), e);
        }
    }

    private static Map<String, byte[]> files(String dir) {
        Map<String, byte[]> files = new HashMap<>();
        try (DirectoryStream<Path> paths = Files.newDirectoryStream(DATA.resolve(dir))) {
            for (Path path : paths) {
                files.put(path.getFileName().toString(), Files.readAllBytes(path));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA.resolve(dir), e);
        }
        return files;
    }

    /** A map of the given key/value pairs, leaving out null values. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    private static Map<String, Object> body(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            Object body = JSON.readValue(in, Object.class);
            if (body instanceof Map) {
                return (Map<String, Object>) body;
            }
        } catch (IOException e) {
            // answered below
        }
        throw new Fail(400, "BAD_REQUEST", "A JSON object body is expected");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(String.valueOf(text));
        } catch (DateTimeException e) {
            throw new Fail(400, "BAD_DATE", "Dates are yyyy-MM-dd: " + text);
        }
    }

    /** The index in LANGS of the Accept-Language language, 0 (en) when it is none of them. */
    private static int lang(HttpExchange ex) {
        String header = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Language")).trim().toLowerCase(Locale.ROOT);
        return Math.max(0, LANGS.indexOf(header.substring(0, Math.min(2, header.length()))));
    }

    private static Object text(Object texts, int lang) {
        if (!(texts instanceof Map)) {
            return null;
        }
        Map<String, Object> map = (Map<String, Object>) texts;
        return map.containsKey(LANGS.get(lang)) ? map.get(LANGS.get(lang)) : map.get("en");
    }

    private static String str(Object value) {
        return value instanceof String ? (String) value : null;
    }

    private static String lower(Object value) {
        return String.valueOf(value).toLowerCase(Locale.ROOT);
    }

    private static Reply ok(Object value) {
        return json(200, value);
    }

    private static Reply json(int status, Object value) {
        try {
            return new Reply(status, JSON_TYPE, JSON.writeValueAsBytes(value));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
