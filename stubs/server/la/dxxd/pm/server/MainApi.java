package la.dxxd.pm.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.server.State.Collection;
import la.dxxd.pm.server.State.Fail;
import la.dxxd.pm.server.State.Notice;
import la.dxxd.pm.server.State.Receiver;
import la.dxxd.pm.server.State.Template;
import la.dxxd.pm.server.State.User;

import static la.dxxd.pm.server.State.empty;
import static la.dxxd.pm.server.State.require;

/**
 * The main API, {@code /api/v1/<method>}: answers {"status":"ok","result":…} or
 * {"status":"<code>","error":"<message shown to the user>"}.
 */
final class MainApi {

    private final State s;

    MainApi(State s) {
        this.s = s;
    }

    /** The whole answer, or null when there is no such method. */
    JSONObject handle(String method, String token, Map<String, String> p, List<byte[]> files) {
        JSONObject answer = new JSONObject(true);
        try {
            Object result = dispatch(method, token, p, files);
            if (result == NO_SUCH_METHOD) {
                return null;
            }
            answer.put("status", "ok");
            answer.put("result", result);
        } catch (Fail f) {
            answer.put("status", f.code);
            answer.put("error", f.getMessage());
        }
        return answer;
    }

    private static final Object NO_SUCH_METHOD = new Object();

    private static final List<String> METHODS = Arrays.asList("auth.get_smscode", "auth.register",
            "auth.login_by_passwd", "auth.reset_passwd", "auth.companies", "personal.info", "personal.update_info",
            "personal.update_push_info", "template.list", "template.new", "template.edit", "template.delete",
            "notification.submit", "notification.list", "notification.details", "notification.delete",
            "notification.search_by_phone", "notification.search_by_wdnumber", "system.status", "finance.balance",
            "finance.make_withdraw_request", "finance.request_pay_data", "finance.balance_pay",
            "quickpay.ask_for_money", "quickpay.add_note", "quickpay.details");

    private Object dispatch(String m, String token, Map<String, String> p, List<byte[]> files) {
        if (!METHODS.contains(m)) {
            return NO_SUCH_METHOD;
        }
        switch (m) {
            case "auth.get_smscode": return s.sendCode(p.get("phone"));
            case "auth.register": return register(p);
            case "auth.login_by_passwd": return login(p);
            case "auth.reset_passwd": return resetPassword(p);
            case "auth.companies": return companies();
            default: break;
        }
        User u = s.userByToken(token);
        switch (m) {
            case "personal.info": return s.personalInfo(u);
            case "personal.update_info": return updateInfo(u, p);
            case "personal.update_push_info": return updatePushInfo(u, p);
            case "template.list": return templateList(u);
            case "template.new": return templateNew(u, p, files);
            case "template.edit": return templateEdit(u, p, files);
            case "template.delete": return templateDelete(u, p);
            case "notification.submit": return submit(u, p);
            case "notification.list": return list(u, p);
            case "notification.details": return details(u, p);
            case "notification.delete": return delete(u, p);
            case "notification.search_by_phone": return searchByPhone(u, p);
            case "notification.search_by_wdnumber": return searchByWdNumber(u, p);
            case "system.status": return systemStatus(u);
            case "finance.balance": return State.yuan(u.balanceCents);
            case "finance.make_withdraw_request": return withdraw(u, p);
            case "finance.request_pay_data": return requestPayData(u, p);
            case "finance.balance_pay": return balancePay(u, p);
            case "quickpay.ask_for_money": return askForMoney(u, p);
            case "quickpay.add_note": return addNote(u, p);
            case "quickpay.details": return quickpayDetails(u);
            default: return NO_SUCH_METHOD;
        }
    }

    // ---------------------------------------------------------------- auth

    private Object register(Map<String, String> p) {
        String phone = State.phone(p.get("phone"), "请输入11位手机号");
        String password = p.get("password");
        State.checkPassword(password);
        String companyId = require(p, "company_id", "请选择快递公司");
        Long cid;
        try {
            cid = Long.valueOf(companyId);
        } catch (NumberFormatException e) {
            cid = null;
        }
        if (s.company(cid) == null) {
            throw new Fail("invalid_company", "请选择快递公司");
        }
        User u = s.createUser(phone, State.md5(password), p.get("invite_code"), p.get("smscode"));
        u.companyId = cid;
        return session(u);
    }

