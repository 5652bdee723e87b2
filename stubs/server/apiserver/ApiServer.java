/*
 * A small working replacement of the app's API server (https://<host>/course/api/...) for this machine only; it is not
 * part of the app. All state is in memory, loaded afresh from stubs/server/seed.json at every start(); the files the
 * seed names (course thumbnails, assignment files) are generated at start as solid-colour images and one-page PDFs.
 * HTTPS on 127.0.0.1 (system properties apiserver.port, default 443, and apiserver.password, default "changeit", for
 * the key in target/tls/server.p12); the host name used by the client does not matter.
 */
package apiserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    private static final String API_PATH = "/course/api/";
    private static final String UPLOADS_PATH = "/course/uploads/";
    private static final String UPLOADS_URL = "https://learning-portal.example" + UPLOADS_PATH;
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).disableHtmlEscaping().create();
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    static class User {
        int id;
        String firstName, lastName, email, password, phone, role, token;
    }

    static class Course {
        int id;
        String title, thumbnail, price, instructorName;
        int rating, numberOfRatings, totalEnrollment;
        String shareableLink, courseOverviewProvider, courseOverviewUrl, external, externalLink, isFreeCourse;
    }

    static class Section {
        int id, teacherId;
        String title, courseTitle;
    }

    static class Assignment {
        int id, sectionId;
        String title, description, addedDate, dueDate, file;
    }

    static class Answer {
        int studentId, assignmentId;
        List<String> files = new ArrayList<>();
        String mark = "";
    }

    static class Price {
        String title, amount;
    }

    static class Plan {
        String lessonFileId;
        Price coursePrice, sectionPrice;
    }

    private record Payment(int userId, String courseId, String lessonFileId, String type, String paymentId) {}

    /** The seed file's shape, and the server's whole state. */
    static class State {
        List<User> users;
        List<Course> courses;
        Map<Integer, List<Integer>> wishlists;
        List<Section> sections;
        List<Assignment> assignments;
        List<Answer> answers;
        List<Plan> plans;
        transient List<Payment> payments = new ArrayList<>();
    }

    private record Part(String name, String filename, byte[] data) {}

    private record Request(Map<String, String> params, List<Part> files) {}

    private record Reply(int status, JsonElement body) {}

    private final State state;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private int uploadCount;
    private int nextAssignmentId;
    private HttpsServer server;
    private ExecutorService pool;

    private ApiServer(State state) {
        this.state = state;
        Stream.concat(state.courses.stream().map(c -> c.thumbnail), state.assignments.stream().map(a -> a.file))
                .filter(name -> name != null && !name.isEmpty())
                .forEach(name -> uploads.put(name, generateFile(name)));
        nextAssignmentId = state.assignments.stream().mapToInt(a -> a.id).max().orElse(0) + 1;
    }

    public static ApiServer start() {
        try {
            ApiServer api = new ApiServer(GSON.fromJson(Files.readString(Path.of("stubs/server/seed.json")), State.class));
            char[] password = System.getProperty("apiserver.password", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of("target/tls/server.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            api.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("apiserver.port", 443)), 0);
            api.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            api.server.createContext("/", api::handle);
            api.pool = Executors.newFixedThreadPool(4);
            api.server.setExecutor(api.pool);
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot set up TLS", e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer api = start();
        System.out.println("API server listening on https://" + api.server.getAddress().getHostString() + ":"
                + api.server.getAddress().getPort() + API_PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] file = path.startsWith(UPLOADS_PATH) ? uploads.get(path.substring(UPLOADS_PATH.length())) : null;
        if (file != null) {
            send(exchange, 200, contentType(path), file);
            return;
        }
        Reply reply = new Reply(404, status("failed"));
        try {
            Request request = parse(exchange);
            if (path.startsWith(API_PATH)) {
                synchronized (this) {
                    reply = api(path.substring(API_PATH.length()), request);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, status("failed"));
        }
        send(exchange, reply.status(), "application/json; charset=utf-8", GSON.toJson(reply.body()).getBytes(UTF_8));
    }

    private Reply api(String name, Request r) {
        User user = find(state.users, u -> u.token.equals(text(r, "auth_token")));
        boolean teacher = user != null && user.role.equals("teacher");
        JsonArray list = new JsonArray();
        switch (name) {
            case "login": {
                User u = find(state.users, x -> x.email.equalsIgnoreCase(text(r, "email"))
                        && x.password.equals(text(r, "password")));
                return ok(u == null ? json("validity", 0) : json("user_id", u.id, "first_name", u.firstName,
                        "last_name", u.lastName, "email", u.email, "phone", u.phone, "role", u.role, "validity", 1,
                        "token", u.token));
            }
            case "my_wishlist":
                for (int id : user == null ? List.<Integer>of() : state.wishlists.getOrDefault(user.id, List.of())) {
                    Course c = find(state.courses, x -> x.id == id);
                    if (c != null) {
                        JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
                        o.addProperty("thumbnail", url(c.thumbnail));
                        list.add(o);
                    }
                }
                return ok(list);
            case "toggle_wishlist_items": {
                int courseId = number(r, "course_id");
                if (user == null || find(state.courses, c -> c.id == courseId) == null) {
                    return ok(status("failed"));
                }
                List<Integer> wishlist = state.wishlists.computeIfAbsent(user.id, id -> new ArrayList<>());
                if (wishlist.remove(Integer.valueOf(courseId))) {
                    return ok(status("removed"));
                }
                wishlist.add(courseId);
                return ok(status("added"));
            }
            case "assignments":
                for (Assignment a : user == null ? List.<Assignment>of() : state.assignments) {
                    if (a.sectionId == number(r, "subject_id")) {
                        list.add(json("id", a.id, "section_id", a.sectionId, "title", a.title,
                                "description", a.description, "added_date", a.addedDate, "due_date", a.dueDate,
                                "file", a.file.isEmpty() ? "" : url(a.file)));
                    }
                }
                return ok(list);
            case "upload_assignment_multiple": {
                int assignmentId = number(r, "assignment_id");
                List<Part> files = r.files().stream().filter(p -> p.name().equals("file[]")).toList();
                if (user == null || find(state.assignments, a -> a.id == assignmentId) == null || files.isEmpty()) {
                    return ok(status("failed"));
                }
                Answer answer = find(state.answers, a -> a.studentId == user.id && a.assignmentId == assignmentId);
                if (answer == null) {
                    answer = new Answer();
                    answer.studentId = user.id;
                    answer.assignmentId = assignmentId;
                    state.answers.add(answer);
                }
                for (Part file : files) {
                    answer.files.add(store(file));
                }
                return ok(status("success"));
            }
            case "get_my_assignment":
                for (Answer answer : user == null ? List.<Answer>of() : state.answers) {
                    Assignment a = find(state.assignments, x -> x.id == answer.assignmentId);
                    if (answer.studentId == user.id && a != null && a.sectionId == number(r, "subject_id")) {
                        list.add(json("assignment_id", a.id, "title", a.title, "file", urls(answer.files),
                                "mark", answer.mark));
                    }
                }
                return ok(list);
            case "file_report": {
                Assignment a = find(state.assignments, x -> x.id == number(r, "assignment_id"));
                for (Answer answer : teacher && a != null ? state.answers : List.<Answer>of()) {
                    User student = find(state.users, u -> u.id == answer.studentId);
                    if (answer.assignmentId == a.id && student != null) {
                        list.add(json("student_id", String.valueOf(student.id),
                                "name", student.firstName + " " + student.lastName, "title", a.title,
                                "file", urls(answer.files), "mark", answer.mark));
                    }
                }
                return ok(list);
            }
            case "add_assignment_mark": {
                Answer answer = find(state.answers, a -> a.studentId == number(r, "student_id")
                        && a.assignmentId == number(r, "assignment_id"));
                if (!teacher || answer == null) {
                    return ok(status("failed"));
                }
                answer.mark = text(r, "mark");
                return ok(status("success"));
            }
            case "sections_from_ins":
            case "sections_teacher":
                if (!teacher) {
                    return new Reply(403, status("failed"));
                }
                for (Section s : state.sections) {
                    if (s.teacherId != user.id) {
                        continue;
                    }
                    if (name.equals("sections_from_ins")) {
                        list.add(json("id", s.id, "title", s.title));
                    } else {
                        long count = state.assignments.stream().filter(a -> a.sectionId == s.id).count();
                        list.add(json("id", s.id, "title", s.title, "thumbnail", "", "completed_lesson_number", 0,
                                "video_count", String.valueOf(count), "icon", "", "free", "0", "schedule_status", 0,
                                "schedule_date", "", "course_title", s.courseTitle));
                    }
                }
                return ok(list);
            case "assignment_by_section":
                for (Assignment a : teacher ? state.assignments : List.<Assignment>of()) {
                    if (a.sectionId == number(r, "section_id")) {
                        list.add(json("id", a.id, "title", a.title));
                    }
                }
                return ok(list);
            case "add_assignment":
            case "edit_assignment": {
                boolean add = name.equals("add_assignment");
                Assignment a = add ? new Assignment() : find(state.assignments, x -> x.id == number(r, "assignment_id"));
                if (!teacher || a == null || text(r, "title").isBlank() || find(state.sections,
                        s -> s.id == number(r, "section_id") && s.teacherId == user.id) == null) {
                    return ok(status("failed"));
                }
                if (add) {
                    a.id = nextAssignmentId++;
                    a.addedDate = LocalDate.now().toString();
                    a.file = "";
                    state.assignments.add(a);
                }
                a.sectionId = number(r, "section_id");
                a.title = text(r, "title");
                a.description = text(r, "description");
                a.dueDate = text(r, "date");
                r.files().stream().filter(p -> p.name().equals("file")).findFirst()
                        .ifPresent(p -> a.file = store(p));
                return ok(status("success"));
            }
            case "delete_assignment": {
                Assignment a = find(state.assignments, x -> x.id == number(r, "assignment_id"));
                if (!teacher || a == null) {
                    return new Reply(teacher ? 404 : 403, status("failed"));
                }
                state.assignments.remove(a);
                state.answers.removeIf(answer -> answer.assignmentId == a.id);
                return ok(status("success"));
            }
            case "plans_by_auth_token": {
                Plan plan = find(state.plans, p -> p.lessonFileId.equals(text(r, "lesson_file_id")));
                return ok(user == null || plan == null ? status("failed") : json("status", "success",
                        "phone", user.phone, "email", user.email, "razorpay_api_key", "",
                        "course_price", plan.coursePrice, "section_price", plan.sectionPrice));
            }
            case "save_payment_info":
                if (user == null) {
                    return new Reply(403, status("failed"));
                }
                state.payments.add(new Payment(user.id, text(r, "course_id"), text(r, "lesson_file_id"),
                        text(r, "type"), text(r, "razorpayPaymentID")));
                return ok(status("success"));
            default:
                return new Reply(404, status("failed"));
        }
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static String text(Request r, String key) {
        return r.params().getOrDefault(key, "");
    }

    /** The parameter as an int, or -1 when it is missing or not a number. */
    private static int number(Request r, String key) {
        try {
            return Integer.parseInt(text(r, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonObject status(String status) {
        return json("status", status);
    }

    private static String url(String storedName) {
        return UPLOADS_URL + storedName;
    }

    private static JsonArray urls(List<String> storedNames) {
        JsonArray array = new JsonArray();
        storedNames.forEach(name -> array.add(url(name)));
        return array;
    }

    /** Keeps an uploaded file under a new unique name (a counter, then its own name) and returns that name. */
    private String store(Part file) {
        String original = file.filename().replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = ++uploadCount + "-" + (original.isEmpty() ? "file" : original);
        uploads.put(name, file.data());
        return name;
    }

    private static String contentType(String name) {
        return switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase()) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "pdf" -> "application/pdf";
            default -> "application/octet-stream";
        };
    }

    /** Makes a seeded file: a one-page PDF showing its name for a .pdf name, else a 64x64 solid-colour image. */
    private static byte[] generateFile(String name) {
        if (name.toLowerCase().endsWith(".pdf")) {
            String text = "BT /F1 14 Tf 20 100 Td (" + name + ") Tj ET";
            String[] objects = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R"
                            + " /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
            return pdf.toString().getBytes(US_ASCII);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, contentType(name).equals("image/jpeg") ? "jpg" : "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The query parameters, a form body's fields, and for a multipart/form-data body its text fields and file parts. */
    private static Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            query = (query == null ? "" : query + "&") + new String(exchange.getRequestBody().readAllBytes(), US_ASCII);
        }
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        List<Part> files = new ArrayList<>();
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            // Bytes as ISO-8859-1 characters, one to one, so that file parts come back unchanged.
            String body = "\r\n" + new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
            String[] parts = body.split(Pattern.quote("\r\n--" + boundary.group(1)), -1);
            for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
                int split = parts[i].indexOf("\r\n\r\n");
                String headers = split < 0 ? "" : new String(parts[i].substring(0, split).getBytes(ISO_8859_1), UTF_8);
                Matcher name = NAME.matcher(headers);
                Matcher filename = FILENAME.matcher(headers);
                byte[] data = parts[i].substring(split + 4).getBytes(ISO_8859_1);
                if (!name.find()) {
                    continue;
                }
                if (!filename.find()) {
                    params.put(name.group(1), new String(data, UTF_8));
                } else if (!filename.group(1).isEmpty() || data.length > 0) {
                    files.add(new Part(name.group(1), filename.group(1), data));
                }
            }
        }
        return new Request(params, files);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
