// Stand-in for the lending platform's backend, written for this project (not the platform's code):
// the state it keeps in memory, seeded from /backend/seed.json, and the rules that change it.
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** Everything the stand-in knows. Every method is called with the State's lock held (see Routes). */
class State {

    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    // ------------------------------------------------------------------ the data file's shape
    static class Seed {
        String comment;
        int pageSize;
        String smsCode;
        String cacheValue;
        Version version;
        List<String> siteHosts;
        double withdrawFee;
        double minRecharge;
        Pay pay;
        List<User> users;
        List<Bid> bids;
        List<Tender> tenders;
        List<Banner> homeBanners;
        List<Banner> findBanners;
        Map<String, List<AdBanner>> adBanners;
        List<Notice> notices;
        List<Red> redPackets;
        List<LogRow> accountLogs;
        List<Recharge> recharges;
        List<Withdraw> withdraws;
        List<Award> awards;
        List<Award> bbin;
    }

    static class Version {
        String number;
        String updateDesc;
        int isForced;
    }

    static class Pay {
        String fuiouMerchant;
        String gopayMerchant;
        String gopayVirCard;
        String signKey;
        String notifyUrl;
        String frontUrl;
    }

    static class User {
        int userId;
        String phone;
        String username;
        String password;
        String payPassword;
        String realName;
        String idNo;
        Card bankCard;
        double balance;
        double noDrawMoney;
        double frozen;
        double recommendMoney;
        double earned;
        Lottery lottery;
    }

    static class Card {
        int bankInfoId;
        String bankName;
        String cardNo;
    }

    static class Lottery {
        int total;
        int left;
        String endTime;
    }

    static class Bid {
        int id;
        String name;
        String contractNo;
        int borrowType;
        int style;
        int timeLimit;
        int status;
        double apr;
        double account;
        double lowestAccount;
        double mostAccount;
        long publishTime;
        String bidPassword;
        String content;
        List<Doc> docs;
        boolean recommend;
    }

    static class Doc {
        String name;
        String imgUrl;
    }

    static class Tender {
        int bidId;
        int userId;
        String username;
        double money;
        long time;
        int tenderType;
    }

    static class Banner {
        String imgUrl;
        String url;
    }

    static class AdBanner {
        String bannerPicUrl;
        String bannerLinkUrl;
    }

    static class Notice {
        int id;
        String title;
    }

    /** status 2 usable, 1 used, 3 expired. */
    static class Red {
        int redId;
        int userId;
        double money;
        double tendMoney;
        String redSource;
        String endTime;
        int status;
    }

    static class LogRow {
        int userId;
        String type;
        String subType;
        double money;
        String time;
        double useMoney;
        double drawMoney;
        double noDrawMoney;
        double noUseMoney;
        double collection;
        double total;
        String remark;
    }

    /** status 1 paid, 0 waiting for the payment, 2 failed. */
    static class Recharge {
        String orderId;
        int userId;
        String time;
        double money;
        double fee;
        String channel;
        String bankName;
        int status;
    }

    /** status 0 under review, 1 paid out, 2 refused. */
    static class Withdraw {
        int userId;
        String time;
        double sum;
        double fee;
        double received;
        int status;
        String bankName;
        String cardNo;
        String remark;
    }

    static class Award {
        int userId;
        String type;
        String time;
        String source;
        String status;
    }

    /** One row of money still to be paid back to an investor. */
    static class Repay {
        String title;
        long due;
        double capital;
        double interest;
    }

    // ------------------------------------------------------------------ live state
    Seed data;
    /** JSESSIONID → userId. */
    final Map<String, Integer> sessions = new HashMap<>();
    /** Tokens given out by login/token, each good for one form. */
    final Set<String> tokens = new HashSet<>();
    /** JSESSIONID → the anti-repetition token that asset/withdraw/first handed out. */
    final Map<String, String> withdrawTokens = new HashMap<>();
    /** codeType + ":" + phone → the code sent. */
    final Map<String, String> sentCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int orderSeq;

    State() {
        reset();
    }