    private JSONObject session(User u) {
        JSONObject r = new JSONObject(true);
        r.put("token", s.newToken(u));
        r.put("user", s.personalInfo(u));
        return r;
    }

    private Object login(Map<String, String> p) {
        String phone = require(p, "phone", "请输入手机号");
        String password = require(p, "password", "请输入密码");
        User u = s.userByPhone(phone);
        if (u == null || !u.passwordMd5.equals(State.md5(password))) {
            throw new Fail("login_failed", "手机号或密码错误");
        }
        return session(u);
    }

    /** Sets a new password and signs every device out (all tokens of the account end). */
    private Object resetPassword(Map<String, String> p) {
        String phone = State.phone(p.get("phone"), "请输入11位手机号");
        String password = p.get("password");
        State.checkPassword(password);
        User u = s.userByPhone(phone);
        if (u == null) {
            throw new Fail("not_registered", "该手机号尚未注册");
        }
        s.useCode(phone, p.get("smscode"));
        u.passwordMd5 = State.md5(password);
        s.tokens.values().removeAll(Collections.singleton(u.id));
        return "密码已重置，请使用新密码登录";
    }

    private Object companies() {
        JSONArray a = new JSONArray();
        for (State.Company c : s.companies) {
            JSONObject o = new JSONObject(true);
            o.put("id", c.id);
            o.put("name", c.name);
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- personal

    /** Any of: nickname (1-20 chars), avatar (base64 image text). */
    private Object updateInfo(User u, Map<String, String> p) {
        String nickname = p.get("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw new Fail("invalid_nickname", "昵称长度应为1-20个字");
            }
        }
        byte[] image = null;
        if (!empty(p.get("avatar"))) {
            try {
                String b64 = p.get("avatar").trim();
                image = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                throw new Fail("invalid_avatar", "头像图片格式不正确");
            }
        }
        String ext = null;
        if (image != null) {
            ext = imageType(image);
            if (ext == null) {
                throw new Fail("invalid_avatar", "头像只支持JPG或PNG图片");
            }
        }
        if (nickname == null && image == null) {
            throw new Fail("invalid_param", "没有需要更新的资料");
        }
        if (nickname != null) {
            u.nickname = nickname;
        }
        if (image != null) {
            u.avatarFile = s.storeFile("avatar-", ext, ext.equals("png") ? "image/png" : "image/jpeg", image);
        }
        return s.personalInfo(u);
    }

    private static String imageType(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "png";
        }
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        return null;
    }

    private Object updatePushInfo(User u, Map<String, String> p) {
        u.pushPlatform = p.get("platform");
        u.deviceToken = require(p, "device_token", "缺少设备标识");
        u.appVersion = p.get("app_version");
        return "推送信息已更新";
    }

    // ---------------------------------------------------------------- templates

    private Object templateList(User u) {
        JSONArray a = new JSONArray();
        for (Template t : s.templates.values()) {
            if (t.userId == u.id) {
                a.add(0, s.templateJson(t));
            }
        }
        return a;
    }

    private static String text(Map<String, String> p, int max) {
        String content = p.get("content");
        if (empty(content)) {
            throw new Fail("invalid_content", "模板内容不能为空");
        }
        if (content.length() > max) {
            throw new Fail("invalid_content", "模板内容不能超过" + max + "个字");
        }
        return content;
    }

    private static String title(Map<String, String> p) {
        String title = p.get("title");
        if (empty(title)) {
            throw new Fail("invalid_title", "备注不能为空");
        }
        if (title.trim().length() > 30) {
            throw new Fail("invalid_title", "备注不能超过30个字");
        }
        return title.trim();
    }

    /** Stores the uploaded WAV (the first file part, whatever its field name) and returns its URL. */
    private String storeWav(Template t, List<byte[]> files) {
        if (files.isEmpty()) {
            throw new Fail("invalid_file", "请上传录音文件");
        }
        byte[] d = files.get(0);
        if (!State.isWav(d)) {
            throw new Fail("invalid_file", "录音文件格式不正确，请上传wav录音");
        }
        t.length = State.wavSeconds(d);
        return s.fileUrl(s.storeFile("voice-", "wav", "audio/wav", d));
    }

