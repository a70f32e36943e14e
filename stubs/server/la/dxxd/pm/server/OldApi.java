package la.dxxd.pm.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.server.State.Fail;
import la.dxxd.pm.server.State.Notice;
import la.dxxd.pm.server.State.Receiver;
import la.dxxd.pm.server.State.Reply;
import la.dxxd.pm.server.State.User;

import static la.dxxd.pm.server.State.empty;
import static la.dxxd.pm.server.State.require;

/**
 * The older API the classes in la/dxxd/pm/ui/*.java call: {@code /login/} and {@code /api/1/<name>/},
 * token as the form field "token". Answers {"errCode":0,"results":…}, or {"errCode":1,"errMsg":"…"}
 * for a refused request and {"errCode":2,"errMsg":"…"} for a missing or ended token. It works on the
 * same accounts and notifications as the main API (a send here shows up in notification.list).
 */
final class OldApi {

    private final State s;
    private final MainApi main;

    OldApi(State s, MainApi main) {
        this.s = s;
        this.main = main;
    }

    /** {@code name} is "login" or the part after /api/1/ without slashes at the ends ("getSMSRecords/new"). Null = unknown. */
    JSONObject handle(String name, Map<String, String> p) {
        JSONObject answer = new JSONObject(true);
        try {
            Object results = dispatch(name, p);
            if (results == NONE) {
                return null;
            }
            answer.put("errCode", 0);
            answer.put("results", results);
        } catch (Fail f) {
            answer.put("errCode", f.code.equals("unauthorized") ? 2 : 1);
            answer.put("errMsg", f.getMessage());
        }
        return answer;
    }

    private static final Object NONE = new Object();

    private static final List<String> NAMES = Arrays.asList("login", "sendValidationSMS", "getCampus", "register",
            "getUsage", "sendMessages", "makeCall", "getSMSRecords/new", "getSMSList", "delSMSRecord",
            "getReceiveStatus", "searchSMS", "getSMSResponse", "getPosterPhones", "addPosterPhone", "delPosterPhone",
            "getAlipayOrder");

    private Object dispatch(String name, Map<String, String> p) {
        if (!NAMES.contains(name)) {
            return NONE;
        }
        switch (name) {
            case "login": return login(p);
            case "sendValidationSMS": return s.sendCode(p.get("mobile"));
            case "getCampus": return campus(p);
            case "register": return register(p);
            default: break;
        }
        User u = s.userByToken(p.get("token"));
        switch (name) {
            case "getUsage": return usage(u);
            case "sendMessages": return send(u, p, "true".equalsIgnoreCase(p.get("is_with_withdraw_number")) ? "wdsms" : "sms");
            case "makeCall": return send(u, p, "voice_text");
            case "getSMSRecords/new": return records(u, p);
            case "getSMSList": return batches(u, p);
            case "delSMSRecord": return deleteRecord(u, p);
            case "getReceiveStatus": return receiveStatus(u, p);
            case "searchSMS": return search(u, p);
            case "getSMSResponse": return responses(u, p);
            case "getPosterPhones": return new JSONArray(new ArrayList<Object>(u.posterPhones));
            case "addPosterPhone": return addPosterPhone(u, p);
            case "delPosterPhone": return delPosterPhone(u, p);
            case "getAlipayOrder": return main.newOrder(State.cents(p.get("amount")));
            default: return NONE;
        }
    }

    // ---------------------------------------------------------------- accounts

    /** username (the old login name or the account's phone) + pwd = MD5 hex of the password. */
    private Object login(Map<String, String> p) {
        String username = require(p, "username", "请输入用户名");
        String pwd = require(p, "pwd", "请输入密码");
        for (User u : s.users.values()) {
            if ((username.equals(u.username) || username.equals(u.phone)) && pwd.equalsIgnoreCase(u.passwordMd5)) {
                JSONObject r = new JSONObject(true);
                r.put("token", s.newToken(u));
                return r;
            }
        }
        throw new Fail("login_failed", "用户名或密码错误");
    }

