// Stand-in for the app's REST backend and for the app-store page that its forced-update check
// reads, written from the app's callers only (RestApiClient, ConnectionInterceptor, ApiError, the
// presenters and the Gson models). It answers on a loopback port, keeps users, tokens, works in
// progress and offers in memory per instance, starting from the JSON files in stubs/server/data
// (on the class path under server/), and computes every reply from the request and that state.
package com.ixvino.dealertool.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStub {
    private static final String DM = "ico/dealer-mobile/v1/";
    private static final String PACKAGE = "com.ixvino.dealertool";
    private static final String NEW_VERSION_CHANNEL_ID = "YOUR_CHANNEL_ID";
    private static final String NO_DATE = "0001-01-01T00:00:00";
    private static final String[] NICKS = {"qui", "qb", "qc", "qmeter", "qp", "qrv", "qx"};
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final TimeZone ZONE = TimeZone.getTimeZone("America/New_York");

    private final JsonObject config = load("configuration.json").getAsJsonObject();
    private final JsonObject vehicles = load("vehicles.json").getAsJsonObject();
    private final JsonObject questionnaires = load("questionnaires.json").getAsJsonObject();
    private final JsonObject datapack = load("datapack.json").getAsJsonObject();
    private final JsonObject zips = load("zips.json").getAsJsonObject();
    private final JsonArray states = load("states.json").getAsJsonArray();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> dealerships = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Wip> wips = new HashMap<>();
    private final Map<String, Offer> offers = new LinkedHashMap<>();
    private String storeVersion = text(config.get("storeVersion"));
    private HttpServer server;
    private ExecutorService executor;

    /** One work in progress: answers by questionnaire nick, then by qRef. */
    private static class Wip {
        String id;
        int dealershipId;
        int dealerRepId;
        boolean consumerOffer;
        String offerGuid;
        Map<String, Map<String, String>> answers = emptyAnswers();
    }

    private static class Offer {
        String guid;
        String status;
        int dealershipId;
        int dealerRepId;
        boolean consumerOffer;
        boolean inProgressLock;
        boolean emailFalsified;
        boolean phoneFalsified;
        long created;
        long updated;
        int price;
        String condition;
        Map<String, Map<String, String>> answers;
        final List<JsonObject> notes = new ArrayList<>();
    }

    /** The vehicle an answer set describes, read back from the qb/config answer. */
    private static class Car {
        String vin = "", make = "", model = "", trim = "", body = "", color = "";
        int year, makeId, modelId, trimId, mileage, colorId;
        JsonArray equipment = new JsonArray();

        String description() {
            return (year + " " + make + " " + model + " " + trim).trim();
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }
    }

    public BackendStub() {
        for (JsonElement e : load("users.json").getAsJsonArray()) {
            users.put(text(e.getAsJsonObject().get("username")).toLowerCase(Locale.US), e.getAsJsonObject());
        }
        for (JsonElement e : load("dealerships.json").getAsJsonArray()) {
            dealerships.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : load("offers.json").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            Offer o = new Offer();
            o.guid = text(d.get("offerGuid"));
            o.status = text(d.get("status"));
            o.dealershipId = d.get("dealershipId").getAsInt();
            o.dealerRepId = d.get("dealerRepId").getAsInt();
            o.consumerOffer = d.get("consumerOffer").getAsBoolean();
            o.inProgressLock = d.get("inProgressLock").getAsBoolean();
            o.emailFalsified = d.has("wasEmailAddressFalsified") && d.get("wasEmailAddressFalsified").getAsBoolean();
            o.phoneFalsified = d.has("wasPhoneNumberFalsified") && d.get("wasPhoneNumberFalsified").getAsBoolean();
            o.created = now - d.get("createdDaysAgo").getAsLong() * DAY;
            o.updated = o.created;
            o.answers = emptyAnswers();
            if (d.has("customer")) {
                JsonObject c = d.getAsJsonObject("customer");
                setContact(o.answers.get("qui"), text(c.get("firstName")), text(c.get("lastName")), text(c.get("email")),
                        text(c.get("zip")), text(c.get("phone")));
                o.answers.get("qui").put(contactRef("Service"), "1");
            }
            o.answers.get("qb").put("qb/config", configJson(text(d.get("vin")), d.get("trimId").getAsInt(),
                    d.get("mileage").getAsInt(), d.get("colorId").getAsInt()));
            o.answers.get("qb").put("qb/valuation", "");
            for (Map.Entry<String, JsonElement> n : d.getAsJsonObject("answers").entrySet()) {
                for (Map.Entry<String, JsonElement> a : n.getValue().getAsJsonObject().entrySet()) {
                    o.answers.get(n.getKey()).put(a.getKey(), text(a.getValue()));
                }
            }
            value(o);
            if (d.has("notes")) {
                for (JsonElement n : d.getAsJsonArray("notes")) {
                    JsonObject in = n.getAsJsonObject();
                    String when = date(now - in.get("daysAgo").getAsLong() * DAY);
                    JsonObject note = note(o.guid, text(in.get("userName")), when, text(in.get("noteText")));
                    for (String contact : new String[]{"called", "messaged", "emailed", "spokeWith"}) {
                        if (in.has(contact) && in.get(contact).getAsBoolean()) {
                            note.addProperty(contact, when);
                        }
                    }
                    o.notes.add(note);
                }
            }
            offers.put(o.guid, o);
        }
    }

    /** Starts answering on the loopback address; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the system property ico.rest.url. */
    public String getRestUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The value for the system property ico.store.url: the package and language are formatted in. */
    public String getStoreUrl() {
        return "http://127.0.0.1:" + getPort() + "/store/details?id=%1$s%2$s";
    }

    /** The version the store page shows; by default the one in configuration.json (the app's own). */
    public synchronized void setStoreVersion(String storeVersion) {
        this.storeVersion = storeVersion;
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ico.rest.url=" + stub.getRestUrl());
        System.out.println("ico.store.url=" + stub.getStoreUrl());
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()),
                        new JsonParser().parse(body.toString("UTF-8")), ex.getRequestHeaders().getFirst("ATC-Bearer"));
            }
        } catch (RuntimeException e) {
            reply = error(400, 400, "The request could not be read: " + e);
        }
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        // -1 sends no body with Content-Length: 0, which the app takes as an empty success.
        ex.sendResponseHeaders(reply.status, reply.body == null ? -1 : reply.body.length);
        if (reply.body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(String method, String path, Map<String, String> q, JsonElement body, String token) {
        if (path.equals("store/details")) {
            return storePage(q.get("id"));
        }
        if (!path.startsWith("ico/")) {
            return error(404, 404, "No such page: " + path);
        }
        String r = method + " " + (path.startsWith(DM) ? path.substring(DM.length()) : path);
        if (r.equals("POST auth/token")) {
            return login(body.getAsJsonObject());
        }
        if (r.startsWith("POST auth/recover-password/")) {
            return recoverPassword(tail(r, "POST auth/recover-password/"));
        }
        if (r.equals("POST auth/change-password")) {
            return changePassword(body.getAsJsonObject());
        }
        JsonObject user = token == null ? null : users.get(tokens.get(token));
        if (user == null) {
            return new Reply(403, null, null);
        }
        JsonObject dealership = dealerships.get(user.get("dealershipId").getAsInt());
        if (r.equals("GET dealership/info")) {
            return json(dealershipInfo(user, dealership));
        }
        if (r.equals("GET dealership/dealer-rep-list")) {
            return json(repList(dealership));
        }
        if (r.equals("GET api/configuration")) {
            JsonObject c = new JsonObject();
            c.add("channelId", dealership.get("channelId"));
            JsonObject j = new JsonObject();
            j.add("configurations", c);
            return json(j);
        }
        if (r.startsWith("GET api/dealer-detail/")) {
            return dealerDetail(tail(r, "GET api/dealer-detail/"));
        }
        if (r.equals("GET api/dashboard/search-term/status") || r.equals("GET api/dashboard/search-term/replacement-make")) {
            return refineList(dealership, r.endsWith("status"));
        }
        if (r.startsWith("PUT api/dashboard/keep-in-progress/")) {
            return keepInProgress(dealership, tail(r, "PUT api/dashboard/keep-in-progress/"), q.get("lockOffer"));
        }
        if (r.startsWith("GET api/dashboard/")) {
            return search(dealership, tail(r, "GET api/dashboard/"), new JsonObject());
        }
        if (r.startsWith("POST api/advanced-search/")) {
            return search(dealership, tail(r, "POST api/advanced-search/"), body.getAsJsonObject());
        }
        if (r.startsWith("GET api/qdocument/")) {
            return qdocument(tail(r, "GET api/qdocument/"));
        }
        if (r.startsWith("GET api/vehicle/")) {
            return vehicleExtra(tail(r, "GET api/vehicle/"));
        }
        if (r.startsWith("GET api/wip/")) {
            return availableQuestionnaires(dealership, tail(r, "GET api/wip/"));
        }
        if (r.startsWith("GET api/review/")) {
            return review(dealership, tail(r, "GET api/review/"));
        }
        if (r.equals("GET api/offer")) {
            return offerDetails(dealership, q.get("offer"), q.get("email"));
        }
        if (r.equals("POST api/offer/duplicate/vin")) {
            return duplicateVin(dealership, body.getAsJsonObject());
        }
        if (r.equals("GET api/offer/duplicate/email-phone")) {
            return duplicateEmailPhone(dealership, q.get("email"), q.get("phone"));
        }
        if (r.startsWith("POST api/confirm-condition/")) {
            return confirm(dealership, tail(r, "POST api/confirm-condition/"), q, body);
        }
        if (r.startsWith("POST api/create-modify-wip/")) {
            return createModifyWip(dealership, tail(r, "POST api/create-modify-wip/"), q.get("dealerRepId"));
        }
        if (r.equals("POST api/create-new-wip")) {
            return createWip(dealership, q.get("dealerRepId"), q.get("consumerOffer"));
        }
        if (r.equals("PUT api/answers")) {
            return submitAnswers(dealership, q.get("wipid"), body);
        }
        if (r.equals("POST api/update-wip-dealer-rep")) {
            return updateDealerRep(dealership, q.get("wipid"), q.get("newDealerRepId"));
        }
        if (r.equals("POST api/submit-wip")) {
            return submitWip(dealership, q.get("wipid"));
        }
        if (r.startsWith("POST api/notes/add-offer-note/")) {
            return addNote(user, dealership, tail(r, "POST api/notes/add-offer-note/"), body.getAsJsonObject());
        }
        if (r.startsWith("GET api/notes/get-offer-notes/")) {
            Offer o = offer(dealership, tail(r, "GET api/notes/get-offer-notes/"));
            if (o == null) {
                return error(404, 404, "No such offer.");
            }
            JsonArray notes = new JsonArray();
            for (int i = o.notes.size() - 1; i >= 0; i--) {
                notes.add(o.notes.get(i));
            }
            return json(notes);
        }
        if (r.equals("GET ico/v1/plate2Vin/lookup")) {
            return plateLookup(q.get("stateCode"), q.get("plateNumber"));
        }
        if (r.equals("GET ico/v1/plate2Vin/states")) {
            JsonObject d = new JsonObject();
            d.add("states", states);
            return json(data(d));
        }
        if (r.startsWith("GET ico/v1/vehicles/vin/")) {
            return vinDecode(tail(r, "GET ico/v1/vehicles/vin/"));
        }
        if (r.equals("GET ico/v1/vehicles/options")) {
            return options(q.get("trimId"));
        }
        if (r.equals("GET ico/v1/vehicles/makes")) {
            JsonArray makes = new JsonArray();
            for (JsonElement e : vehicles.getAsJsonArray("makes")) {
                JsonObject m = new JsonObject();
                m.addProperty("makeId", text(e.getAsJsonObject().get("makeId")));
                m.addProperty("displayName", text(e.getAsJsonObject().get("name")));
                makes.add(m);
            }
            return json(data(makes));
        }
        if (r.equals("GET ico/v1/vehicles/options/lastchanged")) {
            return lastChanged(q.get("trimId"), q.get("optionsState"));
        }
        return error(404, 404, "No such endpoint: " + method + " " + path);
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    private Reply login(JsonObject in) {
        String name = text(in.get("Username"));
        JsonObject u = name == null ? null : users.get(name.trim().toLowerCase(Locale.US));
        if (u == null || !text(u.get("password")).equals(text(in.get("Password")))) {
            return error(401, 100, "The user name or password is not valid.");
        }
        if (u.get("passwordExpired").getAsBoolean()) {
            return error(401, 120, "The password has expired and must be changed.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, text(u.get("username")).toLowerCase(Locale.US));
        JsonObject j = new JsonObject();
        j.addProperty("token", token);
        return json(j);
    }

    /** A recovered account must set a new password: its next sign-in answers 120. */
    private Reply recoverPassword(String name) {
        JsonObject u = users.get(name.trim().toLowerCase(Locale.US));
        if (u == null) {
            return error(404, 110, "No account has this user name.");
        }
        u.addProperty("passwordExpired", true);
        return json(noError());
    }

    private Reply changePassword(JsonObject in) {
        String name = text(in.get("Username"));
        JsonObject u = name == null ? null : users.get(name.trim().toLowerCase(Locale.US));
        if (u == null) {
            return error(401, 100, "The user name or password is not valid.");
        }
        if (!text(u.get("password")).equals(text(in.get("CurrentPassword")))) {
            return error(401, 121, "The current password is not correct.");
        }
        u.addProperty("password", text(in.get("NewPassword")));
        u.addProperty("passwordExpired", false);
        return json(noError());
    }

    // ---------------------------------------------------------------------------------------
    // Dealership

    private JsonObject dealershipInfo(JsonObject user, JsonObject d) {
        JsonObject j = new JsonObject();
        j.add("accessLevel", user.get("accessLevel"));
        for (String key : new String[]{"autotraderID", "zipCode", "dealershipName", "phone"}) {
            j.add(key, d.get(key));
        }
        return j;
    }

    private JsonObject repList(JsonObject d) {
        JsonObject j = new JsonObject();
        j.add("dealerRepList", d.getAsJsonArray("reps"));
        return j;
    }

    private JsonObject rep(JsonObject d, int id) {
        for (JsonElement e : d.getAsJsonArray("reps")) {
            if (e.getAsJsonObject().get("dealerRepID").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply dealerDetail(String autotraderId) {
        for (JsonObject d : dealerships.values()) {
            if (text(d.get("autotraderID")).equals(autotraderId)) {
                JsonObject j = new JsonObject();
                j.add("AcceptsReplacementVehicleAnswers", d.get("acceptsReplacementVehicleAnswers"));
                return json(j);
            }
        }
        return error(404, 404, "No dealer has this id.");
    }

    // ---------------------------------------------------------------------------------------
    // Offers

    private Offer offer(JsonObject dealership, String guid) {
        Offer o = guid == null ? null : offers.get(guid);
        return o != null && o.dealershipId == dealership.get("id").getAsInt() ? o : null;
    }

    /** An eligible offer expires offerDays after its last change. */
    private String status(Offer o) {
        return "Eligible".equals(o.status) && System.currentTimeMillis() > expiration(o) ? "Expired" : o.status;
    }

    private long expiration(Offer o) {
        return o.updated + config.get("offerDays").getAsLong() * DAY;
    }

    private List<Offer> offersOf(JsonObject dealership) {
        List<Offer> list = new ArrayList<>();
        for (Offer o : offers.values()) {
            if (o.dealershipId == dealership.get("id").getAsInt()) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    private Reply refineList(JsonObject dealership, boolean statuses) {
        Set<String> values = new TreeSet<>();
        for (Offer o : offersOf(dealership)) {
            if (statuses) {
                values.add(status(o));
            } else {
                String[] rv = replacement(o.answers.get("qrv"));
                for (int i = 3; i < rv.length; i += 2) {
                    if (!rv[i].isEmpty()) {
                        values.add(rv[i]);
                    }
                }
            }
        }
        JsonArray j = new JsonArray();
        for (String v : values) {
            j.add(v);
        }
        return json(j);
    }

    /** The incoming list holds the unlocked offers, the in-progress list the locked ones. */
    private Reply search(JsonObject dealership, String type, JsonObject f) {
        if (!type.equals("incoming") && !type.equals("inprogress")) {
            return error(404, 404, "No such list: " + type);
        }
        long from = f.has("StartDate") ? day(text(f.get("StartDate"))) : Long.MIN_VALUE;
        long to = f.has("EndDate") ? day(text(f.get("EndDate"))) + DAY : Long.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (Offer o : offersOf(dealership)) {
            Car c = car(o.answers);
            String[] rv = replacement(o.answers.get("qrv"));
            String email = contact(o.answers, "Email");
            if (type.equals("inprogress") != o.inProgressLock
                    || f.has("Status") && !text(f.get("Status")).equalsIgnoreCase(status(o))
                    || f.has("MakeId") && !text(f.get("MakeId")).equals(String.valueOf(c.makeId))
                    || f.has("ReplacementMake") && !Arrays.asList(rv[3].toLowerCase(Locale.US), rv[5].toLowerCase(Locale.US),
                    rv[7].toLowerCase(Locale.US)).contains(text(f.get("ReplacementMake")).toLowerCase(Locale.US))
                    || f.has("UserEmail") && !email.toLowerCase(Locale.US).contains(text(f.get("UserEmail")).toLowerCase(Locale.US))
                    || f.has("VIN") && !text(f.get("VIN")).equalsIgnoreCase(c.vin)
                    || o.created < from || o.created >= to
                    || f.has("Miles") && !(miles(zip(o), text(f.get("ZipCode"))) <= Double.parseDouble(text(f.get("Miles"))))) {
                continue;
            }
            list.add(offerJson(o));
        }
        return json(list);
    }

    private String zip(Offer o) {
        String zip = contact(o.answers, "Zip");
        return zip.isEmpty() ? text(dealerships.get(o.dealershipId).get("zipCode")) : zip;
    }

    /** Great-circle miles between two ZIP codes of zips.json; NaN when either is unknown. */
    private double miles(String zip1, String zip2) {
        if (zip1 == null || zip2 == null || !zips.has(zip1) || !zips.has(zip2)) {
            return Double.NaN;
        }
        JsonArray a = zips.getAsJsonArray(zip1), b = zips.getAsJsonArray(zip2);
        double la1 = Math.toRadians(a.get(0).getAsDouble()), la2 = Math.toRadians(b.get(0).getAsDouble());
        double dLo = Math.toRadians(b.get(1).getAsDouble() - a.get(1).getAsDouble());
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 3959 * Math.asin(Math.sqrt(h));
    }

    private JsonObject offerJson(Offer o) {
        Car c = car(o.answers);
        JsonObject d = dealerships.get(o.dealershipId);
        JsonObject rep = rep(d, o.dealerRepId);
        JsonObject j = new JsonObject();
        j.addProperty("offerGuid", o.guid);
        j.addProperty("createdDate", date(o.created));
        j.addProperty("expiration", date(expiration(o)));
        j.addProperty("isExpired", status(o).equals("Expired"));
        j.addProperty("status", status(o));
        j.addProperty("offerPrice", o.price);
        j.addProperty("year", c.year);
        j.addProperty("make", c.make);
        j.addProperty("model", c.model);
        j.addProperty("body", c.body);
        j.addProperty("exteriorColor", c.color);
        j.addProperty("vin", c.vin);
        j.addProperty("mileage", c.mileage);
        j.addProperty("firstName", contact(o.answers, "First"));
        j.addProperty("lastName", contact(o.answers, "Last"));
        j.addProperty("userEmail", contact(o.answers, "Email"));
        j.addProperty("phone", contact(o.answers, "Phone"));
        j.addProperty("zip", contact(o.answers, "Zip"));
        j.addProperty("dealerRepresentative", rep == null ? "" : text(rep.get("name")));
        j.addProperty("dealerRepPhone", rep == null ? "" : text(rep.get("phone")));
        j.addProperty("dealershipName", text(d.get("dealershipName")));
        j.addProperty("source", o.consumerOffer ? "Customer" : "Dealer");
        j.addProperty("noteCount", o.notes.size());
        j.addProperty("inProgressLock", o.inProgressLock);
        j.addProperty("wasEmailAddressFalsified", o.emailFalsified);
        j.addProperty("wasPhoneNumberFalsified", o.phoneFalsified);
        j.addProperty("showPriceAdvisor", !"poor".equals(o.condition));
        addReplacement(j, o.answers.get("qrv"));
        return j;
    }

    private void addReplacement(JsonObject j, Map<String, String> qrv) {
        String[] rv = replacement(qrv);
        j.addProperty("replacementLookingFor", rv[0]);
        j.addProperty("replacementYearFrom", rv[1]);
        j.addProperty("replacementYearTo", rv[2]);
        for (int i = 1; i <= 3; i++) {
            j.addProperty("replacementMake" + i, rv[1 + 2 * i]);
            j.addProperty("replacementModel" + i, rv[2 + 2 * i]);
        }
    }

    /** Looking-for, year from, year to, then make and model of vehicles 1 to 3; "" when no lead. */
    private String[] replacement(Map<String, String> qrv) {
        String[] rv = {"", "", "", "", "", "", "", "", ""};
        if (!"true".equalsIgnoreCase(qrv.get("qrv/HasLead"))) {
            return rv;
        }
        rv[0] = selectedTexts(qrv, "qrv/LookingFor/");
        String[] years = orEmpty(qrv.get("qrv/YearRange")).split(",");
        if (years.length == 2) {
            rv[1] = years[0];
            rv[2] = years[1];
        }
        for (int i = 1; i <= 3; i++) {
            String model = orEmpty(qrv.get("qrv/Vehicle" + i));
            if (model.split("/").length == 3) {
                rv[1 + 2 * i] = packText(model.substring(0, model.lastIndexOf('/')));
                rv[2 + 2 * i] = packText(model);
            }
        }
        return rv;
    }

    private Reply keepInProgress(JsonObject dealership, String guid, String lock) {
        Offer o = offer(dealership, guid);
        if (o == null) {
            return error(404, 404, "No such offer.");
        }
        o.inProgressLock = Boolean.parseBoolean(lock);
        return new Reply(200, null, null);
    }

    private Reply offerDetails(JsonObject dealership, String guid, String email) {
        Offer o = offer(dealership, guid);
        if (o == null || email == null || !email.equalsIgnoreCase(contact(o.answers, "Email"))) {
            return error(404, 404, "No offer has this id and e-mail.");
        }
        Car c = car(o.answers);
        JsonObject rep = rep(dealerships.get(o.dealershipId), o.dealerRepId);
        JsonObject cert = new JsonObject();
        cert.addProperty("offerID", o.guid);
        cert.addProperty("offerCode", offerCode(o));
        cert.addProperty("email", contact(o.answers, "Email"));
        cert.addProperty("zipCode", zip(o));
        cert.addProperty("expirationDate", date(expiration(o)));
        cert.addProperty("isExpired", status(o).equals("Expired"));
        cert.addProperty("status", status(o));
        cert.addProperty("offerAmount", o.price);
        cert.addProperty("chosenKelleyCondition", o.condition);
        cert.addProperty("showPriceAdvisor", !"poor".equals(o.condition));
        JsonObject ri = new JsonObject();
        ri.addProperty("dealerRepID", o.dealerRepId);
        ri.addProperty("dealerRepName", rep == null ? "" : text(rep.get("name")));
        ri.addProperty("dealerRepPhone", rep == null ? "" : text(rep.get("phone")));
        cert.add("dealerRepInformation", ri);
        JsonObject vc = new JsonObject();
        vc.addProperty("id", c.trimId);
        vc.addProperty("vin", c.vin);
        vc.addProperty("mileage", c.mileage);
        vc.add("year", idValue(c.year, String.valueOf(c.year)));
        vc.add("make", idValue(c.makeId, c.make));
        vc.add("model", idValue(c.modelId, c.model));
        vc.add("trim", idValue(c.trimId, c.trim));
        vc.add("body", idValue(0, c.body));
        vc.add("exteriorColor", idValue(c.colorId, c.color));
        vc.add("optionalEquipment", c.equipment);
        cert.add("vehicleConfiguration", vc);
        JsonObject summary = new JsonObject();
        summary.add("answers", answersJson(o.answers, dealership));
        summary.add("readbacks", readbacks(o.answers, dealership));
        cert.add("reviewSummary", summary);
        cert.add("advisories", advisories(o.answers));
        JsonObject j = new JsonObject();
        j.add("certificate", cert);
        return json(j);
    }

    private String offerCode(Offer o) {
        String code = o.answers.get("qx").get("qx/OfferCode");
        return (code == null || code.isEmpty() ? "DMB" : code) + "-" + o.guid.substring(o.guid.length() - 6).toUpperCase(Locale.US);
    }

    /** Own-dealership offers come first, and only they may be opened. */
    private JsonArray duplicates(JsonObject dealership, boolean vinSearch, String vin, String email, String phone) {
        List<Offer> found = new ArrayList<>();
        for (Offer o : offers.values()) {
            String e = contact(o.answers, "Email"), p = contact(o.answers, "Phone");
            if (vinSearch ? car(o.answers).vin.equalsIgnoreCase(vin)
                    : !e.isEmpty() && e.equalsIgnoreCase(email) || !p.isEmpty() && p.equals(digits(phone))) {
                found.add(o);
            }
        }
        int own = dealership.get("id").getAsInt();
        found.sort((a, b) -> a.dealershipId != b.dealershipId ? (a.dealershipId == own ? -1 : b.dealershipId == own ? 1 : 0)
                : Long.compare(b.created, a.created));
        JsonArray list = new JsonArray();
        for (Offer o : found) {
            Car c = car(o.answers);
            JsonObject d = dealerships.get(o.dealershipId);
            JsonObject rep = rep(d, o.dealerRepId);
            JsonObject j = new JsonObject();
            j.addProperty("offerId", o.guid);
            j.addProperty("offerCode", offerCode(o));
            j.addProperty("status", status(o));
            j.addProperty("vin", c.vin);
            j.addProperty("year", c.year);
            j.addProperty("make", c.make);
            j.addProperty("makeId", c.makeId);
            j.addProperty("model", c.model);
            j.addProperty("modelId", c.modelId);
            j.addProperty("body", c.body);
            // The VIN search model reads mileage and price as text, the e-mail/phone one as numbers.
            if (vinSearch) {
                j.addProperty("mileage", String.valueOf(c.mileage));
                j.addProperty("offerPrice", String.valueOf(o.price));
            } else {
                j.addProperty("mileage", c.mileage);
                j.addProperty("offerPrice", o.price);
            }
            j.addProperty("dateCreated", date(o.created));
            j.addProperty("dealership", text(d.get("dealershipName")));
            j.addProperty("dealerRepName", rep == null ? "" : text(rep.get("name")));
            j.addProperty("dealerRepId", o.dealerRepId);
            j.addProperty("clientFirstName", contact(o.answers, "First"));
            j.addProperty("clientLastName", contact(o.answers, "Last"));
            j.addProperty("clientEmail", contact(o.answers, "Email"));
            j.addProperty("clientPhone", contact(o.answers, "Phone"));
            j.addProperty("zip", contact(o.answers, "Zip"));
            j.addProperty("inProgressLock", o.inProgressLock);
            j.addProperty("wasEmailAddressFalsified", o.emailFalsified);
            j.addProperty("wasPhoneNumberFalsified", o.phoneFalsified);
            j.addProperty("openOfferEnabled", o.dealershipId == own);
            addReplacement(j, o.answers.get("qrv"));
            list.add(j);
        }
        return list;
    }

    private Reply duplicateVin(JsonObject dealership, JsonObject in) {
        JsonObject j = new JsonObject();
        j.add("advisories", new JsonArray());
        j.add("duplicateOffers", duplicates(dealership, true, text(in.get("vin")), null, null));
        return json(j);
    }

    private Reply duplicateEmailPhone(JsonObject dealership, String email, String phone) {
        JsonObject j = new JsonObject();
        j.add("duplicateOffers", duplicates(dealership, false, null, email, phone));
        return json(j);
    }

    private Reply confirm(JsonObject dealership, String guid, Map<String, String> q, JsonElement body) {
        Offer o = offer(dealership, guid);
        if (o == null || !car(o.answers).vin.equalsIgnoreCase(q.get("vin"))) {
            return error(404, 404, "No offer has this id and VIN.");
        }
        if (!status(o).equals("Eligible") && !status(o).equals("Dealer Inspection")) {
            return error(409, 409, "Only an eligible offer or one waiting for inspection can be confirmed.");
        }
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (in.has("Email")) {
            setContact(o.answers.get("qui"), text(in.get("FirstName")), text(in.get("LastName")), text(in.get("Email")),
                    text(in.get("ZipCode")), text(in.get("Phone")));
        }
        if (rep(dealership, number(q.get("dealerRepId"))) != null) {
            o.dealerRepId = number(q.get("dealerRepId"));
        }
        o.status = "Confirmed";
        o.updated = System.currentTimeMillis();
        return json(new JsonPrimitive(o.status));
    }

    private Reply addNote(JsonObject user, JsonObject dealership, String guid, JsonObject in) {
        Offer o = offer(dealership, guid);
        if (o == null) {
            return error(404, 404, "No such offer.");
        }
        String now = date(System.currentTimeMillis());
        JsonObject note = note(o.guid, text(user.get("name")), now, in.has("NoteText") ? text(in.get("NoteText")) : "");
        for (String contact : new String[]{"Called", "Messaged", "Emailed", "SpokeWith"}) {
            if (in.has(contact)) {
                String key = Character.toLowerCase(contact.charAt(0)) + contact.substring(1);
                try {
                    note.addProperty(key, date(format("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(text(in.get(contact))).getTime()));
                } catch (ParseException e) {
                    // not a date in the server form: the contact keeps no date
                }
            }
        }
        o.notes.add(note);
        return new Reply(200, null, null);
    }

    private JsonObject note(String guid, String userName, String created, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("userName", userName);
        n.addProperty("offerGuid", guid);
        n.addProperty("dateCreated", created);
        n.addProperty("noteText", text);
        for (String contact : new String[]{"called", "messaged", "emailed", "spokeWith"}) {
            n.addProperty(contact, NO_DATE);
        }
        return n;
    }

    // ---------------------------------------------------------------------------------------
    // Work in progress

    private Wip wip(JsonObject dealership, String id) {
        Wip w = id == null ? null : wips.get(id);
        return w != null && w.dealershipId == dealership.get("id").getAsInt() ? w : null;
    }

    private Reply createWip(JsonObject dealership, String repId, String consumerOffer) {
        if (rep(dealership, number(repId)) == null) {
            return error(400, 400, "The dealer rep is not one of this dealership's.");
        }
        Wip w = new Wip();
        w.id = UUID.randomUUID().toString();
        w.dealershipId = dealership.get("id").getAsInt();
        w.dealerRepId = number(repId);
        w.consumerOffer = Boolean.parseBoolean(consumerOffer);
        wips.put(w.id, w);
        return json(new JsonPrimitive(w.id));
    }

    /** A new work in progress on an offer, holding the offer's answers. */
    private Reply createModifyWip(JsonObject dealership, String guid, String repId) {
        Offer o = offer(dealership, guid);
        if (o == null) {
            return error(404, 404, "No such offer.");
        }
        Wip w = new Wip();
        w.id = UUID.randomUUID().toString();
        w.dealershipId = o.dealershipId;
        w.dealerRepId = rep(dealership, number(repId)) != null ? number(repId) : o.dealerRepId;
        w.consumerOffer = o.consumerOffer;
        w.offerGuid = o.guid;
        w.answers = copy(o.answers);
        wips.put(w.id, w);
        return json(new JsonPrimitive(w.id));
    }

    private Reply updateDealerRep(JsonObject dealership, String id, String repId) {
        Wip w = wip(dealership, id);
        if (w == null) {
            return error(404, 404, "No such work in progress.");
        }
        if (rep(dealership, number(repId)) == null) {
            return error(400, 400, "The dealer rep is not one of this dealership's.");
        }
        w.dealerRepId = number(repId);
        return new Reply(200, null, null);
    }

    private Reply availableQuestionnaires(JsonObject dealership, String id) {
        Wip w = wip(dealership, id);
        if (w == null) {
            return error(404, 404, "No such work in progress.");
        }
        JsonArray list = new JsonArray();
        for (String nick : NICKS) {
            JsonObject q = new JsonObject();
            q.addProperty("questionnaireNick", nick);
            q.addProperty("name", documentName(nick, w.answers, dealership));
            q.addProperty("id", documentName(nick, w.answers, dealership));
            list.add(q);
        }
        JsonObject forCustomer = new JsonObject();
        forCustomer.addProperty("qRef", "wip/offerforcustomer");
        forCustomer.addProperty("value", w.consumerOffer ? "True" : "False");
        JsonArray answers = new JsonArray();
        answers.add(forCustomer);
        JsonObject j = new JsonObject();
        j.add("answers", answers);
        j.add("questionnaires", list);
        return json(j);
    }

    private Reply review(JsonObject dealership, String id) {
        Wip w = wip(dealership, id);
        if (w == null) {
            return error(404, 404, "No such work in progress.");
        }
        JsonObject j = new JsonObject();
        j.add("answers", answersJson(w.answers, null));
        j.add("readbacks", readbacks(w.answers, dealership));
        j.add("advisories", advisories(w.answers));
        return json(j);
    }

    /**
     * Stores one questionnaire's answers. Most questionnaires are sent whole, so they replace the
     * earlier set; qb answers are merged by qRef; for qc the condition answers are replaced, and
     * the aftermarket ones (under the first node) only when some are sent, since the condition
     * pages send them only on their first submission.
     */
    private Reply submitAnswers(JsonObject dealership, String id, JsonElement body) {
        Wip w = wip(dealership, id);
        if (w == null) {
            return errors(404, 404, "No such work in progress.", null);
        }
        JsonObject entry = body.getAsJsonArray().get(0).getAsJsonObject();
        String nick = text(entry.get("questionnaireNick"));
        if (!w.answers.containsKey(nick)) {
            return errors(400, 400, "No questionnaire has the nick " + nick + ".", null);
        }
        Map<String, String> sent = new LinkedHashMap<>();
        for (JsonElement e : entry.getAsJsonArray(entry.has("answers") ? "answers" : "Answers")) {
            JsonObject a = e.getAsJsonObject();
            sent.put(text(a.has("qRef") ? a.get("qRef") : a.get("QRef")), text(a.has("value") ? a.get("value") : a.get("Value")));
        }
        JsonArray warnings = new JsonArray();
        String email = orEmpty(sent.get(contactRef("Email")));
        if (nick.equals("qui") && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return errors(400, 400, "Enter a valid e-mail address.", contactRef("Email"));
        }
        if (nick.equals("qb") && sent.containsKey("qb/config")) {
            Map<String, Map<String, String>> probe = emptyAnswers();
            probe.get("qb").putAll(sent);
            Car c = car(probe);
            if (c == null || trim(c.trimId) == null) {
                return errors(200, 422, "The vehicle is not one this service can value.", "qb/config");
            }
            int maximum = config.get("mileageMaximum").getAsInt();
            if (c.mileage < 1 || c.mileage > maximum) {
                return errors(200, 422, "The mileage must be between 1 and " + maximum + ".", "qb/config");
            }
        }
        if (nick.equals("qmeter")) {
            for (Map.Entry<String, String> a : sent.entrySet()) {
                double reading = reading(a.getValue());
                if (Double.isNaN(reading) || reading < 0 || reading > config.get("paintMaximum").getAsDouble()) {
                    return errors(200, 500, "A paint meter reading is not valid: " + a.getValue(), a.getKey());
                }
            }
            Map<String, Map<String, String>> probe = emptyAnswers();
            probe.get("qmeter").putAll(sent);
            warnings = advisories(probe);
        }
        Map<String, String> stored = w.answers.get(nick);
        if (nick.equals("qc")) {
            JsonObject first = questionnaires.getAsJsonObject("qc").getAsJsonArray("qNodes").get(0).getAsJsonObject();
            Set<String> aftermarket = refs(first, new LinkedHashSet<>());
            boolean sentAftermarket = false;
            for (String ref : sent.keySet()) {
                sentAftermarket |= aftermarket.contains(ref);
            }
            final boolean replaceAftermarket = sentAftermarket;
            stored.keySet().removeIf(ref -> replaceAftermarket || !aftermarket.contains(ref));
        } else if (!nick.equals("qb")) {
            stored.clear();
        }
        stored.putAll(sent);
        return warnings.size() > 0 ? json(warnings) : new Reply(200, null, null);
    }

    private Reply submitWip(JsonObject dealership, String id) {
        Wip w = wip(dealership, id);
        if (w == null) {
            return errors(404, 404, "No such work in progress.", null);
        }
        if (car(w.answers) == null) {
            return errors(400, 10, "The vehicle has not been described.", "qb/config");
        }
        if (w.consumerOffer && w.answers.get("qui").isEmpty()) {
            return errors(400, 10, "The customer's contact information is missing.", contactRef("Email"));
        }
        Offer o = w.offerGuid == null ? null : offers.get(w.offerGuid);
        if (o != null) {
            String status = status(o);
            if (!status.equals("Eligible") && !status.equals("Dealer Inspection") && !status.equals("Expired")) {
                return errors(409, 12, "This offer has already been processed.", null);
            }
            if (sameAnswers(o.answers, w.answers)) {
                return errors(409, 11, "Nothing has changed in this offer.", null);
            }
        } else {
            o = new Offer();
            o.guid = UUID.randomUUID().toString();
            o.dealershipId = w.dealershipId;
            o.consumerOffer = w.consumerOffer;
            o.created = System.currentTimeMillis();
            w.offerGuid = o.guid;
            offers.put(o.guid, o);
        }
        o.answers = copy(w.answers);
        o.dealerRepId = w.dealerRepId;
        o.updated = System.currentTimeMillis();
        o.status = value(o);
        JsonObject j = new JsonObject();
        j.addProperty("offerID", o.guid);
        j.addProperty("email", contact(o.answers, "Email"));
        return json(j);
    }

    /** Compares all answers but the process-control ones, of which only the comments count. */
    private boolean sameAnswers(Map<String, Map<String, String>> a, Map<String, Map<String, String>> b) {
        for (String nick : NICKS) {
            if (!nick.equals("qx") && !a.get(nick).equals(b.get(nick))) {
                return false;
            }
        }
        return orEmpty(a.get("qx").get("qx/UserComments")).equals(orEmpty(b.get("qx").get("qx/UserComments")));
    }

    /**
     * Prices the offer from the trim's base value, the mileage, the condition marks, the paint
     * warnings and an insurance claim; returns the status it earns: "Dealer Inspection" when an
     * answer of configuration.json's inspectionAnswers or a claim is given, else "Eligible".
     */
    private String value(Offer o) {
        Car c = car(o.answers);
        int marks = 0;
        for (String v : o.answers.get("qc").values()) {
            marks += "True".equals(v) ? 1 : v != null && v.matches("\\d+") ? Integer.parseInt(v) : 0;
        }
        boolean inspect = false;
        for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("inspectionAnswers").entrySet()) {
            String nick = e.getKey().substring(0, e.getKey().indexOf('/'));
            inspect |= text(e.getValue()).equalsIgnoreCase(o.answers.get(nick).get(e.getKey()));
        }
        String claim = orEmpty(o.answers.get("qp").get(text(config.get("claimRef"))));
        boolean claimed = !claim.isEmpty() && !claim.equals("No");
        int warnings = 0;
        for (String v : o.answers.get("qmeter").values()) {
            warnings += reading(v) > config.get("paintWarningAbove").getAsDouble() ? 1 : 0;
        }
        int price = trim(c.trimId).get("baseValue").getAsInt() - c.mileage / 10 - 150 * marks - 250 * warnings - (claimed ? 500 : 0);
        o.price = Math.max(500, price / 25 * 25);
        int flaws = marks + warnings;
        o.condition = flaws == 0 ? "excellent" : flaws <= 2 ? "very good" : flaws <= 5 ? "good" : flaws <= 9 ? "fair" : "poor";
        return inspect || claimed ? "Dealer Inspection" : "Eligible";
    }

    // ---------------------------------------------------------------------------------------
    // Answers, readbacks, questionnaires

    private static Map<String, Map<String, String>> emptyAnswers() {
        Map<String, Map<String, String>> a = new LinkedHashMap<>();
        for (String nick : NICKS) {
            a.put(nick, new LinkedHashMap<>());
        }
        return a;
    }

    private static Map<String, Map<String, String>> copy(Map<String, Map<String, String>> answers) {
        Map<String, Map<String, String>> a = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> e : answers.entrySet()) {
            a.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return a;
    }

    /** One entry per questionnaire; the summary of an offer (its dealership given) names each by its document. */
    private JsonArray answersJson(Map<String, Map<String, String>> answers, JsonObject dealership) {
        JsonArray list = new JsonArray();
        for (String nick : NICKS) {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, String> a : answers.get(nick).entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("qRef", a.getKey());
                item.addProperty("value", a.getValue());
                items.add(item);
            }
            JsonObject q = new JsonObject();
            q.addProperty("questionnaireNick", dealership != null ? documentName(nick, answers, dealership) : nick);
            q.add("answers", items);
            list.add(q);
        }
        return list;
    }

    /**
     * The document that serves a nick: qc and qmeter carry the body style, qp the flow version of
     * the dealership's channel id (the new version when it is null or "YOUR_CHANNEL_ID").
     */
    private String documentName(String nick, Map<String, Map<String, String>> answers, JsonObject dealership) {
        if (nick.equals("qc") || nick.equals("qmeter")) {
            return bodyDocument(nick, answers);
        }
        String channelId = text(dealership.get("channelId"));
        return nick.equals("qp") && (channelId == null || channelId.equals(NEW_VERSION_CHANNEL_ID)) ? "qp/4" : nick;
    }

    /** The qc or qmeter document for the body style of the answers' vehicle (a sedan's before one is described). */
    private String bodyDocument(String nick, Map<String, Map<String, String>> answers) {
        Car c = car(answers);
        return nick + "/" + (c == null ? "SEDAN" : c.body.toUpperCase(Locale.US).replace(" ", ""));
    }

    /** A name with its own entry, else the entry of its first segment with the name as id. */
    private JsonObject document(String name) {
        JsonObject doc = questionnaires.getAsJsonObject(name);
        if (doc == null && name.contains("/")) {
            doc = questionnaires.getAsJsonObject(name.substring(0, name.indexOf('/')));
        }
        if (doc == null) {
            return null;
        }
        doc = doc.deepCopy();
        doc.addProperty("name", name);
        doc.addProperty("id", name);
        return doc;
    }

    private Reply qdocument(String name) {
        if (name.equals("qrv/datapack")) {
            JsonObject pack = datapack.deepCopy();
            yearOffsets(pack);
            return json(pack);
        }
        JsonObject doc = document(name);
        return doc == null ? error(404, 404, "No questionnaire is named " + name + ".") : json(doc);
    }

    /** Texts such as "+1" in the data pack are years counted from the current one. */
    private void yearOffsets(JsonObject node) {
        String text = text(node.get("text"));
        if (text != null && text.matches("\\+\\d+")) {
            int year = Calendar.getInstance(ZONE).get(Calendar.YEAR) + Integer.parseInt(text.substring(1));
            node.addProperty("text", String.valueOf(year));
        }
        if (node.has("dNodes")) {
            for (JsonElement e : node.getAsJsonArray("dNodes")) {
                yearOffsets(e.getAsJsonObject());
            }
        }
        if (node.has("children")) {
            for (JsonElement e : node.getAsJsonArray("children")) {
                yearOffsets(e.getAsJsonObject());
            }
        }
    }

    private static Set<String> refs(JsonObject node, Set<String> into) {
        if (node.has("qRef")) {
            into.add(text(node.get("qRef")));
        }
        for (JsonElement e : node.getAsJsonArray("children")) {
            refs(e.getAsJsonObject(), into);
        }
        return into;
    }

    private static JsonObject find(JsonArray nodes, String key, String ref) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (ref.equals(text(n.get(key)))) {
                return n;
            }
            JsonObject found = n.has("children") ? find(n.getAsJsonArray("children"), key, ref) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String nodeText(String name, String ref) {
        JsonObject doc = questionnaires.getAsJsonObject(questionnaires.has(name) ? name : name.split("/")[0]);
        JsonObject n = find(doc.getAsJsonArray("qNodes"), "qRef", ref);
        return n == null ? ref : text(n.get("text"));
    }

    private String packText(String dRef) {
        if (dRef == null) {
            return "";
        }
        JsonObject n = find(datapack.getAsJsonArray("dNodes"), "dRef", dRef);
        return n == null ? dRef : text(n.get("text"));
    }

    /** Texts of the questionnaire nodes under prefix whose answers are "true", joined. */
    private String selectedTexts(Map<String, String> qrv, String prefix) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> a : qrv.entrySet()) {
            if (a.getKey().startsWith(prefix) && "true".equalsIgnoreCase(a.getValue())) {
                b.append(b.length() > 0 ? ", " : "").append(nodeText("qrv", a.getKey()));
            }
        }
        return b.toString();
    }

    /** The lines the review shows, under the aRefs and sections the app picks them by. */
    private JsonArray readbacks(Map<String, Map<String, String>> a, JsonObject dealership) {
        JsonArray r = new JsonArray();
        if (!a.get("qui").isEmpty()) {
            readback(r, "Name", (contact(a, "First") + " " + contact(a, "Last")).trim(), "Contact Information", "cr/ui/Name");
            readback(r, "Email", contact(a, "Email"), "Contact Information", "cr/ui/Email");
            readback(r, "Location", contact(a, "Zip"), "Contact Information", "cr/ui/Location");
            readback(r, "Phone", contact(a, "Phone"), "Contact Information", "cr/ui/Phone");
        }
        Car c = car(a);
        readback(r, "Vehicle", c == null ? "" : c.description(), "Vehicle Description", "cr/vd/Vehicle");
        readback(r, "VIN", c == null ? "" : c.vin, "Vehicle Description", "cr/vd/VIN");
        readback(r, "Current Mileage", c == null ? "0" : String.valueOf(c.mileage), "Vehicle Description", "cr/vd/CurrentMileage");
        String color = c == null || c.color.isEmpty() ? "Not Specified" : c.color;
        readback(r, "Exterior Color", color, "Vehicle Description", "cr/vd/ExteriorColor");
        if (a.get("qb").containsKey("qb/ChannelID")) {
            readback(r, "Channel", a.get("qb").get("qb/ChannelID"), "Vehicle Description", "cr/vd/ChannelID");
        }
        String history = documentName("qp", a, dealership);
        for (Map.Entry<String, String> h : a.get("qp").entrySet()) {
            readback(r, nodeText(history, h.getKey()), h.getValue(), "Vehicle History", "cr/vd/pedigree/" + h.getKey().substring(3));
        }
        Map<String, String> rv = a.get("qrv");
        if ("true".equalsIgnoreCase(rv.get("qrv/HasLead"))) {
            String[] v = replacement(rv);
            String years = v[1].isEmpty() ? "" : "From " + v[1] + " to " + v[2];
            String[] prices = orEmpty(rv.get("qrv/PriceRange")).split(",");
            String section = "Replacement Vehicle";
            readback(r, "Looking For", v[0], section, "cr/rv/LookingFor");
            readback(r, "Body Style", selectedTexts(rv, "qrv/BodyStyle/"), section, "cr/rv/BodyStyle");
            readback(r, "Vehicle 1", (v[3] + ", " + v[4]), section, "cr/rv/Vehicle1");
            readback(r, "Vehicle 2", (v[5] + ", " + v[6]), section, "cr/rv/Vehicle2");
            readback(r, "Year Range", years, section, "cr/rv/YearRange");
            readback(r, "Price Range", prices.length == 2 ? "$" + prices[0] + " to $" + prices[1] : "", section, "cr/rv/PriceRange");
            readback(r, "Monthly Payment", orEmpty(rv.get("qrv/MonthlyPayment")), section, "cr/rv/MonthlyPayment");
            readback(r, "Credit Score", packText(rv.get("qrv/CreditScore")), section, "cr/rv/CreditScore");
            readback(r, "Purchase Time Frame", packText(rv.get("qrv/TimeFrame")), section, "cr/rv/PurchaseTimeFrame");
            readback(r, "Other Comments", orEmpty(rv.get("qrv/ReplacementVehicleSpecialRequests")), section, "cr/rv/OtherComments");
        }
        if (a.get("qx").get("qx/UserComments") != null) {
            readback(r, "Additional Info", a.get("qx").get("qx/UserComments"), "Etc.", "cr/etc/UserComments");
        }
        return r;
    }

    private static void readback(JsonArray r, String caption, String response, String section, String aRef) {
        JsonObject j = new JsonObject();
        j.addProperty("caption", caption);
        j.addProperty("response", response);
        j.addProperty("section", section);
        j.addProperty("aRef", aRef);
        r.add(j);
    }

    /** A 501 advisory naming the panels whose paint reading is above the warning level. */
    private JsonArray advisories(Map<String, Map<String, String>> a) {
        StringBuilder panels = new StringBuilder();
        String first = null;
        for (Map.Entry<String, String> m : a.get("qmeter").entrySet()) {
            if (reading(m.getValue()) > config.get("paintWarningAbove").getAsDouble()) {
                first = first == null ? m.getKey() : first;
                String text = nodeText(bodyDocument("qmeter", a), m.getKey());
                panels.append(panels.length() > 0 ? ", " : "").append(text.substring(text.indexOf('|') + 1));
            }
        }
        JsonArray list = new JsonArray();
        if (first != null) {
            JsonObject w = errorEntry(501, "Paint meter readings suggest repainted panels.", first);
            w.addProperty("ExtendedMessage", "Readings above " + config.get("paintWarningAbove") + " mils on: " + panels);
            list.add(w);
        }
        return list;
    }

    private static double reading(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The qui qRef whose name holds the tag, as the app matches them (First, Last, Email...). */
    private String contactRef(String tag) {
        for (JsonElement e : questionnaires.getAsJsonObject("qui").getAsJsonArray("qNodes")) {
            if (text(e.getAsJsonObject().get("qRef")).contains(tag)) {
                return text(e.getAsJsonObject().get("qRef"));
            }
        }
        return "qui/" + tag;
    }

    private String contact(Map<String, Map<String, String>> a, String tag) {
        return orEmpty(a.get("qui").get(contactRef(tag)));
    }

    private void setContact(Map<String, String> qui, String first, String last, String email, String zip, String phone) {
        qui.put(contactRef("First"), orEmpty(first));
        qui.put(contactRef("Last"), orEmpty(last));
        qui.put(contactRef("Email"), orEmpty(email));
        qui.put(contactRef("Zip"), orEmpty(zip));
        qui.put(contactRef("Phone"), digits(phone));
    }

    // ---------------------------------------------------------------------------------------
    // Vehicles

    private JsonObject trim(int trimId) {
        for (JsonElement e : vehicles.getAsJsonArray("trims")) {
            if (e.getAsJsonObject().get("trimId").getAsInt() == trimId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject option(int id) {
        for (JsonElement e : vehicles.getAsJsonArray("options")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject vehicle(String vin) {
        for (JsonElement e : vehicles.getAsJsonArray("vehicles")) {
            if (text(e.getAsJsonObject().get("vin")).equalsIgnoreCase(vin)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String makeName(int makeId) {
        for (JsonElement e : vehicles.getAsJsonArray("makes")) {
            if (e.getAsJsonObject().get("makeId").getAsInt() == makeId) {
                return text(e.getAsJsonObject().get("name"));
            }
        }
        return "";
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> ids = new ArrayList<>();
        if (o != null && o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                ids.add(e.getAsInt());
            }
        }
        return ids;
    }

    /** Whether the option requires or excludes another of the trim, or another one it. */
    private boolean related(JsonObject trim, int id) {
        if (!ids(option(id), "requires").isEmpty() || !ids(option(id), "excludes").isEmpty()) {
            return true;
        }
        for (int other : ids(trim, "options")) {
            if (ids(option(other), "requires").contains(id) || ids(option(other), "excludes").contains(id)) {
                return true;
            }
        }
        return false;
    }

    private Reply vinDecode(String vin) {
        JsonObject v = vehicle(vin);
        JsonArray possibilities = new JsonArray();
        for (int trimId : ids(v, "trims")) {
            JsonObject trim = trim(trimId);
            JsonObject p = new JsonObject();
            p.add("year", pair("yearId", v.get("year").getAsInt(), text(v.get("year"))));
            p.add("make", pair("makeId", v.get("makeId").getAsInt(), makeName(v.get("makeId").getAsInt())));
            p.add("model", pair("modelId", v.get("modelId").getAsInt(), text(v.get("model"))));
            p.add("trim", pair("trimId", trimId, text(trim.get("name"))));
            for (String type : new String[]{"engine", "drivetrain", "transmission", "color", "option"}) {
                JsonArray list = new JsonArray();
                for (int id : ids(trim, "options")) {
                    JsonObject o = option(id);
                    if (type.equals(text(o.get("type")))) {
                        list.add(decodedOption(trim, o));
                    }
                }
                p.add(type.equals("color") ? "colors" : type + "s", list);
            }
            possibilities.add(p);
        }
        JsonObject d = new JsonObject();
        d.add("possibilities", possibilities);
        return json(data(d));
    }

    private JsonObject decodedOption(JsonObject trim, JsonObject o) {
        int id = o.get("id").getAsInt();
        String type = text(o.get("type"));
        boolean standard = ids(trim, "standard").contains(id);
        JsonObject j = pair(type.equals("color") || type.equals("option") ? "optionId" : type + "Id", id, text(o.get("name")));
        if (o.has("category")) {
            j.add("categoryName", o.get("category"));
        }
        j.addProperty("isSelected", standard);
        j.addProperty("isDefaultConfiguration", standard);
        j.addProperty("hasOptionRelationships", related(trim, id));
        return j;
    }

    private Reply options(String trimId) {
        JsonObject trim = trim(number(trimId));
        if (trim == null) {
            return error(404, 404, "No such trim.");
        }
        JsonArray list = new JsonArray();
        for (int id : ids(trim, "options")) {
            if (text(option(id).get("type")).equals("option")) {
                list.add(decodedOption(trim, option(id)));
            }
        }
        return json(data(list));
    }

    private Reply vehicleExtra(String trimId) {
        JsonObject trim = trim(number(trimId));
        if (trim == null) {
            return error(404, 404, "No such vehicle.");
        }
        JsonObject j = new JsonObject();
        j.add("canGiveICO", trim.get("canGiveICO"));
        j.add("excludedOptions", trim.get("excludedOptions"));
        return json(j);
    }

    private Reply plateLookup(String state, String plate) {
        JsonArray vins = new JsonArray();
        String wanted = orEmpty(plate).replaceAll("[\\s-]", "");
        for (JsonElement e : vehicles.getAsJsonArray("plates")) {
            JsonObject p = e.getAsJsonObject();
            if (text(p.get("state")).equalsIgnoreCase(state) && text(p.get("plate")).equalsIgnoreCase(wanted)) {
                for (JsonElement vin : p.getAsJsonArray("vins")) {
                    JsonObject v = new JsonObject();
                    v.add("vin", vin);
                    vins.add(v);
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("vins", vins);
        return json(data(d));
    }

    /**
     * optionsState is the click history "id|state|id|state...". Replays it from the trim's
     * standard options, following requires and excludes, and answers the options whose state the
     * last click changed, the clicked one included.
     */
    private Reply lastChanged(String trimId, String history) {
        JsonObject trim = trim(number(trimId));
        String[] parts = orEmpty(history).isEmpty() ? new String[0] : history.split("\\|");
        if (trim == null || parts.length % 2 != 0) {
            return error(400, 400, "The trim or the option history is not valid.");
        }
        Map<Integer, Boolean> state = new LinkedHashMap<>();
        for (int id : ids(trim, "options")) {
            state.put(id, ids(trim, "standard").contains(id));
        }
        Map<Integer, Boolean> before = state;
        for (int i = 0; i < parts.length; i += 2) {
            before = new LinkedHashMap<>(state);
            click(trim, state, Integer.parseInt(parts[i]), Boolean.parseBoolean(parts[i + 1]));
        }
        JsonArray list = new JsonArray();
        int clicked = parts.length > 0 ? Integer.parseInt(parts[parts.length - 2]) : 0;
        for (Map.Entry<Integer, Boolean> s : state.entrySet()) {
            if (!s.getValue().equals(before.get(s.getKey())) || s.getKey() == clicked) {
                JsonObject j = new JsonObject();
                j.addProperty("optionId", s.getKey());
                j.addProperty("isSelected", s.getValue());
                list.add(j);
            }
        }
        return json(data(list));
    }

    private void click(JsonObject trim, Map<Integer, Boolean> state, int id, boolean selected) {
        state.put(id, selected);
        if (selected) {
            for (int required : ids(option(id), "requires")) {
                if (!Boolean.TRUE.equals(state.get(required))) {
                    click(trim, state, required, true);
                }
            }
            for (int excluded : ids(option(id), "excludes")) {
                if (Boolean.TRUE.equals(state.get(excluded))) {
                    click(trim, state, excluded, false);
                }
            }
        } else {
            for (int other : ids(trim, "options")) {
                if (Boolean.TRUE.equals(state.get(other)) && ids(option(other), "requires").contains(id)) {
                    click(trim, state, other, false);
                }
            }
        }
    }

    /** The qb/config answer of a stored offer, in the shape the app itself submits. */
    private String configJson(String vin, int trimId, int mileage, int colorId) {
        JsonObject v = vehicle(vin);
        JsonObject trim = trim(trimId);
        JsonArray equipment = new JsonArray();
        for (int id : ids(trim, "options")) {
            JsonObject o = option(id);
            String type = text(o.get("type"));
            JsonObject e = new JsonObject();
            e.addProperty("vehicleOptionId", id);
            e.add("displayName", o.get("name"));
            e.addProperty("optionTypeDisplayName", type.equals("drivetrain") ? "DriveTrain" : type.equals("engine") ? "Engine"
                    : type.equals("transmission") ? "Transmission" : "Option");
            e.addProperty("optionGroupName", type.equals("color") ? "Exterior Colors" : type.equals("option") ? "" : "N/A");
            e.addProperty("sortOrder", type.equals("engine") ? 1000 : type.equals("transmission") ? 2000
                    : type.equals("drivetrain") ? 3000 : type.equals("color") ? 17000 : 10000);
            e.addProperty("isSelected", ids(trim, "standard").contains(id) || id == colorId);
            e.addProperty("isDefaultConfiguration", ids(trim, "standard").contains(id));
            equipment.add(e);
        }
        JsonObject q = new JsonObject();
        q.add("OptionalEquipment", equipment);
        q.addProperty("Id", trimId);
        q.addProperty("Vin", text(v.get("vin")));
        q.add("Year", idValue(v.get("year").getAsInt(), text(v.get("year"))));
        q.add("Make", idValue(v.get("makeId").getAsInt(), makeName(v.get("makeId").getAsInt())));
        q.add("Model", idValue(v.get("modelId").getAsInt(), text(v.get("model"))));
        q.addProperty("Mileage", mileage);
        q.add("Trim", idValue(trimId, text(trim.get("name"))));
        return q.toString();
    }

    /** The vehicle of the qb/config answer (keys read in either case); null when there is none. */
    private Car car(Map<String, Map<String, String>> answers) {
        String json = answers.get("qb").get("qb/config");
        if (json == null || json.isEmpty()) {
            return null;
        }
        JsonObject q = new JsonParser().parse(json).getAsJsonObject();
        Car c = new Car();
        c.vin = orEmpty(text(ci(q, "Vin")));
        c.trimId = number(text(ci(q, "Id")));
        c.mileage = number(text(ci(q, "Mileage")));
        c.year = number(text(ci((JsonObject) ci(q, "Year"), "Id")));
        c.makeId = number(text(ci((JsonObject) ci(q, "Make"), "Id")));
        c.make = orEmpty(text(ci((JsonObject) ci(q, "Make"), "Value")));
        c.modelId = number(text(ci((JsonObject) ci(q, "Model"), "Id")));
        c.model = orEmpty(text(ci((JsonObject) ci(q, "Model"), "Value")));
        c.trim = orEmpty(text(ci((JsonObject) ci(q, "Trim"), "Value")));
        JsonObject trim = trim(c.trimId);
        c.body = trim == null ? "" : text(trim.get("body"));
        if (ci(q, "OptionalEquipment") != null) {
            c.equipment = ci(q, "OptionalEquipment").getAsJsonArray();
        }
        for (JsonElement e : c.equipment) {
            JsonObject o = e.getAsJsonObject();
            if ("Exterior Colors".equals(text(ci(o, "optionGroupName"))) && "true".equalsIgnoreCase(text(ci(o, "isSelected")))) {
                c.color = orEmpty(text(ci(o, "displayName")));
                c.colorId = number(text(ci(o, "vehicleOptionId")));
            }
        }
        return c;
    }

    // ---------------------------------------------------------------------------------------
    // Store page

    /** The page shape ForceUpdateAsync reads: the fourth .detail-row of .app-details holds the version. */
    private Reply storePage(String id) {
        if (!PACKAGE.equals(id)) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body><p>No such app.</p></body></html>");
        }
        StringBuilder page = new StringBuilder("<html><head><title>Dealer Tool</title></head><body><h1>Dealer Tool</h1>")
                .append("<div class=\"app-details\">");
        String[][] rows = {{"Offered By", "Dealer Tool"}, {"Size", "18M"}, {"Installs", "1,000+"}, {"Current Version", storeVersion}};
        for (String[] row : rows) {
            page.append("<div class=\"detail-row\"><div class=\"label\">").append(row[0])
                    .append("</div><span><div><span class=\"value\">").append(row[1]).append("</span></div></span></div>");
        }
        return new Reply(200, "text/html; charset=utf-8", page.append("</div></body></html>").toString());
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private static JsonElement load(String name) {
        try (InputStream in = BackendStub.class.getClassLoader().getResourceAsStream("server/" + name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stand-in's data file " + name, e);
        }
    }


    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
            }
        }
        return q;
    }

    /** Percent-decodes; in a path "+" stays a plus, in a query it is a space. */
    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The decoded rest of the path after prefix: a name whose "/" arrived as %2F is one value. */
    private static String tail(String route, String prefix) {
        return decode(route.substring(prefix.length()), false);
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()
                ? (e.getAsBoolean() ? "True" : "False") : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String digits(String s) {
        return orEmpty(s).replaceAll("\\D", "");
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A key of the object in any case. */
    private static JsonElement ci(JsonObject o, String key) {
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static JsonObject pair(String idKey, int id, String displayName) {
        JsonObject j = new JsonObject();
        j.addProperty(idKey, id);
        j.addProperty("displayName", displayName);
        return j;
    }

    private static JsonObject idValue(int id, String value) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("value", value);
        return j;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject j = new JsonObject();
        j.add("data", data);
        return j;
    }

    private static JsonObject noError() {
        JsonObject j = new JsonObject();
        j.addProperty("errorCode", 0);
        return j;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(ZONE);
        return f;
    }

    /** The app's server date form, in New York time. */
    private static String date(long millis) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(millis));
    }

    /** The start of a day written as the refine screen writes it, e.g. "May 14, 2019". */
    private static long day(String text) {
        try {
            return format("MMM dd, yyyy").parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text);
        }
    }

    private static Reply json(JsonElement body) {
        return json(200, body);
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString());
    }

    /** An ApiError body: errorCode is what the app acts on. */
    private static Reply error(int status, int errorCode, String description) {
        JsonObject j = new JsonObject();
        j.addProperty("errorCode", errorCode);
        j.addProperty("Description", description);
        return json(status, j);
    }

    /** A one-entry AnswerSubmitResponse array, the body of answer and submit results. */
    private static Reply errors(int status, int id, String description, String qRef) {
        JsonArray list = new JsonArray();
        list.add(errorEntry(id, description, qRef));
        return json(status, list);
    }

    private static JsonObject errorEntry(int id, String description, String qRef) {
        JsonObject j = new JsonObject();
        j.addProperty("Id", id);
        j.addProperty("Code", id);
        j.addProperty("Severity", 1);
        j.addProperty("Description", description);
        j.addProperty("ExtendedMessage", description);
        j.add("QRef", qRef == null ? JsonNull.INSTANCE : new JsonPrimitive(qRef));
        return j;
    }
}