    private Object templateNew(User u, Map<String, String> p, List<byte[]> files) {
        String type = require(p, "type", "缺少模板类型");
        Template t = new Template();
        switch (type) {
            case "sms":
                t.content = text(p, 300);
                t.reviewStatus = State.REVIEW_PASSED;
                break;
            case "voice_text":
                t.content = text(p, 300);
                t.reviewStatus = State.REVIEW_PASSED;
                break;
            case "voice_file":
                t.title = title(p);
                t.content = storeWav(t, files);
                t.reviewStatus = State.REVIEW_PENDING;
                break;
            default:
                throw new Fail("invalid_type", "不支持的模板类型：" + type);
        }
        t.id = s.newId();
        t.userId = u.id;
        t.type = type;
        s.templates.put(t.id, t);
        return s.templateJson(t);
    }

    /** sms/voice_text: new content. voice_file: new title and/or a new recording (which goes back to review). */
    private Object templateEdit(User u, Map<String, String> p, List<byte[]> files) {
        Template t = s.template(u, p.get("template_id"));
        if (t.type.equals("voice_file")) {
            String title = title(p);
            if (!files.isEmpty()) {
                t.content = storeWav(t, files);
                t.reviewStatus = State.REVIEW_PENDING;
            }
            t.title = title;
        } else {
            t.content = text(p, 300);
        }
        return s.templateJson(t);
    }

    private Object templateDelete(User u, Map<String, String> p) {
        Template t = s.template(u, p.get("template_id"));
        s.templates.remove(t.id);
        return "删除成功";
    }

    // ---------------------------------------------------------------- notifications

    private static final List<String> TYPES =
            Arrays.asList("sms", "wdsms", "voice_text", "wdvoice_text", "voice_file", "wdvoice_file");

    private Object submit(User u, Map<String, String> p) {
        String type = require(p, "type", "缺少通知类型");
        if (!TYPES.contains(type)) {
            throw new Fail("invalid_type", "不支持的通知类型：" + type);
        }
        String content = p.get("content");
        String voiceTitle = null;
        if (type.endsWith("voice_file") && !empty(content)) {
            Template voice = null;
            for (Template t : s.templates.values()) {
                if (t.userId == u.id && t.type.equals("voice_file") && t.content.equals(content.trim())) {
                    voice = t;
                }
            }
            if (voice == null) {
                throw new Fail("invalid_content", "录音模板不存在");
            }
            if (!voice.reviewStatus.equals(State.REVIEW_PASSED)) {
                throw new Fail("template_not_passed", "录音模板" + voice.reviewStatus + "，暂不能发送");
            }
            voiceTitle = voice.title;
        }
        List<String> destinations = new ArrayList<>();
        for (String d : (p.get("destinations") == null ? "" : p.get("destinations")).split(",")) {
            if (!d.trim().isEmpty()) {
                destinations.add(d.trim());
            }
        }
        OffsetDateTime delayed = null;
        if (!empty(p.get("delayed_time"))) {
            try {
                delayed = LocalDateTime.parse(p.get("delayed_time").trim(), DateTimeFormatter.ofPattern("yyyy-M-d H:m"))
                        .atZone(State.ZONE).toOffsetDateTime();
            } catch (DateTimeParseException e) {
                throw new Fail("invalid_delayed_time", "定时发送的时间格式不正确");
            }
        }
        return s.noticeJson(s.submit(u, type, destinations, content, delayed, voiceTitle));
    }

    private static int page(Map<String, String> p) {
        String raw = p.get("page");
        if (empty(raw)) {
            return 1;
        }
        try {
            return Math.max(1, Integer.parseInt(raw.trim()));
        } catch (NumberFormatException e) {
            throw new Fail("invalid_param", "页码不正确");
        }
    }

    /** 25 per page, newest first, 1-based page (0 or none = the first page). */
    private Object list(User u, Map<String, String> p) {
        List<Notice> all = s.noticesOf(u);
        int from = (page(p) - 1) * State.PAGE_SIZE;
        JSONArray a = new JSONArray();
        for (int i = from; i < all.size() && i < from + State.PAGE_SIZE; i++) {
            a.add(s.noticeJson(all.get(i)));
        }
        return a;
    }