    private JSONObject usage(User u) {
        int total = 0;
        for (Notice n : s.notices.values()) {
            if (n.userId == u.id) {
                total += n.receivers.size();
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("phone", u.phone);
        r.put("balance", State.yuan(u.balanceCents));
        r.put("sms_available", u.credits);
        r.put("today_sent", s.todaySent(u));
        r.put("total_sent", total);
        return r;
    }

    private static final String[] PROVINCES = {"北京", "上海", "广东", "湖北"};
    private static final String[][] CAMPUSES = {
            {"北京大学", "清华大学", "中国人民大学"},
            {"复旦大学", "上海交通大学", "同济大学"},
            {"中山大学", "华南理工大学", "暨南大学"},
            {"武汉大学", "华中科技大学"}};

    /** Without province_id: the provinces; with province_id (index into that list): its campuses. Items {name}. */
    private Object campus(Map<String, String> p) {
        String[] names = PROVINCES;
        if (!empty(p.get("province_id"))) {
            int i;
            try {
                i = Integer.parseInt(p.get("province_id").trim());
            } catch (NumberFormatException e) {
                i = -1;
            }
            if (i < 0 || i >= CAMPUSES.length) {
                throw new Fail("not_found", "省份不存在");
            }
            names = CAMPUSES[i];
        }
        JSONArray a = new JSONArray();
        for (String name : names) {
            JSONObject o = new JSONObject(true);
            o.put("name", name);
            a.add(o);
        }
        return a;
    }

    /** mobile, username (2-20 chars, unique), passwd (MD5 hex), code, company (name text), invite_code. */
    private Object register(Map<String, String> p) {
        String mobile = State.phone(p.get("mobile"), "请输入11位手机号");
        String username = require(p, "username", "请输入用户名");
        if (username.length() < 2 || username.length() > 20) {
            throw new Fail("invalid_username", "用户名长度应为2-20个字");
        }
        for (User x : s.users.values()) {
            if (username.equals(x.username) || username.equals(x.phone)) {
                throw new Fail("username_taken", "用户名已被使用");
            }
        }
        String passwd = p.get("passwd");
        if (passwd == null || !passwd.matches("[0-9a-fA-F]{32}")) {
            throw new Fail("invalid_password", "密码格式不正确");
        }
        String company = require(p, "company", "请输入快递公司");
        User u = s.createUser(mobile, passwd.toLowerCase(), p.get("invite_code"), p.get("code"));
        u.username = username;
        u.companyText = company;
        for (State.Company c : s.companies) {
            if (c.name.equals(company)) {
                u.companyId = c.id;
            }
        }
        return "注册成功";
    }

    // ---------------------------------------------------------------- sending and records

    /** phone: comma-separated entries, "13812345678" or "N:138 1234 5678" (N = pickup number); brackets ignored. */
    private Object send(User u, Map<String, String> p, String type) {
        List<String> destinations = new ArrayList<>();
        for (String d : (p.get("phone") == null ? "" : p.get("phone")).replace("[", "").replace("]", "").split(",")) {
            if (!d.trim().isEmpty()) {
                destinations.add(d.trim());
            }
        }
        Notice n = s.submit(u, type, destinations, p.get("content"), null, null);
        JSONObject r = new JSONObject(true);
        r.put("feedbackID", String.valueOf(n.id));
        return r;
    }

    private static List<String> phones(Notice n) {
        List<String> list = new ArrayList<>();
        for (Receiver r : n.receivers) {
            list.add(r.wdNumber.isEmpty() ? r.phone : r.wdNumber + ":" + r.phone);
        }
        return list;
    }

    /** Record state as the old list reads it: 0 sending, 1 sent, -4 failed. */
    private int state(Notice n) {
        String st = s.status(n);
        return st.equals("sending") ? 0 : st.equals("success") ? 1 : -4;
    }

    /** Records with an id above "offset" (negative = all), oldest first, each with the keys the old records table stores. */
    private Object records(User u, Map<String, String> p) {
        long offset = 0;
        String raw = p.get("offset");
        if (!empty(raw)) {
            try {
                offset = Long.parseLong(raw.trim());
            } catch (NumberFormatException e) {
                throw new Fail("invalid_param", "参数错误");
            }
        }
        JSONArray a = new JSONArray();
        for (Notice n : s.notices.values()) {
            if (n.userId == u.id && !n.deleted && n.id > offset) {
                JSONObject o = new JSONObject(true);
                o.put("feedbackID", String.valueOf(n.id));
                o.put("content", n.content);
                o.put("phones", phones(n));
                o.put("time", State.plain(n.createdAt));
                o.put("state", state(n));
                o.put("comment", "");
                o.put("method", State.isSmsType(n.type) ? "message" : "call");
                a.add(o);
            }
        }
        return a;
    }

    /** The same notifications as batches, newest first, 25 per page, "page" 0-based. */
    private Object batches(User u, Map<String, String> p) {
        int page = 0;
        if (!empty(p.get("page"))) {
            try {
                page = Math.max(0, Integer.parseInt(p.get("page").trim()));
            } catch (NumberFormatException e) {
                throw new Fail("invalid_param", "页码不正确");
            }
        }
        List<Notice> all = s.noticesOf(u);
        JSONArray a = new JSONArray();
        for (int i = page * State.PAGE_SIZE; i < all.size() && i < (page + 1) * State.PAGE_SIZE; i++) {
            Notice n = all.get(i);
            JSONObject o = new JSONObject(true);
            o.put("batch_id", String.valueOf(n.id));
            o.put("content", n.content);
            o.put("sent_amount", n.receivers.size());
            o.put("phones", phones(n));
            o.put("time", State.plain(n.createdAt));
            a.add(o);
        }
        return a;
    }

    private Object deleteRecord(User u, Map<String, String> p) {
        s.notice(u, p.get("feedbackID")).deleted = true;
        return "删除成功";
    }

    private static String oldStatus(Receiver r) {
        return r.status.equals("success") ? "delivered" : r.status.equals("failed") ? "failed" : "waiting";
    }

    /** id + type ("app" or "sms", both name the same records). */
    private Object receiveStatus(User u, Map<String, String> p) {
        Notice n = s.notice(u, p.get("id"));
        JSONArray a = new JSONArray();
        for (Receiver r : n.receivers) {
            JSONObject o = new JSONObject(true);
            o.put("phone", r.phone);
            o.put("status", oldStatus(r));
            o.put("withdraw_number", r.wdNumber);
            a.add(o);
        }
        return a;
    }

    /** "phone": 11 digits, or the last 4. One entry per matching receiver, newest first. */
    private Object search(User u, Map<String, String> p) {
        String q = State.phoneQuery(p.get("phone"));
        JSONArray a = new JSONArray();
        for (Notice n : s.noticesOf(u)) {
            for (Receiver r : n.receivers) {
                if (State.phoneMatches(q, r.phone)) {
                    JSONObject o = new JSONObject(true);
                    o.put("content", n.content);
                    o.put("time", State.plain(n.createdAt));
                    o.put("status", oldStatus(r));
                    o.put("wd_number", r.wdNumber);
                    a.add(o);
                }
            }
        }
        return a;
    }

    private static LocalDate day(Map<String, String> p, String name) {
        if (empty(p.get(name))) {
            return null;
        }
        try {
            return LocalDate.parse(p.get(name).trim());
        } catch (DateTimeParseException e) {
            throw new Fail("invalid_date", "日期格式不正确");
        }
    }

    /** Replies to the user's notifications, newest first; startDate/endDate (yyyy-MM-dd, inclusive) optional. */
    private Object responses(User u, Map<String, String> p) {
        LocalDate start = day(p, "startDate"), end = day(p, "endDate");
        List<Reply> all = new ArrayList<>();
        for (Notice n : s.notices.values()) {
            if (n.userId == u.id) {
                all.addAll(n.replies);
            }
        }
        all.sort((a, b) -> Long.compare(b.id, a.id));
        JSONArray a = new JSONArray();
        for (Reply r : all) {
            LocalDate d = State.localDate(r.createdAt);
            if ((start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end))) {
                JSONObject o = new JSONObject(true);
                o.put("time", State.plain(r.createdAt));
                o.put("from_number", r.phone);
                o.put("response", r.content);
                a.add(o);
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- bound ("poster") phones

    private Object addPosterPhone(User u, Map<String, String> p) {
        String phone = State.phone(p.get("phone"), "请输入11位手机号");
        if (u.posterPhones.contains(phone)) {
            throw new Fail("conflict", "该号码已绑定");
        }
        u.posterPhones.add(phone);
        return "绑定成功";
    }

    /** The account's own phone stays bound. */
    private Object delPosterPhone(User u, Map<String, String> p) {
        String phone = State.phone(p.get("phone"), "请输入11位手机号");
        if (phone.equals(u.phone)) {
            throw new Fail("conflict", "不能解绑注册手机号");
        }
        if (!u.posterPhones.remove(phone)) {
            throw new Fail("not_found", "该号码未绑定");
        }
        return "解绑成功";
    }
}
