/*
 * ReplacementServer: the in-process replacement for the app's own server, for the tests. It is no part
 * of the app.
 *
 * A JDK HttpServer on 127.0.0.1 with fastjson; all state in memory; nothing is seeded (no account, no
 * login, no money). It routes by PATH only, whatever host the app's URL named (the app sends everything
 * to the host in the system property pm.server):
 *   /api/v1/<method>        main API (form or multipart body, Authorization header = token, or form "token")
 *   /login/, /api/1/<name>/ old API (form field "token"; errCode/results)
 *   /files/<name>           uploaded recordings and avatars, the default avatar
 *   /download/DxxD-OfflineLib/s_1, s_2   the offline speech pack (a generated placeholder, see Pages)
 *   /payment/pay.html?token=…, /login_help.html, /invite_code_usage.html, /custom_sign.html
 *                           pages the WebViews open
 * What the outside world would report (delivery results, a recipient's reply, template review) is
 * done by the test-callable methods below.
 */
package la.dxxd.pm.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.dxxd.pm.server.State.Fail;
import la.dxxd.pm.server.State.Notice;
import la.dxxd.pm.server.State.Receiver;
import la.dxxd.pm.server.State.User;

public final class ReplacementServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final State state;
    private final MainApi main;
    private final OldApi old;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(url);
        state.files.put("default_avatar.png", new State.StoredFile("image/png", Pages.defaultAvatar()));
        main = new MainApi(state);
        old = new OldApi(state, main);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static ReplacementServer start() {
        try {
            return new ReplacementServer(0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the replacement server", e);
        }
    }

    /** "http://127.0.0.1:<port>", the value for the system property pm.server. */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- in-process API (same handlers as HTTP)

    /** Calls main-API {@code method} ("auth.register", "notification.submit"…) as the HTTP route would; token may be null. */
    public JSONObject call(String method, String token, Map<String, String> params) {
        return callV1(method, token, params, Collections.<byte[]>emptyList());
    }

    /** Like {@link #call} with one file part (a WAV for template.new/edit). */
    public JSONObject upload(String method, String token, Map<String, String> params, byte[] data) {
        return callV1(method, token, params, Collections.singletonList(data));
    }

    private JSONObject callV1(String method, String token, Map<String, String> params, List<byte[]> files) {
        JSONObject answer;
        synchronized (state) {
            answer = main.handle(method, token, copy(params), files);
        }
        if (answer == null) {
            throw new IllegalArgumentException("no such method: " + method);
        }
        return answer;
    }

    /** Calls the old API: name "login" (/login/) or the path part after /api/1/ ("getUsage", "getSMSRecords/new"). */
    public JSONObject callOld(String name, Map<String, String> params) {
        JSONObject answer;
        synchronized (state) {
            answer = old.handle(name, copy(params));
        }
        if (answer == null) {
            throw new IllegalArgumentException("no such old API: " + name);
        }
        return answer;
    }

    private static Map<String, String> copy(Map<String, String> params) {
        return params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
    }

    // ---------------------------------------------------------------- what the outside world reports (test hooks)

    /** The code last "sent" by SMS to {@code phone} while it is still valid (10 minutes), else null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.validCode(phone);
        }
    }

    /**
     * The carrier's delivery report for the receivers of {@code notificationId} with {@code phone} that
     * still wait: delivered, or failed with {@code failedReason} (a default text when null).
     */
    public void deliver(long notificationId, String phone, boolean delivered, String failedReason) {
        synchronized (state) {
            int n = 0;
            for (Receiver r : sentNotice(notificationId).receivers) {
                if (r.phone.equals(phone) && r.status.equals("sending")) {
                    report(r, delivered, failedReason);
                    n++;
                }
            }
            if (n == 0) {
                throw new IllegalArgumentException("no waiting receiver " + phone + " in notification " + notificationId);
            }
        }
    }

    /** A customer shows {@code code} as a payment code and pays with it: ask_for_money then takes it once. */
    public void customerPays(String code) {
        synchronized (state) {
            state.paidCodes.add(code);
        }
    }

    /** The delivery report for every receiver of {@code notificationId} that still waits. */
    public void deliverAll(long notificationId, boolean delivered) {
        synchronized (state) {
            for (Receiver r : sentNotice(notificationId).receivers) {
                if (r.status.equals("sending")) {
                    report(r, delivered, null);
                }
            }
        }
    }

    private Notice sentNotice(long id) {
        Notice n = state.notices.get(id);
        if (n == null) {
            throw new IllegalArgumentException("no notification " + id);
        }
        if (!state.isSent(n)) {
            throw new IllegalStateException("notification " + id + " is delayed until " + State.iso(n.delayedTime));
        }
        return n;
    }

    private static void report(Receiver r, boolean delivered, String failedReason) {
        r.status = delivered ? "success" : "failed";
        r.failedReason = delivered ? null : failedReason != null ? failedReason : "号码为空号或已停机";
    }

    /** A recipient's SMS reply; it goes to the newest notification already sent to {@code phone}. Returns the reply id. */
    public long reply(String phone, String content) {
        synchronized (state) {
            Notice target = null;
            for (Notice n : state.notices.values()) {
                for (Receiver r : n.receivers) {
                    if (r.phone.equals(phone) && state.isSent(n)) {
                        target = n;
                    }
                }
            }
            if (target == null) {
                throw new IllegalArgumentException("nothing was sent to " + phone);
            }
            return addReply(target, phone, content);
        }
    }

    /** A reply from {@code phone} to notification {@code notificationId}. Returns the reply id. */
    public long reply(long notificationId, String phone, String content) {
        synchronized (state) {
            Notice n = sentNotice(notificationId);
            for (Receiver r : n.receivers) {
                if (r.phone.equals(phone)) {
                    return addReply(n, phone, content);
                }
            }
            throw new IllegalArgumentException(phone + " is no receiver of notification " + notificationId);
        }
    }

    private long addReply(Notice n, String phone, String content) {
        State.Reply r = new State.Reply();
        r.id = state.newId();
        r.noticeId = n.id;
        r.phone = phone;
        r.content = content;
        r.type = "sms";
        r.createdAt = state.now();
        n.replies.add(r);
        return r.id;
    }

    /** The review of a recorded voice template: passed ("已通过", it can then be sent) or rejected ("未通过"). */
    public void reviewTemplate(long templateId, boolean passed) {
        synchronized (state) {
            State.Template t = state.templates.get(templateId);
            if (t == null) {
                throw new IllegalArgumentException("no template " + templateId);
            }
            t.reviewStatus = passed ? State.REVIEW_PASSED : State.REVIEW_REJECTED;
        }
    }

    /** The id of the newest notification (any account), or null. */
    public Long lastNotificationId() {
        synchronized (state) {
            Long last = null;
            for (Long id : state.notices.keySet()) {
                last = id;
            }
            return last;
        }
    }

    /** The server's clock (Asia/Shanghai business days): codes expire, delayed sends fall due, "today" moves. */
    public void setClock(Clock clock) {
        synchronized (state) {
            state.clock = clock;
        }
    }

    /** "platform device_token app_version" last reported by personal.update_push_info for {@code phone}, or null. */
    public String pushDevice(String phone) {
        synchronized (state) {
            User u = state.userByPhone(phone);
            return u == null || u.deviceToken == null ? null : u.pushPlatform + " " + u.deviceToken + " " + u.appVersion;
        }
    }

    /** "POST /api/v1/auth.register"… for every HTTP request received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            // The raw request target: a path like "//api/1/getAlipayOrder/" must not be read as a host.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            requests.add(ex.getRequestMethod() + " " + path);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(q < 0 ? null : target.substring(q + 1), params);
            List<byte[]> files = new ArrayList<>();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            List<String> types = ex.getRequestHeaders().get("Content-Type");
            for (String t : types == null ? Collections.<String>emptyList() : types) {
                if (t.toLowerCase().startsWith("multipart/form-data")) {
                    type = t; // Volley may send the form type from getHeaders beside the body's own type
                }
            }
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }

            if (path.startsWith("/api/v1/")) {
                String token = ex.getRequestHeaders().getFirst("Authorization");
                if (token == null || token.trim().isEmpty()) {
                    token = params.get("token");
                }
                JSONObject answer;
                synchronized (state) {
                    answer = main.handle(trim(path.substring("/api/v1/".length())), token, params, files);
                }
                json(ex, answer == null ? 404 : 200, answer != null ? answer : errorAnswer("status", "not_found", "error"));
            } else if (path.equals("/login") || path.equals("/login/") || path.startsWith("/api/1/")) {
                String name = path.startsWith("/api/1/") ? trim(path.substring("/api/1/".length())) : "login";
                JSONObject answer;
                synchronized (state) {
                    answer = old.handle(name, params);
                }
                json(ex, answer == null ? 404 : 200, answer != null ? answer : errorAnswer("errCode", 404, "errMsg"));
            } else if (path.startsWith("/files/")) {
                State.StoredFile f;
                synchronized (state) {
                    f = state.files.get(path.substring("/files/".length()));
                }
                if (f == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, f.contentType, f.data);
                }
            } else if (path.startsWith("/download/DxxD-OfflineLib/")) {
                byte[] pack = Pages.speechPack(path.substring("/download/DxxD-OfflineLib/".length()));
                send(ex, pack == null ? 404 : 200, "application/octet-stream", pack == null ? new byte[0] : pack);
            } else {
                String page;
                synchronized (state) {
                    Long uid = params.get("token") == null ? null : state.tokens.get(params.get("token"));
                    page = Pages.page(path, state, uid == null ? null : state.users.get(uid));
                }
                if (page == null) {
                    send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, errorAnswer("status", "server_error", "error"));
        } finally {
            ex.close();
        }
    }

    private static JSONObject errorAnswer(String codeKey, Object code, String messageKey) {
        JSONObject o = new JSONObject(true);
        o.put(codeKey, code);
        o.put(messageKey, code.equals("server_error") ? "服务器内部错误" : "接口不存在");
        return o;
    }

    private static String trim(String name) {
        return name.replaceAll("^/+|/+$", "");
    }

    private static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new Fail("invalid_param", "请求格式不正确");
            }
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: parts with a filename become uploads, the others form fields (UTF-8). */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, List<byte[]> files) {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null, fileName = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    Matcher n = DISPOSITION_NAME.matcher(line);
                    name = n.find() ? n.group(1) : null;
                    Matcher f = DISPOSITION_FILE.matcher(line);
                    fileName = f.find() ? f.group(1) : null;
                }
            }
            if (fileName != null) {
                files.add(data);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
