package la.dxxd.pm.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The replacement server's memory: accounts, tokens, SMS codes, templates, notifications with their
 * receivers and replies, money (balance in cents, SMS credits), collections and
 * uploaded files, plus the business rules both API families share. Every access runs under the
 * server's lock (ReplacementServer synchronizes on this object).
 */
final class State {

    /** A refused request: {@code code} becomes "status" (main API), the message is shown to the user. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class StoredFile {
        final String contentType;
        final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final class Company {
        final long id;
        final String name;

        Company(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class User {
        long id;
        String phone;
        String username;          // old API login name (null for accounts made by the main API)
        String passwordMd5;       // lower-case hex MD5 of the password
        String nickname;
        Long companyId;
        String companyText;       // old API registration types the company as free text
        String inviteCode;
        String avatarFile;        // name under /files/, null = default avatar
        long balanceCents;
        int credits;
        final List<String> posterPhones = new ArrayList<>();
        String pushPlatform, deviceToken, appVersion;
    }

    static final class Template {
        long id;
        long userId;
        String type;              // sms | voice_text | voice_file
        String title = "";
        String content;           // text, or the URL of the uploaded wav for voice_file
        String reviewStatus;
        Integer length;           // seconds, voice_file only (when the WAV header gives it)
    }

    static final class Receiver {
        long id;
        String phone;
        String wdNumber = "";
        String status = "sending"; // sending | success | failed
        String failedReason;
    }

    static final class Reply {
        long id;
        long noticeId;
        String phone;
        String content;
        String type;
        OffsetDateTime createdAt;
    }

    static final class Notice {
        long id;
        long userId;
        String type;              // sms, wdsms, voice_text, wdvoice_text, voice_file, wdvoice_file
        String content;
        String voiceTitle;
        OffsetDateTime createdAt;
        OffsetDateTime delayedTime;
        boolean deleted;
        int consumedCredits;
        int lastViewedReplies;
        final List<Receiver> receivers = new ArrayList<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static final class Collection {
        long id;
        long userId;
        String tradeNo;
        long cents;
        String note = "";
        OffsetDateTime createdAt;
    }

    static final class SmsCode {
        String code;
        OffsetDateTime sentAt;
    }

    // ---------------------------------------------------------------- rules (one place)

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** SMS package price: 0.1 yuan per SMS credit, i.e. 10 cents per credit (30 yuan = 300 credits). */
    static final long CENTS_PER_CREDIT = 10;
    /** One SMS credit covers up to 50 characters (the template editor tells the user the same). */
    static final int CHARS_PER_CREDIT = 50;
    static final int PAGE_SIZE = 25;
    static final int CODE_VALID_MINUTES = 10;
    static final int CODE_RESEND_SECONDS = 60;
    static final String REVIEW_PENDING = "审核中", REVIEW_PASSED = "已通过", REVIEW_REJECTED = "未通过";

    static final Pattern PHONE = Pattern.compile("1\\d{10}");

    // ---------------------------------------------------------------- data

