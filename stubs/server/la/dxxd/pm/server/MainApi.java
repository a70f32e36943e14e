package la.dxxd.pm.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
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

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import la.dxxd.pm.server.State.Collection;
import la.dxxd.pm.server.State.Fail;
import la.dxxd.pm.server.State.Notice;
import la.dxxd.pm.server.State.PayOrder;
import la.dxxd.pm.server.State.Receiver;
import la.dxxd.pm.server.State.Template;
import la.dxxd.pm.server.State.Upload;
import la.dxxd.pm.server.State.User;
import la.dxxd.pm.server.State.Withdrawal;

import static la.dxxd.pm.server.State.empty;
import static la.dxxd.pm.server.State.require;

/**
 * The main API, {@code /api/v1/<method>}: answers {"status":"ok","result":…} or
 * {"status":"<code>","error":"<message shown to the user>"}.
 */
final class MainApi {

    private final State s;
    private final byte[] signKey;

    MainApi(State s) {
        this.s = s;
        this.signKey = s.randomHex(16).getBytes(StandardCharsets.US_ASCII);
    }

    /** The whole answer, or null when there is no such method. */
    JSONObject handle(String method, String token, Map<String, String> p, List<Upload> files) {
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

    private Object dispatch(String m, String token, Map<String, String> p, List<Upload> files) {
        if (!METHODS.contains(m)) {
            return NO_SUCH_METHOD;
        }
        switch (m) {
            case "auth.get_smscode": return getSmsCode(p);
            case "auth.register": return register(p);
            case "auth.login_by_passwd": return login(p);
            case "auth.reset_passwd": return resetPassword(p);
            case "auth.companies": return companies(p);
            default: break;
        }
        User u = s.userByToken(token);
        switch (m) {
            case "personal.info": return s.personalInfo(u);
            case "personal.update_info": return updateInfo(u, p, files);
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
            case "quickpay.details": return quickpayDetails(u, p);
            default: return NO_SUCH_METHOD;
        }
    }

    // ---------------------------------------------------------------- auth

    private Object getSmsCode(Map<String, String> p) {
        String phone = State.phone(p.get("phone"), "请输入11位手机号");
        s.sendCode(phone);
        return "验证码已发送至" + State.mask(phone);
    }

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
        if (s.userByPhone(phone) != null) {
            throw new Fail("phone_registered", "该手机号已注册，请直接登录");
        }
        Long inviter = s.inviter(p.get("invite_code"));
        s.useCode(phone, p.get("smscode"));
        User u = s.createUser(phone, State.md5(password), inviter);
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

    private Object companies(Map<String, String> p) {
        String keyword = p.get("keyword");
        JSONArray a = new JSONArray();
        for (State.Company c : s.companies) {
            if (empty(keyword) || c.name.contains(keyword.trim())) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.id);
                o.put("name", c.name);
                o.put("created_at", "2015-06-01T00:00:00+08:00");
                o.put("updated_at", "2015-06-01T00:00:00+08:00");
                a.add(o);
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- personal

    /** Any of: nickname (1-20 chars), company_id, avatar (an image file part, or base64 text in "avatar"). */
    private Object updateInfo(User u, Map<String, String> p, List<Upload> files) {
        boolean changed = false;
        String nickname = p.get("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw new Fail("invalid_nickname", "昵称长度应为1-20个字");
            }
        }
        Long cid = null;
        if (!empty(p.get("company_id"))) {
            try {
                cid = Long.valueOf(p.get("company_id").trim());
            } catch (NumberFormatException e) {
                cid = -1L;
            }
            if (s.company(cid) == null) {
                throw new Fail("invalid_company", "快递公司不存在");
            }
        }
        byte[] image = null;
        if (!files.isEmpty()) {
            image = files.get(0).data;
        } else if (!empty(p.get("avatar"))) {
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
        if (nickname != null) {
            u.nickname = nickname;
            changed = true;
        }
        if (cid != null) {
            u.companyId = cid;
            changed = true;
        }
        if (image != null) {
            u.avatarFile = s.storeFile("avatar-", ext, ext.equals("png") ? "image/png" : "image/jpeg", image);
            changed = true;
        }
        if (!changed) {
            throw new Fail("invalid_param", "没有需要更新的资料");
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
    private String storeWav(Template t, List<Upload> files) {
        if (files.isEmpty()) {
            throw new Fail("invalid_file", "请上传录音文件");
        }
        byte[] d = files.get(0).data;
        if (!State.isWav(d)) {
            throw new Fail("invalid_file", "录音文件格式不正确，请上传wav录音");
        }
        t.length = State.wavSeconds(d);
        return s.fileUrl(s.storeFile("voice-", "wav", "audio/wav", d));
    }

    private Object templateNew(User u, Map<String, String> p, List<Upload> files) {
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
        t.createdAt = t.updatedAt = s.now();
        s.templates.put(t.id, t);
        return s.templateJson(t);
    }

    /** sms/voice_text: new content. voice_file: new title and/or a new recording (which goes back to review). */
    private Object templateEdit(User u, Map<String, String> p, List<Upload> files) {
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
        t.updatedAt = s.now();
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
        Notice n = s.submit(u, type, destinations, content, delayed, voiceTitle);
        n.lat = p.get("lat");
        n.lon = p.get("lon");
        return s.noticeJson(n);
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
                    o.put("receiver_status", r.status);
                    a.add(o);
                }
            }
        }
        return a;
    }

    private Object searchByPhone(User u, Map<String, String> p) {
        final String phone = p.get("phone") == null ? "" : p.get("phone").trim();
        if (!phone.matches("\\d{11}|\\d{4}")) {
            throw new Fail("invalid_phone", "请输入11位手机号或4位尾号");
        }
        return search(u, p, new Match() {
            public boolean matches(Receiver r) {
                return phone.length() == 11 ? r.phone.equals(phone) : r.phone.endsWith(phone);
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
        o.put("success_count", success);
        o.put("failed_count", failed);
        o.put("sending_count", sending);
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
        String account = require(p, "account", "请输入提现账号");
        String type = require(p, "withdraw_type", "请选择提现方式");
        if (cents > u.balanceCents) {
            throw new Fail("insufficient_balance", "提现金额不能超过余额" + State.yuan(u.balanceCents) + "元");
        }
        u.balanceCents -= cents;
        Withdrawal w = new Withdrawal();
        w.id = s.newId();
        w.userId = u.id;
        w.cents = cents;
        w.account = account;
        w.type = type;
        w.status = "处理中";
        w.createdAt = s.now();
        s.withdrawals.put(w.id, w);
        JSONObject o = new JSONObject(true);
        o.put("id", w.id);
        o.put("amount", State.yuan(cents));
        o.put("account", account);
        o.put("withdraw_type", type);
        o.put("status", w.status);
        o.put("balance", State.yuan(u.balanceCents));
        o.put("created_at", State.iso(w.createdAt));
        return o;
    }

    /** An Alipay order string for the SMS package; only ReplacementServer.payOrder (Alipay's report) marks it paid. */
    private Object requestPayData(User u, Map<String, String> p) {
        return newOrder(u, State.cents(p.get("amount"))).orderString;
    }

    PayOrder newOrder(User u, long cents) {
        int credits = State.creditsFor(cents);
        PayOrder o = new PayOrder();
        o.tradeNo = "DX" + s.now().atZoneSameInstant(State.ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + s.newId();
        o.userId = u.id;
        o.cents = cents;
        o.createdAt = s.now();
        String content = "partner=\"2088000000000000\"&seller_id=\"pay@dxxd.example\"&out_trade_no=\"" + o.tradeNo
                + "\"&subject=\"短信套餐\"&body=\"" + credits + "条短信\"&total_fee=\"" + State.yuan(cents)
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        o.orderString = content + "&sign=\"" + sign(content) + "\"&sign_type=\"RSA\"";
        s.orders.put(o.tradeNo, o);
        return o;
    }

    private String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object balancePay(User u, Map<String, String> p) {
        long cents = State.cents(p.get("amount"));
        int credits = State.creditsFor(cents);
        if (cents > u.balanceCents) {
            throw new Fail("insufficient_balance", "余额不足（当前余额" + State.yuan(u.balanceCents) + "元），请使用支付宝支付");
        }
        u.balanceCents -= cents;
        u.credits += credits;
        JSONObject o = new JSONObject(true);
        o.put("added_credits", credits);
        o.put("sms_credit", u.credits);
        o.put("balance", State.yuan(u.balanceCents));
        return o;
    }

    // ---------------------------------------------------------------- quickpay

    /**
     * Collects {@code amount} from the customer's scanned payment code ("auth_code"; "code" also
     * read): 16-24 digits, WeChat codes start 10-15, Alipay codes 25-30, each code is single-use.
     * The money goes to the courier's balance.
     */
    private Object askForMoney(User u, Map<String, String> p) {
        long cents = State.cents(p.get("amount"));
        if (cents > State.MAX_COLLECTION_CENTS) {
            throw new Fail("invalid_amount", "单笔收款不能超过" + State.yuan(State.MAX_COLLECTION_CENTS) + "元");
        }
        String code = p.containsKey("auth_code") ? p.get("auth_code") : p.get("code");
        if (empty(code)) {
            throw new Fail("invalid_code", "请扫描顾客的付款码");
        }
        code = code.trim();
        String channel = null;
        if (code.matches("\\d{16,24}")) {
            int prefix = Integer.parseInt(code.substring(0, 2));
            channel = prefix >= 10 && prefix <= 15 ? "wechat" : prefix >= 25 && prefix <= 30 ? "alipay" : null;
        }
        if (channel == null) {
            throw new Fail("invalid_code", "无法识别的付款码，请让顾客出示支付宝或微信付款码");
        }
        if (!s.usedPayCodes.add(code)) {
            throw new Fail("code_used", "该付款码已使用，请让顾客刷新付款码后重试");
        }
        Collection c = new Collection();
        c.id = s.newId();
        c.userId = u.id;
        c.cents = cents;
        c.channel = channel;
        c.buyerCode = code.substring(0, 4) + "****" + code.substring(code.length() - 4);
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
        o.put("pay_channel", c.channel);
        o.put("status", "success");
        o.put("buyer_code", c.buyerCode);
        o.put("note", c.note);
        o.put("created_at", State.iso(c.createdAt));
        return o;
    }

    /** id (or trade_no) of one of the user's collections + note (1-100 chars). */
    private Object addNote(User u, Map<String, String> p) {
        String id = p.get("id");
        Collection c = null;
        for (Collection x : s.collections.values()) {
            if (x.userId == u.id && (String.valueOf(x.id).equals(id) || x.tradeNo.equals(p.get("trade_no")))) {
                c = x;
            }
        }
        if (c == null) {
            throw new Fail("not_found", "收款记录不存在");
        }
        String note = require(p, "note", "备注不能为空");
        if (note.length() > 100) {
            throw new Fail("invalid_note", "备注不能超过100个字");
        }
        c.note = note;
        return "备注已保存";
    }

    /** The user's collections, newest first; with "page" (1-based) 25 per page, else all. */
    private Object quickpayDetails(User u, Map<String, String> p) {
        List<Collection> all = new ArrayList<>();
        for (Collection c : s.collections.values()) {
            if (c.userId == u.id) {
                all.add(0, c);
            }
        }
        int from = 0, to = all.size();
        if (!empty(p.get("page"))) {
            from = (page(p) - 1) * State.PAGE_SIZE;
            to = Math.min(to, from + State.PAGE_SIZE);
        }
        JSONArray a = new JSONArray();
        for (int i = from; i < to; i++) {
            a.add(payDetail(all.get(i)));
        }
        return a;
    }
}