    /**
     * Answers the replies count the user had seen before, then marks every reply as seen. Replies
     * come in the order they arrived, so those after the seen count are the new ones.
     */
    private Object details(User u, Map<String, String> p) {
        Notice n = s.notice(u, p.get("notification_id"));
        JSONObject o = s.noticeJson(n);
        o.put("details", true);
        o.put("success_receivers", State.receivers(n, false));
        o.put("failed_receivers", State.receivers(n, true));
        JSONArray replies = new JSONArray();
        for (State.Reply r : n.replies) {
            replies.add(State.replyJson(r));
        }
        o.put("replies", replies);
        n.lastViewedReplies = n.replies.size();
        return o;
    }

    private Object delete(User u, Map<String, String> p) {
        s.notice(u, p.get("notification_id")).deleted = true;
        return "删除成功";
    }

    private static LocalDate date(Map<String, String> p, String name) {
        String raw = p.get(name);
        if (empty(raw)) {
            return null;
        }
        try {
            return LocalDate.parse(raw.trim(), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new Fail("invalid_date", "日期格式不正确");
        }
    }

    private interface Match {
        boolean matches(Receiver r);
    }

    /** One entry per matching receiver, newest notification first, within start_date..end_date (yyyyMMdd, inclusive). */
    private JSONArray search(User u, Map<String, String> p, Match match) {
        LocalDate start = date(p, "start_date"), end = date(p, "end_date");
        if (start != null && end != null && start.isAfter(end)) {
            throw new Fail("invalid_date", "开始日期不能晚于结束日期");
        }
        JSONArray a = new JSONArray();
        for (Notice n : s.noticesOf(u)) {
            LocalDate day = State.localDate(n.createdAt);
            if ((start != null && day.isBefore(start)) || (end != null && day.isAfter(end))) {
                continue;
            }
            for (Receiver r : n.receivers) {
                if (match.matches(r)) {
                    JSONObject o = s.noticeJson(n);
                    o.put("from_search", true);
                    o.put("search_phone", r.phone);
                    o.put("search_wd_number", r.wdNumber);
                    a.add(o);
                }
            }
        }
        return a;
    }

    private Object searchByPhone(User u, Map<String, String> p) {
        final String phone = State.phoneQuery(p.get("phone"));
        return search(u, p, new Match() {
            public boolean matches(Receiver r) {
                return State.phoneMatches(phone, r.phone);
            }
        });
    }

    /** Matches the whole pickup number ("A12") or its number without the letter prefix ("12"). */
    private Object searchByWdNumber(User u, Map<String, String> p) {
        final String wd = require(p, "wd_number", "请输入取货号");
        return search(u, p, new Match() {
            public boolean matches(Receiver r) {
                return !r.wdNumber.isEmpty() && (r.wdNumber.equalsIgnoreCase(wd)
                        || r.wdNumber.replaceFirst("^[^0-9]+", "").equals(wd));
            }
        });
    }

    /** Score = delivered / (delivered + failed) × 100 over the last 7 days; no score without results. */
    private Object systemStatus(User u) {
        int success = 0, failed = 0, sending = 0;
        OffsetDateTime since = s.now().minusDays(7);
        for (Notice n : s.notices.values()) {
            if (n.userId != u.id || n.createdAt.isBefore(since)) {
                continue;
            }
            for (Receiver r : n.receivers) {
                if (r.status.equals("success")) {
                    success++;
                } else if (r.status.equals("failed")) {
                    failed++;
                } else {
                    sending++;
                }
            }
        }
        JSONObject o = new JSONObject(true);
        if (success + failed == 0) {
            o.put("status", sending > 0 ? "近7天有" + sending + "条通知正在发送，暂无送达结果" : "近7天暂无发送记录");
            return o;
        }
        int score = (int) Math.round(100.0 * success / (success + failed));
        o.put("score", score);
        o.put("status", score >= 90 ? "发送状况良好" : score >= 60 ? "部分通知发送失败，请检查号码" : "发送失败较多，请检查号码和模板");
        return o;
    }

    // ---------------------------------------------------------------- finance

    private Object withdraw(User u, Map<String, String> p) {
        long cents = State.cents(p.get("amount"));
        require(p, "account", "请输入提现账号");
        require(p, "withdraw_type", "请选择提现方式");
        if (cents > u.balanceCents) {
            throw new Fail("insufficient_balance", "提现金额不能超过余额" + State.yuan(u.balanceCents) + "元");
        }
        u.balanceCents -= cents;
        return "提现申请已提交";
    }

    /** An Alipay order string for the SMS package; nothing is credited until it is paid. */
    private Object requestPayData(User u, Map<String, String> p) {
        return newOrder(State.cents(p.get("amount")));
    }

    String newOrder(long cents) {
        int credits = State.creditsFor(cents);
        String tradeNo = "DX" + s.now().atZoneSameInstant(State.ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + s.newId();
        // The order string carries only the trade number, subject, body and fee. It has no
        // partner, seller, notify or signature fields, so Alipay's app payment would not take it
        // as a payable order, unlike a server that builds real, signed Alipay orders.
        return "out_trade_no=\"" + tradeNo + "\"&subject=\"短信套餐\"&body=\"" + credits + "条短信\"&total_fee=\""
                + State.yuan(cents) + "\"";
    }

    private Object balancePay(User u, Map<String, String> p) {
        long cents = State.cents(p.get("amount"));
        int credits = State.creditsFor(cents);
        if (cents > u.balanceCents) {
            throw new Fail("insufficient_balance", "余额不足（当前余额" + State.yuan(u.balanceCents) + "元），请使用支付宝支付");
        }
        u.balanceCents -= cents;
        u.credits += credits;
        return "已购买" + credits + "条短信";
    }

    // ---------------------------------------------------------------- quickpay

    /**
     * Collects {@code amount} from the customer's scanned payment code ("auth_code"): 16-24 digits,
     * WeChat codes start 10-15, Alipay codes 25-30, each code is single-use and only taken once the
     * customer has paid with it (ReplacementServer.customerPays). The money goes to the courier's
     * balance.
     */
    private Object askForMoney(User u, Map<String, String> p) {
        long cents = State.cents(p.get("amount"));
        String code = require(p, "auth_code", "请扫描顾客的付款码");
        // No payment provider is asked to charge the code. This stub accepts a code only if
        // `s.paidCodes` already holds it. A real barcode collection with an Alipay or WeChat
        // payment code works differently: the provider takes the money from the customer's account
        // when the merchant submits the code.
        int prefix = code.matches("\\d{16,24}") ? Integer.parseInt(code.substring(0, 2)) : 0;
        if (!(prefix >= 10 && prefix <= 15 || prefix >= 25 && prefix <= 30)) {
            throw new Fail("invalid_code", "无法识别的付款码，请让顾客出示支付宝或微信付款码");
        }
        if (!s.paidCodes.contains(code)) {
            throw new Fail("not_paid", "顾客尚未完成付款，请让顾客确认付款后重新扫码");
        }
        if (!s.usedPayCodes.add(code)) {
            throw new Fail("code_used", "该付款码已使用，请让顾客刷新付款码后重试");
        }
        Collection c = new Collection();
        c.id = s.newId();
        c.userId = u.id;
        c.cents = cents;
        c.createdAt = s.now();
        c.tradeNo = "QP" + c.createdAt.atZoneSameInstant(State.ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + c.id;
        s.collections.put(c.id, c);
        u.balanceCents += cents;
        return payDetail(c);
    }

    private static JSONObject payDetail(Collection c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("trade_no", c.tradeNo);
        o.put("amount", State.yuan(c.cents));
        o.put("note", c.note);
        o.put("created_at", State.iso(c.createdAt));
        return o;
    }

    /** id of one of the user's collections + note. */
    private Object addNote(User u, Map<String, String> p) {
        Collection c = s.collections.get(State.parseId(p.get("id"), "收款记录"));
        if (c == null || c.userId != u.id) {
            throw new Fail("not_found", "收款记录不存在");
        }
        c.note = require(p, "note", "备注不能为空");
        return "备注已保存";
    }

    /** The user's collections, newest first. */
    private Object quickpayDetails(User u) {
        JSONArray a = new JSONArray();
        for (Collection c : s.collections.values()) {
            if (c.userId == u.id) {
                a.add(0, payDetail(c));
            }
        }
        return a;
    }
}