    final String baseUrl;
    Clock clock = Clock.system(ZONE);
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    final List<Company> companies = new ArrayList<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    final Map<Long, Template> templates = new LinkedHashMap<>();
    final Map<Long, Notice> notices = new LinkedHashMap<>();
    final Map<Long, Collection> collections = new LinkedHashMap<>();
    final Set<String> usedPayCodes = new HashSet<>();
    /** Payment codes that a customer has shown and paid (ReplacementServer.customerPays). */
    final Set<String> paidCodes = new HashSet<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        String[] names = {"顺丰速运", "圆通速递", "中通快递", "申通快递", "韵达快递", "百世汇通", "天天快递", "邮政EMS",
                "京东物流", "宅急送"};
        for (int i = 0; i < names.length; i++) {
            companies.add(new Company(i + 1, names[i]));
        }
    }

    long newId() {
        return nextId++;
    }

    OffsetDateTime now() {
        return OffsetDateTime.now(clock).withNano(0);
    }

    LocalDate today() {
        return now().atZoneSameInstant(ZONE).toLocalDate();
    }

    static String iso(OffsetDateTime t) {
        return t == null ? null : t.atZoneSameInstant(ZONE).toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    static String plain(OffsetDateTime t) {
        return t.atZoneSameInstant(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static LocalDate localDate(OffsetDateTime t) {
        return t.atZoneSameInstant(ZONE).toLocalDate();
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String require(Map<String, String> p, String name, String message) {
        String v = p.get(name);
        if (empty(v)) {
            throw new Fail("invalid_param", message);
        }
        return v.trim();
    }

    static String phone(String raw, String message) {
        String v = raw == null ? "" : raw.replace(" ", "").replace("-", "");
        if (!PHONE.matcher(v).matches()) {
            throw new Fail("invalid_phone", message);
        }
        return v;
    }

    static long parseId(String raw, String what) {
        try {
            return Long.parseLong(raw.trim());
        } catch (RuntimeException e) {
            throw new Fail("not_found", what + "不存在");
        }
    }

    /** Parses a yuan amount ("30", "30.0", "9.99") into cents; refuses empty, non-numbers, ≤ 0 and more than 2 decimals. */
    static long cents(String raw) {
        if (empty(raw)) {
            throw new Fail("invalid_amount", "请输入金额");
        }
        BigDecimal v;
        try {
            v = new BigDecimal(raw.trim());
        } catch (NumberFormatException e) {
            throw new Fail("invalid_amount", "金额格式不正确");
        }
        if (v.signum() <= 0) {
            throw new Fail("invalid_amount", "金额必须大于0");
        }
        if (v.stripTrailingZeros().scale() > 2) {
            throw new Fail("invalid_amount", "金额最多保留两位小数");
        }
        return v.movePointRight(2).longValueExact();
    }

    static BigDecimal yuan(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    /** SMS credits bought by {@code cents}; the amount must buy whole credits. */
    static int creditsFor(long cents) {
        if (cents % CENTS_PER_CREDIT != 0) {
            throw new Fail("invalid_amount", "短信套餐按0.1元一条计价，金额须为0.1元的整数倍");
        }
        return (int) (cents / CENTS_PER_CREDIT);
    }

    // ---------------------------------------------------------------- accounts

    User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token.trim());
        if (id == null || !users.containsKey(id)) {
            throw new Fail("unauthorized", "登录已失效，请重新登录");
        }
        return users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    String newToken(User u) {
        String t = randomHex(16);
        tokens.put(t, u.id);
        return t;
    }

    Company company(Long id) {
        for (Company c : companies) {
            if (id != null && c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Sends a new code to the phone {@code raw} (both APIs) and answers the message the user sees. */
    String sendCode(String raw) {
        String phone = phone(raw, "请输入11位手机号");
        SmsCode last = smsCodes.get(phone);
        if (last != null && last.sentAt.plusSeconds(CODE_RESEND_SECONDS).isAfter(now())) {
            throw new Fail("too_frequent", "验证码发送过于频繁，请" + CODE_RESEND_SECONDS + "秒后再试");
        }
        SmsCode c = new SmsCode();
        c.code = randomDigits(6);
        c.sentAt = now();
        smsCodes.put(phone, c);
        return "验证码已发送至" + mask(phone);
    }

    String validCode(String phone) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.sentAt.plusMinutes(CODE_VALID_MINUTES).isBefore(now())) {
            return null;
        }
        return c.code;
    }

    /** Checks and consumes the code sent to {@code phone}. */
    void useCode(String phone, String code) {
        String valid = validCode(phone);
        if (empty(code)) {
            throw new Fail("invalid_code", "请输入验证码");
        }
        if (valid == null) {
            throw new Fail("invalid_code", "验证码已失效，请重新获取");
        }
        if (!valid.equals(code.trim())) {
            throw new Fail("invalid_code", "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /**
     * Registration's last steps for both APIs: refuses a registered phone and an unknown invite code
     * (an empty one is fine), consumes the SMS code and creates the account.
     */
    User createUser(String phone, String passwordMd5, String inviteCode, String smsCode) {
        if (userByPhone(phone) != null) {
            throw new Fail("phone_registered", "该手机号已注册，请直接登录");
        }
        boolean invited = empty(inviteCode);
        for (User x : users.values()) {
            invited = invited || x.inviteCode.equalsIgnoreCase(inviteCode.trim());
        }
        if (!invited) {
            throw new Fail("invalid_invite_code", "邀请码无效");
        }
        useCode(phone, smsCode);
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.passwordMd5 = passwordMd5;
        u.nickname = "快递员" + phone.substring(7);
        u.inviteCode = "DX" + (1000 + u.id);
        u.posterPhones.add(phone);
        users.put(u.id, u);
        return u;
    }

    static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Fail("invalid_password", "密码长度应为6-20位");
        }
    }

    String logistics(User u) {
        Company c = company(u.companyId);
        return c != null ? c.name : (u.companyText == null ? "" : u.companyText);
    }

    String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    String storeFile(String prefix, String ext, String contentType, byte[] data) {
        String name = prefix + newId() + "-" + randomHex(4) + "." + ext;
        files.put(name, new StoredFile(contentType, data));
        return name;
    }

    /** Messages (receivers) the user sent today, deleted notifications included. */
    int todaySent(User u) {
        int n = 0;
        for (Notice x : notices.values()) {
            if (x.userId == u.id && localDate(x.createdAt).equals(today())) {
                n += x.receivers.size();
            }
        }
        return n;
    }

    JSONObject personalInfo(User u) {
        JSONObject o = new JSONObject(true);
        o.put("nickname", u.nickname);
        o.put("logistics", logistics(u));
        o.put("today_sent", todaySent(u));
        o.put("sms_credit", u.credits);
        o.put("avatar_url", fileUrl(u.avatarFile == null ? "default_avatar.png" : u.avatarFile));
        o.put("phone", u.phone);
        o.put("invite_code", u.inviteCode);
        return o;
    }

    // ---------------------------------------------------------------- templates

    Template template(User u, String rawId) {
        if (empty(rawId)) {
            throw new Fail("not_found", "模板不存在");
        }
        Template t = templates.get(parseId(rawId, "模板"));
        if (t == null || t.userId != u.id) {
            throw new Fail("not_found", "模板不存在");
        }
        return t;
    }

    JSONObject templateJson(Template t) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.id);
        o.put("title", t.title);
        o.put("content", t.content);
        o.put("template_type", t.type);
        o.put("review_status", t.reviewStatus);
        if (t.length != null) {
            o.put("length", t.length);
        }
        return o;
    }

    /** Length in whole seconds (rounded) from a PCM WAV header, or null when the header says nothing usable. */
    static Integer wavSeconds(byte[] d) {
        if (d.length < 12 || !new String(d, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(d, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            return null;
        }
        long byteRate = 0;
        int pos = 12;
        while (pos + 8 <= d.length) {
            String id = new String(d, pos, 4, StandardCharsets.US_ASCII);
            long size = le(d, pos + 4, 4);
            if (id.equals("fmt ") && pos + 20 <= d.length) {
                byteRate = le(d, pos + 16, 4); // after format (2), channels (2), sample rate (4)
            } else if (id.equals("data")) {
                long dataSize = Math.min(size, d.length - pos - 8L);
                return byteRate <= 0 ? null : (int) Math.round((double) dataSize / byteRate);
            }
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    static boolean isWav(byte[] d) {
        return d.length >= 12 && new String(d, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(d, 8, 4, StandardCharsets.US_ASCII).equals("WAVE");
    }

    private static long le(byte[] d, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (d[off + i] & 0xff);
        }
        return v;
    }

    // ---------------------------------------------------------------- notifications

    /** An 11-digit phone or its last 4 digits, as both APIs' searches take it. */
    static String phoneQuery(String raw) {
        String q = raw == null ? "" : raw.replace(" ", "");
        if (!q.matches("\\d{11}|\\d{4}")) {
            throw new Fail("invalid_phone", "请输入11位手机号或4位尾号");
        }
        return q;
    }

    static boolean phoneMatches(String query, String phone) {
        return query.length() == 11 ? phone.equals(query) : phone.endsWith(query);
    }

    static boolean isSmsType(String type) {
        return type.endsWith("sms");
    }

    /** Credits one receiver costs: SMS and text-to-speech: 1 per started 50 characters; a recorded voice file: 1. */
    static int creditsPerReceiver(String type, String content) {
        if (type.endsWith("voice_file")) {
            return 1;
        }
        return Math.max(1, (content.length() + CHARS_PER_CREDIT - 1) / CHARS_PER_CREDIT);
    }

    /**
     * Creates a notification, charging the user's credits for every receiver up front (nothing is
     * refunded when a receiver later fails). {@code destinations} entries are "phone" or "wd:phone".
     */
    Notice submit(User u, String type, List<String> destinations, String content, OffsetDateTime delayed,
                  String voiceTitle) {
        if (destinations.isEmpty()) {
            throw new Fail("invalid_param", "请添加发送的号码");
        }
        if (empty(content)) {
            throw new Fail("invalid_param", "请选择模板");
        }
        boolean wd = type.startsWith("wd");
        Notice n = new Notice();
        for (String item : destinations) {
            String d = item.replace(" ", "");
            Receiver r = new Receiver();
            int colon = d.lastIndexOf(':');
            if (colon >= 0) {
                // A pickup number is kept only where the type carries one.
                r.wdNumber = wd ? d.substring(0, colon) : "";
                d = d.substring(colon + 1);
            }
            if (wd && r.wdNumber.isEmpty()) {
                throw new Fail("invalid_param", "号码缺少取货号：" + d);
            }
            r.phone = phone(d, "号码格式错误：" + item);
            n.receivers.add(r);
        }
        int cost = creditsPerReceiver(type, content) * n.receivers.size();
        if (cost > u.credits) {
            throw new Fail("no_credit", "短信条数不足（本次需要" + cost + "条，剩余" + u.credits + "条），请先充值");
        }
        if (delayed != null && !delayed.isAfter(now())) {
            throw new Fail("invalid_delayed_time", "定时发送的时间必须晚于当前时间");
        }
        u.credits -= cost;
        n.id = newId();
        for (Receiver r : n.receivers) {
            r.id = newId();
        }
        n.userId = u.id;
        n.type = type;
        n.content = content;
        n.voiceTitle = voiceTitle;
        n.createdAt = now();
        n.delayedTime = delayed;
        n.consumedCredits = cost;
        notices.put(n.id, n);
        return n;
    }

    boolean isSent(Notice n) {
        return n.delayedTime == null || !n.delayedTime.isAfter(now());
    }

    /** sending while a receiver waits (or a delayed send is not due), failed when every receiver failed, else success. */
    String status(Notice n) {
        if (!isSent(n)) {
            return "sending";
        }
        boolean anySuccess = false;
        for (Receiver r : n.receivers) {
            if (r.status.equals("sending")) {
                return "sending";
            }
            anySuccess |= r.status.equals("success");
        }
        return anySuccess ? "success" : "failed";
    }

    Notice notice(User u, String rawId) {
        if (empty(rawId)) {
            throw new Fail("not_found", "通知不存在");
        }
        Notice n = notices.get(parseId(rawId, "通知"));
        if (n == null || n.userId != u.id || n.deleted) {
            throw new Fail("not_found", "通知不存在");
        }
        return n;
    }

    List<Notice> noticesOf(User u) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (n.userId == u.id && !n.deleted) {
                list.add(0, n);
            }
        }
        return list;
    }

    JSONObject noticeJson(Notice n) {
        JSONObject o = new JSONObject(true);
        o.put("id", n.id);
        o.put("created_at", iso(n.createdAt));
        o.put("content", n.content);
        o.put("message_type", n.type);
        String status = status(n);
        o.put("status", status);
        if (status.equals("failed")) {
            String reason = "全部号码发送失败";
            for (Receiver r : n.receivers) {
                if (!empty(r.failedReason)) {
                    reason = r.failedReason;
                    break;
                }
            }
            o.put("failed_reason", reason);
        }
        o.put("is_delayed_message", n.delayedTime != null);
        o.put("is_delay_sent", n.delayedTime != null && isSent(n));
        if (n.delayedTime != null) {
            o.put("delayed_time", iso(n.delayedTime));
        }
        o.put("last_viewed_replies_count", n.lastViewedReplies);
        o.put("replies_count", n.replies.size());
        o.put("phones_count", n.receivers.size());
        o.put("icon_type", isSmsType(n.type) ? "sms" : "voice");
        o.put("icon_text", isSmsType(n.type) ? "短信" : n.type.endsWith("voice_file") ? "录音" : "语音");
        if (n.voiceTitle != null) {
            o.put("voice_file_title", n.voiceTitle);
        }
        o.put("consumed_credits", n.consumedCredits);
        return o;
    }

    static JSONObject receiverJson(Receiver r) {
        JSONObject o = new JSONObject(true);
        o.put("id", r.id);
        o.put("phone", r.phone);
        o.put("status", r.status);
        o.put("wd_number", r.wdNumber);
        o.put("has_wd_number", !r.wdNumber.isEmpty());
        if (r.failedReason != null) {
            o.put("failed_reason", r.failedReason);
        }
        return o;
    }

    static JSONObject replyJson(Reply r) {
        JSONObject o = new JSONObject(true);
        o.put("id", r.id);
        o.put("message_id", r.noticeId);
        o.put("phone", r.phone);
        o.put("content", r.content);
        o.put("reply_type", r.type);
        o.put("created_at", iso(r.createdAt));
        o.put("updated_at", iso(r.createdAt));
        return o;
    }

    /** The receivers that failed ({@code failed} true), or those that did not: delivered ones and those still waiting ("sending"). */
    static JSONArray receivers(Notice n, boolean failed) {
        JSONArray a = new JSONArray();
        for (Receiver r : n.receivers) {
            if (r.status.equals("failed") == failed) {
                a.add(receiverJson(r));
            }
        }
        return a;
    }
}
