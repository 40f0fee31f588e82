// Stand-in for the app's own server, which is not available here. A plain in-memory server that
// speaks the binary protocol of com.zenbefen.android.communication.CommunicationService, for tests
// (same JVM, daemon threads) and manual runs (main). Every reply is computed from what it holds.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frame (big-endian): command (1 byte), message id (2 bytes), then for command 0 (status reply)
 * the code (2 bytes), for any other command the body length (2 bytes) and the UTF-8 body, whose
 * fields are separated by '\0'. Pushes use message id 0. Codes are those of the client's
 * ServerResponse.
 * <p>
 * Devices use the HTTP pin API on {@link #getHttpPort()}: GET /{token}/get/{pin} answers the
 * value as a JSON array, GET /{token}/update/{pin}?value=v and PUT /{token}/update/{pin} with a
 * JSON array store it and push it (command 20) to the sessions that have the project active;
 * GET /{token}/project answers the project. GET /{token}/property/{pin}/{property}?value=v (or
 * PUT with a JSON array) sets a property (label, urls, ...) of the widgets on that pin and pushes
 * it (command 19). A pin is its type letter and index, e.g. "v5". Each call marks the device of
 * the token online, with the time as its connect time; GET /{token}/offline takes it offline. A
 * change of a device's status is pushed (command 71).
 */
public final class ZenbefenServer {

    public static final short OK = 200;
    public static final short ILLEGAL_COMMAND = 2;
    public static final short USER_NOT_REGISTERED = 3;
    public static final short USER_ALREADY_REGISTERED = 4;
    public static final short USER_NOT_AUTHENTICATED = 5;
    public static final short NOT_ALLOWED = 6;
    public static final short NO_ACTIVE_PROJECT = 8;
    public static final short ILLEGAL_COMMAND_BODY = 11;

    /**
     * Energy balance of a new account.
     */
    public static final int INITIAL_ENERGY = 2000;

    /**
     * A mail the server "sent" (password reset, device tokens).
     */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String text;

        Mail(String to, String subject, String text) {
            this.to = to;
            this.subject = subject;
            this.text = text;
        }
    }

    private static final class Account {
        final String login;
        String passwordHash;
        String resetToken;
        int energy = INITIAL_ENERGY;
        final Set<String> purchases = new HashSet<>();
        final JsonObject profile = new JsonObject();
        /**
         * The numbers written to each pin (keyed as in pinsStorage) with their times: {ms, value}.
         */
        final Map<String, List<double[]>> pinHistory = new HashMap<>();

        Account(String login, String passwordHash) {
            this.login = login;
            this.passwordHash = passwordHash;
            profile.add("dashBoards", new JsonArray());
            profile.add("pinsStorage", new JsonObject());
        }
    }

    private static final class Session {
        final Socket socket;
        Account account;
        final Set<Integer> activeProjects = new HashSet<>();

        Session(Socket socket) {
            this.socket = socket;
        }
    }

    private final int requestedPort;
    private final int requestedHttpPort;
    private volatile HttpServer httpServer;
    /**
     * Projects shared by clone code (command 60), as stored in their owner's profile.
     */
    private final Map<String, JsonObject> cloneCodes = new HashMap<>();
    /**
     * Share tokens (commands 28, 29) of the stored projects.
     */
    private final Map<JsonObject, String> shareTokens = new java.util.IdentityHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Mail> mails = new ArrayList<>();
    private volatile ServerSocket serverSocket;

    /**
     * @param port the port to listen on, 0 for any free one
     */
    public ZenbefenServer(int port) {
        this(port, 0);
    }

    /**
     * @param httpPort the port of the HTTP pin API, 0 for any free one
     */
    public ZenbefenServer(int port, int httpPort) {
        this.requestedPort = port;
        this.requestedHttpPort = httpPort;
    }

    public static void main(String[] args) throws Exception {
        ZenbefenServer server = new ZenbefenServer(args.length > 0 ? Integer.parseInt(args[0]) : 9443,
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println("Zenbefen stand-in server on 127.0.0.1:" + server.getPort() + ", HTTP on " + server.getHttpPort());
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        final ServerSocket listener = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        serverSocket = listener;
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedHttpPort), 50);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveHttp(exchange);
            }
        });
        httpServer.start();
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Session session = new Session(listener.accept());
                        sessions.add(session);
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(session);
                            }
                        }, "zb-server-session");
                    }
                } catch (IOException ignored) {
                    // closed by stop()
                }
            }
        }, "zb-server-accept");
    }

    public int getHttpPort() {
        HttpServer server = httpServer;
        return server == null ? -1 : server.getAddress().getPort();
    }

    public int getPort() {
        ServerSocket listener = serverSocket;
        return listener == null ? -1 : listener.getLocalPort();
    }

    public void stop() {
        ServerSocket listener = serverSocket;
        serverSocket = null;
        close(listener);
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        for (Session session : sessions) {
            close(session.socket);
        }
        sessions.clear();
    }

    // WHAT THE SERVER HOLDS (for tests)

    /**
     * An account made as registration makes it, for a test that starts signed up.
     */
    public synchronized void addAccount(String login, String passwordHash) {
        accounts.put(login.toLowerCase(), new Account(login, passwordHash));
    }

    public synchronized boolean hasAccount(String login) {
        return accounts.containsKey(login.toLowerCase());
    }

    /**
     * The stored profile JSON of the account, or null.
     */
    public synchronized String getProfileJson(String login) {
        Account account = accounts.get(login.toLowerCase());
        return account == null ? null : account.profile.toString();
    }

    /**
     * The token of the last reset mail not used yet, or null.
     */
    public synchronized String getResetToken(String email) {
        Account account = accounts.get(email.toLowerCase());
        return account == null ? null : account.resetToken;
    }

    public synchronized List<Mail> getMails() {
        return new ArrayList<>(mails);
    }

    /**
     * A device writes a pin: the value is stored and pushed (command 20) to the sessions of the
     * account that have the project active. Returns false if there is no such account.
     */
    public synchronized boolean pushHardware(String login, int projectId, int deviceId, char pinType, int pin, String value) {
        Account account = accounts.get(login.toLowerCase());
        if (account == null) {
            return false;
        }
        storePin(account, projectId, deviceId, pinType, pin, value);
        String body = projectId + "-" + deviceId + '\0' + pinType + "w\0" + pin + '\0' + value;
        push(account, projectId, null, 20, body);
        return true;
    }

    /**
     * A notification (command 55) to the sessions of the account that have the project active.
     */
    public synchronized void pushNotification(String login, int projectId, String title, String message) {
        Account account = accounts.get(login.toLowerCase());
        if (account != null) {
            push(account, projectId, null, 55, projectId + "\0" + title + '\0' + message);
        }
    }

    // PROTOCOL

    private void serve(Session session) {
        try {
            DataInputStream in = new DataInputStream(session.socket.getInputStream());
            byte[] header = new byte[5];
            while (true) {
                in.readFully(header);
                ByteBuffer buffer = ByteBuffer.wrap(header);
                int command = buffer.get() & 0xFF;
                int messageId = buffer.getShort() & 0xFFFF;
                byte[] body = new byte[buffer.getShort() & 0xFFFF];
                in.readFully(body);
                Object reply;
                try {
                    reply = handle(session, command, new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    // Numbers, JSON or fields the body lacks.
                    reply = ILLEGAL_COMMAND_BODY;
                }
                if (reply instanceof String) {
                    write(session, command, messageId, (String) reply);
                } else {
                    write(session, 0, messageId, (Short) reply);
                }
            }
        } catch (IOException ignored) {
            // client gone or server stopped
        } finally {
            sessions.remove(session);
            close(session.socket);
        }
    }

    /**
     * Returns the status code (Short) or the body (String) of the reply.
     */
    private synchronized Object handle(Session session, int command, String body) {
        String[] f = body.split("\0", -1);
        Account account = session.account;
        switch (command) {
            case 1:
                if (accounts.containsKey(f[0].toLowerCase())) {
                    return USER_ALREADY_REGISTERED;
                }
                account = new Account(f[0], f[1]);
                accounts.put(f[0].toLowerCase(), account);
                return login(session, account);
            case 2:
                account = accounts.get(f[0].toLowerCase());
                if (account == null) {
                    return USER_NOT_REGISTERED;
                }
                return account.passwordHash.equals(f[1]) ? login(session, account) : USER_NOT_AUTHENTICATED;
            case 81:
                return resetPassword(f);
            case 6:
                return OK;
            default:
                break;
        }
        if (account == null) {
            return USER_NOT_AUTHENTICATED;
        }
        JsonObject project;
        switch (command) {
            case 4:
                String profile = account.profile.toString();
                return profile.getBytes(StandardCharsets.UTF_8).length > 0xFFFF ? ILLEGAL_COMMAND_BODY : profile;
            case 32:
                return String.valueOf(account.energy);
            case 33:
                // "amount\0productId\0orderId\0purchaseToken\0purchaseTime"
                int amount = Integer.parseInt(f[0]);
                if (!account.purchases.add(f[3])) {
                    return NOT_ALLOWED;
                }
                account.energy += amount;
                return OK;
            case 21:
                // The project JSON is the field that is an object; any other field is a flag.
                for (String field : f) {
                    if (field.startsWith("{")) {
                        project = JsonParser.parseString(field).getAsJsonObject();
                        assignTokens(project);
                        put(projects(account), project);
                        return OK;
                    }
                }
                return ILLEGAL_COMMAND_BODY;
            case 61:
                // The shared project as it is stored, without its devices' tokens: the client
                // makes its own copy of it (command 21), whose devices get new ones.
                project = cloneCodes.get(body.trim());
                if (project == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                project = project.deepCopy();
                for (JsonElement device : array(project, "devices")) {
                    device.getAsJsonObject().remove("token");
                }
                project.addProperty("isActive", false);
                return project.toString();
            case 3:
                // A clone or share code: the project is copied into this account.
                project = cloneCodes.get(body.trim());
                if (project == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                project = project.deepCopy();
                int newId = 1;
                for (JsonElement element : projects(account)) {
                    newId = Math.max(newId, element.getAsJsonObject().get("id").getAsInt() + 1);
                }
                project.addProperty("id", newId);
                project.addProperty("isActive", false);
                for (JsonElement device : array(project, "devices")) {
                    device.getAsJsonObject().remove("token");
                }
                assignTokens(project);
                projects(account).add(project);
                return OK;
            case 63:
                for (Account owner : accounts.values()) {
                    for (JsonElement element : projects(owner)) {
                        if (deviceByToken(element.getAsJsonObject(), body.trim()) != null) {
                            return element.toString();
                        }
                    }
                }
                return ILLEGAL_COMMAND_BODY;
            case 19:
                return setProperty(session, f);
            case 56:
            case 57:
                JsonObject app = JsonParser.parseString(body).getAsJsonObject();
                if (command == 57) {
                    app.addProperty("id", UUID.randomUUID().toString().substring(0, 8));
                } else if (findApp(account, app.get("id").getAsString()) == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                JsonArray apps = array(account.profile, "apps");
                apps.remove(findApp(account, app.get("id").getAsString()));
                apps.add(app);
                return command == 57 ? app.toString() : (Object) OK;
            case 58:
                return array(account.profile, "apps").remove(findApp(account, body.trim())) ? OK : ILLEGAL_COMMAND_BODY;
            case 7:
            case 8:
                project = project(account, f[0]);
                if (project == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                int projectId = project.get("id").getAsInt();
                if (command == 7) {
                    session.activeProjects.add(projectId);
                } else {
                    session.activeProjects.remove(projectId);
                }
                project.addProperty("isActive", command == 7);
                return OK;
            case 20:
                return hardware(session, body);
            case 10:
                return graphData(account, f);
            default:
                break;
        }
        if (command != 39 && command != 9 && command != 13 && (command < 22 || command > 29) && command != 35 && command != 51 && (command < 42 || command > 48)
                && (command < 59 || command > 62) && (command < 67 || command > 69)) {
            return ILLEGAL_COMMAND;
        }
        // The remaining commands all start with the id of a stored project.
        project = project(account, f[0]);
        if (project == null) {
            return ILLEGAL_COMMAND_BODY;
        }
        JsonObject widget;
        JsonObject device;
        int projectId = project.get("id").getAsInt();
        switch (command) {
            case 22:
                projects(account).remove(project);
                cloneCodes.values().remove(project);
                shareTokens.remove(project);
                JsonObject pins = account.profile.getAsJsonObject("pinsStorage");
                for (String key : new ArrayList<>(pins.keySet())) {
                    if (key.startsWith(projectId + "-")) {
                        pins.remove(key);
                    }
                }
                account.pinHistory.keySet().removeIf(key -> key.startsWith(projectId + "-"));
                for (Session other : sessions) {
                    if (other.account == account) {
                        other.activeProjects.remove(projectId);
                    }
                }
                return OK;
            case 23:
                widget = JsonParser.parseString(f[1]).getAsJsonObject();
                if (find(array(project, "widgets"), widget.get("id").getAsInt()) != null) {
                    return NOT_ALLOWED;
                }
                array(project, "widgets").add(widget);
                // A new widget costs its type's price in the app's widget store.
                account.energy -= com.zenbefen.android.model.enums.WidgetType
                        .valueOf(widget.get("type").getAsString()).getEnergyCost();
                return OK;
            case 25:
                return remove(array(project, "widgets"), Integer.parseInt(f[1])) ? OK : ILLEGAL_COMMAND_BODY;
            case 24:
                put(array(project, "widgets"), JsonParser.parseString(f[1]).getAsJsonObject());
                return OK;
            case 45:
                return array(project, "devices").toString();
            case 59:
                if (findApp(account, f[1]) == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                return mailTokens(account, project, null);
            case 60:
                for (Map.Entry<String, JsonObject> entry : cloneCodes.entrySet()) {
                    if (entry.getValue() == project) {
                        return entry.getKey();
                    }
                }
                String cloneCode = UUID.randomUUID().toString().replace("-", "");
                cloneCodes.put(cloneCode, project);
                return cloneCode;
            case 62:
                // The stored values go out again as pushes, before the status reply.
                String prefix = projectId + "-";
                for (Map.Entry<String, JsonElement> pin : account.profile.getAsJsonObject("pinsStorage").entrySet()) {
                    String[] key = pin.getKey().split("-");
                    if (pin.getKey().startsWith(prefix) && key.length == 3) {
                        String hardware = projectId + "-" + key[1] + '\0' + key[2].charAt(0) + "w\0"
                                + key[2].substring(1) + '\0' + pin.getValue().getAsString();
                        try {
                            write(session, 20, 0, hardware);
                        } catch (IOException e) {
                            close(session.socket);
                        }
                    }
                }
                return OK;
            case 39:
                // The device that holds the scanned token moves into this project (same id).
                for (Account owner : accounts.values()) {
                    for (JsonElement element : projects(owner)) {
                        JsonObject holder = deviceByToken(element.getAsJsonObject(), f[1]);
                        if (holder != null) {
                            array(element.getAsJsonObject(), "devices").remove(holder);
                            put(array(project, "devices"), holder);
                            return OK;
                        }
                    }
                }
                return ILLEGAL_COMMAND_BODY;
            case 35:
                widget = find(array(project, "widgets"), Integer.parseInt(f[1]));
                return widget == null ? ILLEGAL_COMMAND_BODY : widget.toString();
            case 43:
                // The token is the server's: a stored device keeps it, a new one gets one.
                device = JsonParser.parseString(f[1]).getAsJsonObject();
                JsonObject stored = find(array(project, "devices"), device.get("id").getAsInt());
                if (stored != null && stored.has("token")) {
                    device.add("token", stored.get("token"));
                }
                put(array(project, "devices"), device);
                assignTokens(project);
                return OK;
            case 26:
                // Project settings: every field but the id and the parts with commands of their own.
                JsonObject settings = JsonParser.parseString(f[1]).getAsJsonObject();
                for (String key : settings.keySet()) {
                    if (!key.equals("id") && !key.equals("widgets") && !key.equals("devices") && !key.equals("tags")) {
                        project.add(key, settings.get(key));
                    }
                }
                return OK;
            case 27:
                project.addProperty("isShared", Boolean.parseBoolean(f[1]));
                return OK;
            case 28:
            case 29:
                // Share token, only for a shared project; 29 replaces it.
                if (!project.has("isShared") || !project.get("isShared").getAsBoolean()) {
                    return NOT_ALLOWED;
                }
                if (command == 29 || !shareTokens.containsKey(project)) {
                    shareTokens.put(project, UUID.randomUUID().toString().replace("-", ""));
                }
                return shareTokens.get(project);
            case 51:
                // Faces: the apps' copies of this parent project take its widgets.
                for (JsonElement face : projects(account)) {
                    JsonObject child = face.getAsJsonObject();
                    if (child.has("parentId") && child.get("parentId").getAsInt() == projectId) {
                        child.add("widgets", array(project, "widgets").deepCopy());
                    }
                }
                return OK;
            case 13:
                return mailTokens(account, project, f.length > 1 ? Integer.valueOf(f[1]) : null);
            case 9:
                device = find(array(project, "devices"), Integer.parseInt(f[1]));
                if (device == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                device.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                return device.get("token").getAsString();
            case 42:
            case 46:
                // A new device or tag keeps its id unless that id is taken; a device gets a token.
                JsonArray items = array(project, command == 42 ? "devices" : "tags");
                JsonObject item = JsonParser.parseString(f[1]).getAsJsonObject();
                if (item.get("id").getAsInt() < 0 || find(items, item.get("id").getAsInt()) != null) {
                    int nextId = command == 42 ? 0 : 100000;
                    for (JsonElement element : items) {
                        nextId = Math.max(nextId, element.getAsJsonObject().get("id").getAsInt() + 1);
                    }
                    item.addProperty("id", nextId);
                }
                items.add(item);
                assignTokens(project);
                return item.toString();
            case 47:
                item = JsonParser.parseString(f[1]).getAsJsonObject();
                if (find(array(project, "tags"), item.get("id").getAsInt()) == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                put(array(project, "tags"), item);
                return OK;
            case 44:
            case 48:
                return remove(array(project, command == 44 ? "devices" : "tags"), Integer.parseInt(f[1])) ? OK : ILLEGAL_COMMAND_BODY;
            case 67:
            case 68:
            case 69:
                widget = find(array(project, "widgets"), Integer.parseInt(f[1]));
                if (widget == null) {
                    return ILLEGAL_COMMAND_BODY;
                }
                JsonArray templates = array(widget, "templates");
                if (command == 69) {
                    return remove(templates, Integer.parseInt(f[2])) ? OK : ILLEGAL_COMMAND_BODY;
                }
                put(templates, JsonParser.parseString(f[2]).getAsJsonObject());
                return OK;
            default:
                return ILLEGAL_COMMAND;
        }
    }

    private short login(Session session, Account account) {
        session.account = account;
        session.activeProjects.clear();
        return OK;
    }

    /**
     * "0\0email" mails the app's reset link, "zenbefen://restore?token=..&email=..", and
     * "2\0email\0token\0passwordHash" sets the password with the token. An unknown address or a
     * wrong token is answered 6.
     */
    private short resetPassword(String[] f) {
        Account account = accounts.get(f[1].toLowerCase());
        if (account == null) {
            return NOT_ALLOWED;
        }
        if ("0".equals(f[0])) {
            account.resetToken = UUID.randomUUID().toString().replace("-", "");
            mails.add(new Mail(account.login, "Password reset", "Open this link in the app to set a new password: "
                    + "zenbefen://restore?token=" + account.resetToken
                    + "&email=" + URLEncoder.encode(account.login, StandardCharsets.UTF_8)));
            return OK;
        } else if ("2".equals(f[0])) {
            if (account.resetToken == null || !account.resetToken.equals(f[2])) {
                return NOT_ALLOWED;
            }
            account.passwordHash = f[3];
            account.resetToken = null;
            return OK;
        }
        return ILLEGAL_COMMAND_BODY;
    }

    /**
     * "projectId-deviceId\0<type>w\0pin\0value": stored, then passed on to the account's other
     * sessions that have the project active. The project must be active in this session.
     */
    private short hardware(Session session, String body) {
        String[] f = body.split("\0", 4);
        String[] target = f[0].split("-");
        int projectId = Integer.parseInt(target[0]);
        if (target.length == 1 && f.length == 3) {
            // "projectId\0selectorId\0deviceId": a device selector now points at that device.
            JsonObject project = project(session.account, f[0]);
            return project != null && find(array(project, "widgets"), Integer.parseInt(f[1])) != null
                    && find(array(project, "devices"), Integer.parseInt(f[2])) != null ? OK : ILLEGAL_COMMAND_BODY;
        }
        if (f[1].length() != 2 || f[1].charAt(1) != 'w') {
            return ILLEGAL_COMMAND_BODY;
        }
        if (!session.activeProjects.contains(projectId)) {
            return NO_ACTIVE_PROJECT;
        }
        int deviceId = target.length > 1 ? Integer.parseInt(target[1]) : 0;
        storePin(session.account, projectId, deviceId, f[1].charAt(0), Integer.parseInt(f[2]), f[3]);
        push(session.account, projectId, session, 20, body);
        return OK;
    }

    /**
     * "projectId-deviceId\0property\0value": the property is set on the device's widgets that
     * have it, and passed on (command 19, with each widget's pin) to the account's other sessions
     * with the project active.
     */
    private short setProperty(Session session, String[] f) {
        String[] target = f[0].split("-");
        JsonObject project = project(session.account, target[0]);
        if (project == null || f.length < 3) {
            return ILLEGAL_COMMAND_BODY;
        }
        int deviceId = target.length > 1 ? Integer.parseInt(target[1]) : 0;
        for (JsonElement element : array(project, "widgets")) {
            JsonObject widget = element.getAsJsonObject();
            int widgetTarget = widget.has("targetId") ? widget.get("targetId").getAsInt() : 0;
            if (widgetTarget == deviceId && widget.has(f[1])) {
                widget.addProperty(f[1], f[2]);
                if (pinName(widget) != null) {
                    push(session.account, project.get("id").getAsInt(), session, 19,
                            f[0] + '\0' + pinName(widget) + '\0' + f[1] + '\0' + f[2]);
                }
            }
        }
        return OK;
    }

    /**
     * A device sets a property of the widgets on its pin ("v7"): those that hold it as text or a
     * list keep it, and it is pushed (command 19, "projectId-deviceId\0pin\0property\0value") to
     * the sessions that have the project active.
     */
    private void setPinProperty(Account account, JsonObject project, int deviceId, String pin, String property, String value) {
        int projectId = project.get("id").getAsInt();
        for (JsonElement element : array(project, "widgets")) {
            JsonObject widget = element.getAsJsonObject();
            int widgetTarget = widget.has("targetId") ? widget.get("targetId").getAsInt() : 0;
            if (widgetTarget != deviceId || !pin.equalsIgnoreCase(pinName(widget))) {
                continue;
            }
            JsonElement old = widget.get(property);
            if (old != null && old.isJsonArray()) {
                JsonArray parts = new JsonArray();
                for (String part : value.split("\0", -1)) {
                    parts.add(part);
                }
                widget.add(property, parts);
            } else if (old == null || old.isJsonPrimitive() && old.getAsJsonPrimitive().isString()) {
                widget.addProperty(property, value);
            }
        }
        push(account, projectId, null, 19, projectId + "-" + deviceId + '\0' + pin + '\0' + property + '\0' + value);
    }

    /** The widget's pin as the pin API names it ("v7"), or null for a widget without one. */
    private static String pinName(JsonObject widget) {
        JsonElement type = widget.get("pinType");
        return type == null || type.isJsonNull() || !widget.has("pin") ? null
                : Character.toLowerCase(type.getAsString().charAt(0)) + widget.get("pin").getAsString();
    }

    private static void assignTokens(JsonObject project) {
        for (JsonElement device : array(project, "devices")) {
            JsonObject object = device.getAsJsonObject();
            if (!object.has("token") || object.get("token").isJsonNull() || object.get("token").getAsString().isEmpty()) {
                object.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            }
        }
    }

    private static JsonObject deviceByToken(JsonObject project, String token) {
        for (JsonElement device : array(project, "devices")) {
            JsonObject object = device.getAsJsonObject();
            if (object.has("token") && !object.get("token").isJsonNull() && token.equals(object.get("token").getAsString())) {
                return object;
            }
        }
        return null;
    }

    private static JsonObject findApp(Account account, String appId) {
        for (JsonElement element : array(account.profile, "apps")) {
            if (appId.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // HTTP PIN API

    private void serveHttp(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status = 404;
        String reply = "";
        synchronized (this) {
            Account owner = null;
            JsonObject project = null;
            JsonObject device = null;
            for (Account account : accounts.values()) {
                for (JsonElement element : projects(account)) {
                    if (path.length > 2 && device == null) {
                        device = deviceByToken(element.getAsJsonObject(), path[1]);
                        project = element.getAsJsonObject();
                        owner = account;
                    }
                }
            }
            if (device != null) {
                // A call with the device's token is the device connecting: it is online from that
                // time, which the app reads from the profile and the device list like any change,
                // and is pushed (command 71) when it was not. "offline" takes it offline.
                String now = "offline".equals(path[2]) ? "OFFLINE" : "ONLINE";
                if (!device.has("status") || !now.equals(device.get("status").getAsString())) {
                    push(owner, project.get("id").getAsInt(), null, 71,
                            project.get("id").getAsInt() + "-" + device.get("id").getAsInt() + '\0' + now);
                }
                device.addProperty("status", now);
                device.addProperty(now.equals("ONLINE") ? "connectTime" : "disconnectTime", System.currentTimeMillis());
            }
            if (device == null) {
                status = 400;
                reply = "\"Invalid token.\"";
            } else if ("project".equals(path[2]) || "offline".equals(path[2])) {
                status = 200;
                reply = "offline".equals(path[2]) ? "" : project.toString();
            } else if ((path.length == 4 || path.length == 5 && "property".equals(path[2])) && path[3].length() > 1) {
                int projectId = project.get("id").getAsInt();
                int deviceId = device.get("id").getAsInt();
                char pinType = path[3].charAt(0);
                int pin = Integer.parseInt(path[3].substring(1));
                if ("get".equals(path[2])) {
                    JsonElement value = owner.profile.getAsJsonObject("pinsStorage").get(projectId + "-" + deviceId + "-" + path[3]);
                    JsonArray values = new JsonArray();
                    if (value != null) {
                        for (String part : value.getAsString().split("\0", -1)) {
                            values.add(part);
                        }
                    }
                    status = value == null ? 400 : 200;
                    reply = value == null ? "\"Requested pin doesn't exist in the app.\"" : values.toString();
                } else if ("update".equals(path[2]) || "property".equals(path[2])) {
                    String value = null;
                    if ("PUT".equals(exchange.getRequestMethod())) {
                        List<String> parts = new ArrayList<>();
                        for (JsonElement part : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                                StandardCharsets.UTF_8)).getAsJsonArray()) {
                            parts.add(part.getAsString());
                        }
                        value = String.join("\0", parts);
                    } else if (exchange.getRequestURI().getRawQuery() != null
                            && exchange.getRequestURI().getRawQuery().startsWith("value=")) {
                        value = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(6), "UTF-8");
                    }
                    if (value != null && path.length == 5) {
                        setPinProperty(owner, project, deviceId, path[3], path[4], value);
                        status = 200;
                    } else if (value != null) {
                        storePin(owner, projectId, deviceId, pinType, pin, value);
                        push(owner, projectId, null, 20, projectId + "-" + deviceId + '\0' + pinType + "w\0" + pin + '\0' + value);
                        status = 200;
                    } else {
                        status = 400;
                    }
                }
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private short mailTokens(Account account, JsonObject project, Integer deviceId) {
        StringBuilder text = new StringBuilder();
        for (JsonElement element : array(project, "devices")) {
            JsonObject device = element.getAsJsonObject();
            if (deviceId == null || device.get("id").getAsInt() == deviceId) {
                text.append(device.has("name") ? device.get("name").getAsString() : "Device")
                        .append(": ").append(device.has("token") ? device.get("token").getAsString() : "").append('\n');
            }
        }
        if (text.length() == 0) {
            return ILLEGAL_COMMAND_BODY;
        }
        mails.add(new Mail(account.login, "Auth Token for " + (project.has("name") ? project.get("name").getAsString() : ""), text.toString()));
        return OK;
    }

    /**
     * Same key as the client's PinStorage: "projectId-deviceId-" + pin type letter + pin index.
     */
    private static void storePin(Account account, int projectId, int deviceId, char pinType, int pin, String value) {
        String key = projectId + "-" + deviceId + "-" + pinType + pin;
        account.profile.getAsJsonObject("pinsStorage").addProperty(key, value);
        try {
            double number = Double.parseDouble(value);
            account.pinHistory.computeIfAbsent(key, k -> new ArrayList<>()).add(new double[]{System.currentTimeMillis(), number});
        } catch (NumberFormatException ignored) {
            // only numbers go into graphs
        }
    }

    /**
     * "projectId\0widgetId\0period\0page": the history of a SuperGraph. Page n is the period that ends
     * n periods before now. For each data stream, the values written to its pin on its target in that
     * time are folded per point of the period (from the page's start) by the stream's function, then
     * packed big-endian as the client reads them: an int (the number of streams), then per stream an
     * int count and that many pairs of a double value and a long time (the point's start). The body
     * is that, Base64-encoded; when no stream has a value the answer is OK without a body.
     */
    private Object graphData(Account account, String[] f) {
        JsonObject project = project(account, f[0]);
        JsonObject widget = project == null ? null : find(array(project, "widgets"), Integer.parseInt(f[1]));
        // The app's graph periods: a page is count points, each one step of the period's granularity.
        com.zenbefen.android.model.enums.GraphPeriod period = null;
        for (com.zenbefen.android.model.enums.GraphPeriod known : com.zenbefen.android.model.enums.GraphPeriod.values()) {
            if (known.tag.equals(f[2])) {
                period = known;
            }
        }
        if (widget == null || period == null) {
            return ILLEGAL_COMMAND_BODY;
        }
        long step = period.granularity.scale;
        long count = period.count;
        long end = System.currentTimeMillis() - step * count * Integer.parseInt(f[3]);
        long start = end - step * count;
        JsonArray streams = array(widget, "dataStreams");
        List<java.util.TreeMap<Long, List<Double>>> points = new ArrayList<>();
        int size = 4;
        for (JsonElement element : streams) {
            JsonObject stream = element.getAsJsonObject();
            JsonObject pin = stream.has("pin") ? stream.getAsJsonObject("pin") : new JsonObject();
            java.util.TreeMap<Long, List<Double>> folded = new java.util.TreeMap<>();
            if (pin.has("pinType") && pin.has("pin")) {
                String key = project.get("id").getAsInt() + "-" + (stream.has("targetId") ? stream.get("targetId").getAsInt() : 0) + "-"
                        + Character.toLowerCase(pin.get("pinType").getAsString().charAt(0)) + pin.get("pin").getAsInt();
                for (double[] written : account.pinHistory.getOrDefault(key, new ArrayList<>())) {
                    long ts = (long) written[0];
                    if (ts >= start && ts < end) {
                        folded.computeIfAbsent(start + (ts - start) / step * step, k -> new ArrayList<>()).add(written[1]);
                    }
                }
            }
            points.add(folded);
            size += 4 + 16 * folded.size();
        }
        if (size == 4 + 4 * streams.size()) {
            return OK;
        }
        ByteBuffer data = ByteBuffer.allocate(size).putInt(streams.size());
        for (int i = 0; i < streams.size(); i++) {
            JsonObject stream = streams.get(i).getAsJsonObject();
            String function = stream.has("functionType") ? stream.get("functionType").getAsString() : "AVG";
            data.putInt(points.get(i).size());
            for (Map.Entry<Long, List<Double>> point : points.get(i).entrySet()) {
                data.putDouble(fold(function, point.getValue())).putLong(point.getKey());
            }
        }
        String body = java.util.Base64.getEncoder().encodeToString(data.array());
        return body.length() > 0xFFFF ? ILLEGAL_COMMAND_BODY : body;
    }

    /**
     * One graph point from the values in its time: MIN, MAX, SUM, COUNT, MED (the middle value, or
     * the mean of the two middle ones) or else AVG.
     */
    private static double fold(String function, List<Double> values) {
        List<Double> sorted = new ArrayList<>(values);
        java.util.Collections.sort(sorted);
        double sum = 0;
        for (double value : sorted) {
            sum += value;
        }
        int n = sorted.size();
        switch (function) {
            case "MIN":
                return sorted.get(0);
            case "MAX":
                return sorted.get(n - 1);
            case "SUM":
                return sum;
            case "COUNT":
                return n;
            case "MED":
                return (sorted.get((n - 1) / 2) + sorted.get(n / 2)) / 2;
            default:
                return sum / n;
        }
    }

    private void push(Account account, int projectId, Session except, int command, String body) {
        for (Session session : sessions) {
            if (session != except && session.account == account && session.activeProjects.contains(projectId)) {
                try {
                    write(session, command, 0, body);
                } catch (IOException e) {
                    close(session.socket);
                }
            }
        }
    }

    // JSON

    private static JsonArray projects(Account account) {
        return account.profile.getAsJsonArray("dashBoards");
    }

    private static JsonObject project(Account account, String id) {
        return find(projects(account), Integer.parseInt(id.trim()));
    }

    private static JsonArray array(JsonObject owner, String key) {
        if (!owner.has(key) || !owner.get(key).isJsonArray()) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Replaces the element with the same id, or adds it.
     */
    private static void put(JsonArray array, JsonObject item) {
        int id = item.get("id").getAsInt();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                array.set(i, item);
                return;
            }
        }
        array.add(item);
    }

    private static boolean remove(JsonArray array, int id) {
        JsonObject item = find(array, id);
        return item != null && array.remove(item);
    }

    // SOCKETS

    private static void write(Session session, int command, int messageId, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(5 + bytes.length);
        frame.put((byte) command).putShort((short) messageId).putShort((short) bytes.length).put(bytes);
        send(session, frame.array());
    }

    private static void write(Session session, int command, int messageId, short code) throws IOException {
        send(session, ByteBuffer.allocate(5).put((byte) command).putShort((short) messageId).putShort(code).array());
    }

    private static void send(Session session, byte[] frame) throws IOException {
        synchronized (session.socket) {
            OutputStream out = session.socket.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    private static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
