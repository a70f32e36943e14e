package la.dxxd.pm.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import la.dxxd.pm.server.State.User;

/** The pages the app's WebViews open (help pages and the SMS-charge page), and the default avatar. */
final class Pages {

    private Pages() {
    }

    /** Packages on the charge page: yuan (0.1 yuan per SMS credit). */
    static final int[] PACKAGES = {10, 30, 50, 100};

    /** The page for a path, or null. {@code user} is the token's owner on the pay page (null when the token is not valid). */
    static String page(String path, State s, User user) {
        switch (path) {
            case "/payment/pay.html":
                return pay(s, user);
            case "/login_help.html":
                return help("登录遇到问题", "<ul><li>请确认手机号为注册时使用的11位手机号。</li>"
                        + "<li>忘记密码时可通过短信验证码重置。</li>"
                        + "<li>重置密码后，其他设备上的登录会失效，需要重新登录。</li></ul>");
            case "/invite_code_usage.html":
                return help("邀请码有什么用？", "<p>每位用户都有自己的邀请码。同事注册时填写您的邀请码，即可记录为您邀请的用户。</p>");
            case "/custom_sign.html":
                return help("自定义签名", "<p>短信签名默认使用您所在快递公司的名称。如需修改为自定义签名，请联系客服审核。</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><style>body{font-family:sans-serif;margin:16px;color:#333}"
                + "button{display:block;width:100%;margin:8px 0;padding:12px;font-size:16px}</style></head><body>"
                + body + "</body></html>";
    }

    private static String help(String title, String body) {
        return html(title, "<h2>" + title + "</h2>" + body);
    }

    private static String pay(State s, User user) {
        if (user == null) {
            return html("短信充值", "<h2>短信充值</h2><p id=\"login\">登录已失效，请重新登录后再充值。</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<h2>短信充值</h2><p>账号：").append(State.mask(user.phone)).append("</p><p>剩余短信：<span id=\"credit\">")
                .append(user.credits).append("</span> 条</p><p>短信套餐按每条0.1元计价</p>");
        for (int price : PACKAGES) {
            b.append("<button id=\"pkg").append(price).append("\" onclick=\"buy(").append(price).append(")\">")
                    .append(price).append("元 ").append(price * 10).append("条短信</button>");
        }
        b.append("<script>function buy(price){if(window.DXXDPM){window.DXXDPM.makePayment(price);}"
                + "else{alert('请在客户端内充值');}}</script>");
        return html("短信充值", b.toString());
    }

    /**
     * The offline speech pack files the older keypad settings download (s_1, s_2), or null for another
     * name. A STAND-IN for Baidu's offline speech-recognition data: a small placeholder generated here
     * (a text header and fixed pseudo-random filler); it holds no speech data and nothing is fetched.
     */
    static byte[] speechPack(String name) {
        if (!name.equals("s_1") && !name.equals("s_2")) {
            return null;
        }
        byte[] data = new byte[20000];
        new java.util.Random(name.hashCode()).nextBytes(data);
        byte[] header = ("placeholder offline speech pack " + name + ", no speech data\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, data, 0, header.length);
        return data;
    }

    /** A 64×64 PNG (grey disc with a white head-and-shoulders shape), encoded by hand. */
    static byte[] defaultAvatar() {
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                boolean head = (x - 32) * (x - 32) + (y - 22) * (y - 22) <= 12 * 12;
                boolean body = (x - 32) * (x - 32) + (y - 58) * (y - 58) <= 22 * 22;
                int rgb = head || body ? 0xFFFFFF : 0x90A4AE;
                raw.write(rgb >> 16);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(size);
            ihdr.writeInt(size);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(png, "IHDR", header.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(idat);
            z.write(raw.toByteArray());
            z.close();
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