    void reset() {
        InputStream in = State.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("/backend/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read /backend/seed.json", e);
        }
        sessions.clear();
        tokens.clear();
        withdrawTokens.clear();
        sentCodes.clear();
        orderSeq = 0;
    }

    // ------------------------------------------------------------------ look-ups
    User userById(int id) {
        for (User u : data.users) {
            if (u.userId == id) return u;
        }
        return null;
    }

    User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : data.users) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** Log-in name: the phone number or the user name. */
    User userByLogin(String name) {
        if (name == null) return null;
        for (User u : data.users) {
            if (name.equals(u.phone) || name.equals(u.username)) return u;
        }
        return null;
    }

    Bid bid(String id) {
        if (id == null) return null;
        for (Bid b : data.bids) {
            if (String.valueOf(b.id).equals(id.trim())) return b;
        }
        return null;
    }

    User sessionUser(List<String> sessionIds) {
        for (String id : sessionIds) {
            Integer uid = sessions.get(id);
            if (uid != null) {
                User u = userById(uid);
                if (u != null) return u;
            }
        }
        return null;
    }

    String liveSession(List<String> sessionIds) {
        for (String id : sessionIds) {
            if (sessions.containsKey(id)) return id;
        }
        return null;
    }

    String newSession(User u) {
        String id = hex(16).toUpperCase(Locale.ROOT);
        sessions.put(id, u.userId);
        return id;
    }

    String newToken() {
        String t = hex(16);
        tokens.add(t);
        return t;
    }

    /** True once for a token that login/token gave out. */
    boolean useToken(String t) {
        return t != null && tokens.remove(t);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ------------------------------------------------------------------ bids
    double accountYes(Bid b) {
        double sum = 0;
        for (Tender t : data.tenders) {
            if (t.bidId == b.id) sum += t.money;
        }
        return r2(sum);
    }

    double left(Bid b) {
        return r2(Math.max(0, b.account - accountYes(b)));
    }

    double invested(Bid b, int userId) {
        double sum = 0;
        for (Tender t : data.tenders) {
            if (t.bidId == b.id && t.userId == userId) sum += t.money;
        }
        return r2(sum);
    }

    /** Per cent, two decimals, as the product list shows it. */
    String schedule(Bid b) {
        double p = b.account <= 0 ? 0 : accountYes(b) * 100.0 / b.account;
        return String.format(Locale.ROOT, "%.2f", Math.floor(p * 100) / 100.0);
    }

    static String timeLimitFormat(Bid b) {
        return b.timeLimit + (b.style == 4 ? "天" : "个月");
    }

    /** The repayment rows of an investment of {@code money} in {@code b} made at {@code start}. */
    static List<Repay> schedule(Bid b, double money, long start) {
        List<Repay> rows = new ArrayList<>();
        double rate = b.apr / 100.0;
        if (b.style == 4) {
            rows.add(repay(b.name, addDays(start, b.timeLimit), money, money * rate * b.timeLimit / 360.0));
        } else if (b.style == 3 || b.timeLimit <= 0) {
            int months = Math.max(1, b.timeLimit);
            rows.add(repay(b.name, addMonths(start, months), money, money * rate / 12.0 * months));
        } else if (b.style == 2) {
            int n = b.timeLimit;
            for (int k = 1; k <= n; k++) {
                rows.add(repay(b.name + " 第" + k + "/" + n + "期", addMonths(start, k),
                        k == n ? money : 0, money * rate / 12.0));
            }
        } else {
            // 等额本息 (style 1, and 0 "no rule"): equal monthly payments
            int n = b.timeLimit;
            double m = rate / 12.0;
            double payment = m == 0 ? money / n : money * m * Math.pow(1 + m, n) / (Math.pow(1 + m, n) - 1);
            double rest = money;
            for (int k = 1; k <= n; k++) {
                double interest = r2(rest * m);
                double capital = k == n ? rest : r2(payment - interest);
                rest = r2(rest - capital);
                rows.add(repay(b.name + " 第" + k + "/" + n + "期", addMonths(start, k), capital, interest));
            }
        }
        return rows;
    }

    static double interestOf(Bid b, double money) {
        double sum = 0;
        for (Repay r : schedule(b, money, 0)) sum += r.interest;
        return r2(sum);
    }

    private static Repay repay(String title, long due, double capital, double interest) {
        Repay r = new Repay();
        r.title = title;
        r.due = due;
        r.capital = r2(capital);
        r.interest = r2(interest);
        return r;
    }

    /** Money still to come back to a user, next due first. */
    List<Repay> toCollect(User u) {
        List<Repay> rows = new ArrayList<>();
        for (Tender t : data.tenders) {
            if (t.userId != u.userId) continue;
            Bid b = bid(String.valueOf(t.bidId));
            if (b == null) continue;
            rows.addAll(schedule(b, t.money, t.time));
        }
        Collections.sort(rows, (a, c) -> Long.compare(a.due, c.due));
        return rows;
    }

    double collection(User u) {
        double sum = 0;
        for (Repay r : toCollect(u)) sum += r.capital + r.interest;
        return r2(sum);
    }

    // ------------------------------------------------------------------ money
    double drawMoney(User u) {
        return r2(Math.max(0, u.balance - u.noDrawMoney));
    }

    double total(User u) {
        return r2(u.balance + u.frozen + collection(u));
    }

    /** Writes a money-log row that shows the user's figures after the change. */
    void log(User u, String type, String subType, double money, String remark) {
        LogRow row = new LogRow();
        row.userId = u.userId;
        row.type = type;
        row.subType = subType;
        row.money = r2(money);
        row.time = now();
        row.useMoney = r2(u.balance);
        row.drawMoney = drawMoney(u);
        row.noDrawMoney = r2(Math.min(u.noDrawMoney, u.balance));
        row.noUseMoney = r2(u.frozen);
        row.collection = collection(u);
        row.total = total(u);
        row.remark = remark;
        data.accountLogs.add(0, row);
    }

    String newOrderId() {
        orderSeq++;
        return "R" + format(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format(Locale.ROOT, "%04d", orderSeq);
    }

    Recharge recharge(String orderId) {
        if (orderId == null) return null;
        for (Recharge r : data.recharges) {
            if (orderId.equals(r.orderId)) return r;
        }
        return null;
    }

    /** The payment gateway's notice: a waiting order is paid (true) or failed (false). */
    boolean settle(Recharge r, boolean paid) {
        if (r == null || r.status != 0) return false;
        User u = userById(r.userId);
        if (u == null) return false;
        if (!paid) {
            r.status = 2;
            return true;
        }
        r.status = 1;
        u.balance = r2(u.balance + r.money - r.fee);
        log(u, "recharge", "充值成功", r.money - r.fee, ("gopay".equals(r.channel) ? "国付宝" : "富友") + "充值，订单号" + r.orderId);
        return true;
    }

    String sign(String... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (String p : parts) sb.append(p == null ? "" : p).append('|');
            sb.append(data.pay.signKey);
            byte[] d = md.digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ formats
    static double r2(double x) {
        return Math.round(x * 100.0 + (x >= 0 ? 1e-7 : -1e-7)) / 100.0;
    }

    /** 52,680.50 */
    static String money(double x) {
        return new DecimalFormat("#,##0.00").format(r2(x));
    }

    /** 52680.50 */
    static String plain(double x) {
        return new DecimalFormat("0.00").format(r2(x));
    }

    /** +1,000.00 / -1,000.00 */
    static String signed(double x) {
        return (x >= 0 ? "+" : "-") + money(Math.abs(x));
    }

    static String now() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    static String format(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }

    static long addMonths(long millis, int months) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(millis);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    static long addDays(long millis, int days) {
        return millis + days * 24L * 3600L * 1000L;
    }

    /** 138****8001 */
    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 6225 **** **** 5678 */
    static String maskCard(String card) {
        if (card == null || card.length() < 8) return card;
        return card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
    }

    /** li***g: how the tender list names an investor. */
    static String maskName(String name) {
        if (name == null || name.isEmpty()) return "***";
        if (name.length() <= 2) return name.charAt(0) + "***";
        return name.substring(0, 2) + "***" + name.charAt(name.length() - 1);
    }
}
