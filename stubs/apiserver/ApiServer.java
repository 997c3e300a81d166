// Stand-in for the app's HTTP API server, which cannot be had: a small working server on this
// machine that keeps contacts, communities (loaded from a data file given at its start),
// memberships and notifications, and answers each path that NetworkUtils, MembersActivity and
// SettingsActivity call under /api/v1/. Start: java apiserver.ApiServer PORT COMMUNITIES.json
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static final String BASE = "/api/v1/";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)");

    private final HttpServer server;
    private final Map<String, JSONObject> communities = new LinkedHashMap<>();
    private final Map<String, JSONObject> contacts = new LinkedHashMap<>();
    private final Map<String, JSONObject> notifications = new LinkedHashMap<>();
    private final Map<String, byte[]> attachments = new HashMap<>();

    /** Answers on 127.0.0.1:port (0 picks a free port) with the communities of the data file. */
    public ApiServer(int port, String communitiesFile) throws IOException, JSONException {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(communitiesFile)), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            communities.put(c.getString("id"), c);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One request at a time (the default executor), so the state needs no locks.
        server.createContext(BASE, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("API server on http://127.0.0.1:" + api.getPort() + BASE);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            String[] path = ex.getRequestURI().getPath().substring(BASE.length()).split("/");
            boolean post = "POST".equals(ex.getRequestMethod());
            byte[] request = readAll(ex.getRequestBody());
            body = route(ex, path, post, request);
            if (body == null) {
                status = 404;
                body = new JSONObject().put("status", "error").put("error", "not found");
            }
        } catch (JSONException | RuntimeException e) {
            status = 422;
            body = "{\"status\":\"error\",\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] out = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer for one call: a JSON value, attachment bytes, or null for an unknown path or id. */
    private Object route(HttpExchange ex, String[] path, boolean post, byte[] request) throws JSONException {
        String first = path[0];
        String id = path.length > 1 ? path[1] : null;
        String action = path.length > 2 ? path[2] : "";
        if (post && first.equals("sign_up") && id == null) {
            return signUp(new JSONObject(new String(request, StandardCharsets.UTF_8)));
        } else if (first.equals("communities")) {
            if (id == null) {
                return post ? null : new JSONArray(communities.values());
            }
            JSONObject community = communities.get(id);
            if (community == null || path.length > 3) {
                return null;
            } else if (post && action.equals("join")) {
                return join(community, new JSONObject(new String(request, StandardCharsets.UTF_8)).optString("contact_id"));
            } else if (!post && action.equals("notifications")) {
                return notificationsWhere("community_id", id);
            } else if (!post && action.equals("members")) {
                JSONArray members = new JSONArray();
                for (JSONObject contact : contacts.values()) {
                    if (id.equals(contact.optString("community_id"))) members.put(contact);
                }
                return members;
            }
            return post || !action.isEmpty() ? null : community;
        } else if (first.equals("notifications")) {
            if (post && id == null) {
                return createNotification(ex, request);
            }
            return !post && action.equals("attachment") ? attachments.get(id) : null;
        } else if (first.equals("contacts") && contacts.containsKey(id) && path.length < 4) {
            JSONObject contact = contacts.get(id);
            if (post && action.equals("set_device")) {
                contact.put("registration_id", text(multipart(ex, request).get("registration_id")));
                return new JSONObject().put("status", "success");
            } else if (!post && action.equals("notifications")) {
                return notificationsWhere("contact_id", id);
            }
            return post || !action.isEmpty() ? null : contact;
        }
        return null;
    }

    /** A known email signs in as the same contact, with the name, photo and device given now. */
    private JSONObject signUp(JSONObject data) throws JSONException {
        String email = data.optString("email");
        if (email.isEmpty()) {
            return new JSONObject().put("status", "error").put("error", "email is required");
        }
        JSONObject contact = null;
        for (JSONObject c : contacts.values()) {
            if (email.equalsIgnoreCase(c.getString("email"))) contact = c;
        }
        if (contact == null) {
            contact = new JSONObject().put("id", String.valueOf(contacts.size() + 1)).put("email", email)
                    .put("phone_number", "");
            contacts.put(contact.getString("id"), contact);
        }
        String photo = data.optString("photo");
        contact.put("name", data.optString("name")).put("photo_file_name", photo).put("photo_url", photo)
                .put("registration_id", data.optString("registration_id"));
        return new JSONObject().put("status", "success").put("id", contact.getString("id"));
    }

    /** A contact belongs to one community at a time: joining another one moves it. */
    private JSONObject join(JSONObject community, String contactId) throws JSONException {
        JSONObject contact = contacts.get(contactId);
        if (contact == null) {
            return null;
        }
        contact.put("community_id", community.getString("id"));
        return new JSONObject().put("active", true).put("community_id", community.getString("id"))
                .put("contact_id", contactId).put("notifications", notificationsWhere("community_id", community.getString("id")));
    }

    private Object createNotification(HttpExchange ex, byte[] request) throws JSONException {
        Map<String, byte[]> parts = multipart(ex, request);
        JSONObject contact = contacts.get(text(parts.get("notification[contact_id]")));
        JSONObject community = communities.get(text(parts.get("notification[community_id]")));
        String message = text(parts.get("notification[message]"));
        if (contact == null || community == null || message == null || message.isEmpty()) {
            throw new IllegalArgumentException("contact, community and message are required");
        }
        String replyId = text(parts.get("notification[reply_id]"));
        if (replyId != null && !replyId.isEmpty() && !notifications.containsKey(replyId)) {
            throw new IllegalArgumentException("no notification " + replyId + " to reply to");
        }
        String id = String.valueOf(notifications.size() + 1);
        JSONObject n = new JSONObject().put("id", id)
                .put("community_id", community.getString("id"))
                .put("account_id", community.optString("account_id"))
                .put("contact_id", contact.getString("id"))
                .put("contact", contact.getString("id"))
                .put("contact_name", contact.optString("name"))
                .put("contact_photo", contact.optString("photo_url"))
                .put("reply_id", replyId == null || replyId.isEmpty() ? JSONObject.NULL : replyId)
                .put("message", message)
                .put("sent_at", new SimpleDateFormat("dd/MM/yyyy HH:mma", Locale.US).format(new Date()));
        byte[] attachment = parts.get("notification[attachment]");
        if (attachment != null) {
            attachments.put(id, attachment);
            n.put("attachment", "http://127.0.0.1:" + getPort() + BASE + "notifications/" + id + "/attachment");
        }
        notifications.put(id, n);
        return n;
    }

    private JSONArray notificationsWhere(String key, String value) {
        JSONArray list = new JSONArray();
        for (JSONObject n : notifications.values()) {
            if (value.equals(n.optString(key))) list.put(n);
        }
        return list;
    }

    /** The parts of a multipart/form-data body by name, each as its bytes (text keeps its charset mark). */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (!name.find() || !part.endsWith("\r\n")) {
                continue;
            }
            Matcher charset = CHARSET.matcher(part.substring(0, headersEnd));
            byte[] value = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (charset.find()) {
                value = new String(value, Charset.forName(charset.group(1))).getBytes(StandardCharsets.UTF_8);
            }
            parts.put(name.group(1), value);
        }
        return parts;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
