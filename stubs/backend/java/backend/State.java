// Stand-in for the lending platform's backend, written for this project (not the platform's code):
// the state it keeps in memory, seeded from /backend/seed.json, and the rules that change it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Everything the stand-in knows. Every method is called with the State's lock held (see Routes). */
class State {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // --- the data file's shape
    static class Seed {
        int pageSize;
        String smsCode, cacheValue;
        Version version;
        List<String> siteHosts;
        double withdrawFee, minRecharge;
        Pay pay;
        List<User> users;
        List<Bid> bids;
        /** Templates of a bid's contract number, loan text (%s: the name before "-") and pictures. */
        String bidContractNo, bidContent, bidDocUrl;
        List<String> bidDocs;
        /** Investors that are no seeded user; their tenders: bidId, count, total. */
        List<String> crowd;
        List<long[]> crowdTenders;
        List<Tender> tenders;
        JsonArray homeBanners, findBanners, notices;
        Map<String, List<AdBanner>> adBanners;
        List<Red> redPackets;
        List<LogRow> accountLogs;
        List<Recharge> recharges;
        List<Withdraw> withdraws;
        List<Award> awards, bbin;
    }

    static class Version {
        int appType;
        String number, updateDesc;
        int isForced;
    }

    static class Pay {
        String fuiouMerchant, gopayMerchant, gopayVirCard, signKey, notifyUrl, frontUrl;
    }

    static class User {
        int userId;
        String phone, username, password, payPassword, realName, idNo;
        Card bankCard;
        double balance, noDrawMoney, frozen, recommendMoney, earned;
        Lottery lottery;
    }

    static class Card {
        int bankInfoId;
        String bankName, cardNo;
    }

    static class Lottery {
        int total, left;
        String endTime;
    }

    static class Bid {
        int id;
        String name;
        int borrowType, style, timeLimit, status;
        double apr, account, lowestAccount, mostAccount;
        long publishTime;
        String bidPassword;
        /** How many of bidDocs it shows. */
        int docs = 2;
        boolean recommend;
    }

    static class Tender {
        int bidId, userId;
        String username;
        double money;
        long time;
        int tenderType;
    }

    static class AdBanner {
        String bannerPicUrl, bannerLinkUrl;
    }

    /** status 2 usable, 1 used, 3 expired. */
    static class Red {
        int redId, userId;
        double money, tendMoney;
        String redSource, endTime;
        int status;
    }

    /** The figures: the user's after the change. */
    static class LogRow {
        int userId;
        String type, subType, time, remark;
        double money, useMoney, drawMoney, noDrawMoney, noUseMoney, collection, total;
    }

    /** status 1 paid, 0 waiting for the payment, 2 failed. */
    static class Recharge {
        String orderId;
        int userId;
        String time, channel, bankName;
        double money, fee;
        int status;
    }

    /** status 0 under review, 1 paid out, 2 refused. */
    static class Withdraw {
        int userId;
        String time, bankName, cardNo, remark;
        double sum, fee, received;
        int status;
    }

    static class Award {
        int userId;
        String type, time, source, status;
    }

    /** One row of money still to be paid back to an investor. */
    static class Repay {
        String title;
        long due;
        double capital, interest;
    }

    Seed data;
    /** JSESSIONID → userId. */
    final Map<String, Integer> sessions = new HashMap<>();
    /** From login/token, each good for one form. */
    final Set<String> tokens = new HashSet<>();
    /** JSESSIONID → the token that asset/withdraw/first handed out. */
    final Map<String, String> withdrawTokens = new HashMap<>();
    /** codeType + ":" + phone → the code sent. */
    final Map<String, String> sentCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int orderSeq;

    State() {
        reset();
    }

    void reset() {
        JsonObject seed;
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) e.setValue(expand(e.getValue().getAsJsonArray()));
        }
        data = new Gson().fromJson(seed, Seed.class);
        addCrowdTenders();
        for (User u : data.users) {
            double balance = u.balance;
            for (LogRow row : data.accountLogs) {
                if (row.userId != u.userId) continue;
                figures(row, u, balance);
                balance = r2(balance - row.money);
            }
        }
        sessions.clear();
        tokens.clear();
        withdrawTokens.clear();
        sentCodes.clear();
        orderSeq = 0;
    }

    /**
     * A row with "count" stands for that many rows: each is "base" with the next "cycle" entry over it, and each
     * field named in "steps" moved on by its step per row (a date by days, anything else by its trailing number).
     */
    private static JsonArray expand(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("count")) {
                out.add(e);
                continue;
            }
            JsonObject series = e.getAsJsonObject();
            JsonArray cycle = series.getAsJsonArray("cycle");
            for (int i = 0; i < series.get("count").getAsInt(); i++) {
                JsonObject row = series.getAsJsonObject("base").deepCopy();
                for (Map.Entry<String, JsonElement> f : cycle.get(i % cycle.size()).getAsJsonObject().entrySet()) {
                    row.add(f.getKey(), f.getValue());
                }
                for (Map.Entry<String, JsonElement> f : series.getAsJsonObject("steps").entrySet()) {
                    row.addProperty(f.getKey(), step(row.get(f.getKey()).getAsString(), i * f.getValue().getAsLong()));
                }
                out.add(row);
            }
        }
        return out;
    }

    private static String step(String value, long by) {
        if (value.matches("\\d{4}-\\d\\d-\\d\\d .*")) {
            return LocalDateTime.parse(value, DATE_TIME).plusDays(by).format(DATE_TIME);
        }
        String digits = value.replaceAll(".*?(\\d+)$", "$1");
        return value.substring(0, value.length() - digits.length()) + (Long.parseLong(digits) + by);
    }

    /** The crowd's tenders, half an hour apart from the bid's publishing, adding up to each total. */
    private void addCrowdTenders() {
        for (long[] c : data.crowdTenders) {
            Bid b = bid(String.valueOf(c[0]));
            double each = Math.floor(c[2] / c[1] / 100.0) * 100;
            for (int k = 0; k < c[1]; k++) {
                Tender t = new Tender();
                t.bidId = b.id;
                t.username = data.crowd.get((k + b.id) % data.crowd.size());
                t.money = k == c[1] - 1 ? c[2] - each * k : each;
                t.time = b.publishTime + (k + 1) * 1_800_000L;
                t.tenderType = k % 5 == 4 ? 1 : 0;
                data.tenders.add(t);
            }
        }
    }

    static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    User userById(int id) {
        return find(data.users, u -> u.userId == id);
    }

    User userByPhone(String phone) {
        return find(data.users, u -> u.phone.equals(phone));
    }

    /** By phone number or user name. */
    User userByLogin(String name) {
        return find(data.users, u -> u.phone.equals(name) || u.username.equals(name));
    }

    Bid bid(String id) {
        return id == null ? null : find(data.bids, b -> String.valueOf(b.id).equals(id.trim()));
    }

    Recharge recharge(String orderId) {
        return find(data.recharges, r -> r.orderId.equals(orderId));
    }

    String liveSession(List<String> sessionIds) {
        return find(sessionIds, sessions::containsKey);
    }

    User sessionUser(List<String> sessionIds) {
        String id = liveSession(sessionIds);
        return id == null ? null : userById(sessions.get(id));
    }

    String newSession(User u) {
        String id = hex(16);
        sessions.put(id, u.userId);
        return id;
    }

    String newToken() {
        String t = hex(16);
        tokens.add(t);
        return t;
    }

    /** True once per token from newToken. */
    boolean useToken(String t) {
        return tokens.remove(t);
    }

    String hex(int bytes) {
        return String.format("%0" + bytes * 2 + "x", new BigInteger(bytes * 8, random));
    }

    double accountYes(Bid b) {
        return r2(data.tenders.stream().filter(t -> t.bidId == b.id).mapToDouble(t -> t.money).sum());
    }

    double left(Bid b) {
        return r2(Math.max(0, b.account - accountYes(b)));
    }

    double invested(Bid b, int userId) {
        return r2(data.tenders.stream().filter(t -> t.bidId == b.id && t.userId == userId).mapToDouble(t -> t.money).sum());
    }

    /** Progress in per cent. */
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
        int n = b.timeLimit;
        if (b.style == 4) {
            rows.add(repay(b.name, addDays(start, n), money, money * rate * n / 360.0));
        } else if (b.style == 3 || n <= 0) {
            int months = Math.max(1, n);
            rows.add(repay(b.name, addMonths(start, months), money, money * rate / 12.0 * months));
        } else if (b.style == 2) {
            for (int k = 1; k <= n; k++) {
                rows.add(repay(b.name + " 第" + k + "/" + n + "期", addMonths(start, k), k == n ? money : 0, money * rate / 12.0));
            }
        } else {
            // 等额本息 (style 1, and 0 "no rule"): equal monthly payments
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
            if (t.userId == u.userId) rows.addAll(schedule(bid(String.valueOf(t.bidId)), t.money, t.time));
        }
        rows.sort((a, c) -> Long.compare(a.due, c.due));
        return rows;
    }

    double collection(User u) {
        return r2(toCollect(u).stream().mapToDouble(r -> r.capital + r.interest).sum());
    }

    double drawMoney(User u) {
        return r2(Math.max(0, u.balance - u.noDrawMoney));
    }

    double total(User u) {
        return r2(u.balance + u.frozen + collection(u));
    }

    /** A money-log row with the user's figures after the change. */
    void log(User u, String type, String subType, double money, String remark) {
        LogRow row = new LogRow();
        row.userId = u.userId;
        row.type = type;
        row.subType = subType;
        row.money = r2(money);
        row.time = now();
        row.remark = remark;
        figures(row, u, u.balance);
        data.accountLogs.add(0, row);
    }

    /** The user's figures in a money-log row, at this balance. */
    private void figures(LogRow row, User u, double balance) {
        row.useMoney = r2(balance);
        row.drawMoney = r2(Math.max(0, balance - u.noDrawMoney));
        row.noDrawMoney = r2(Math.min(u.noDrawMoney, balance));
        row.noUseMoney = r2(u.frozen);
        row.collection = collection(u);
        row.total = r2(balance + u.frozen + row.collection);
    }

    String newOrderId() {
        orderSeq++;
        return "R" + format(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format(Locale.ROOT, "%04d", orderSeq);
    }

    /** The payment gateway's notice: a waiting order is paid (true) or failed (false). */
    boolean settle(Recharge r, boolean paid) {
        if (r == null || r.status != 0) return false;
        r.status = paid ? 1 : 2;
        if (paid) {
            User u = userById(r.userId);
            u.balance = r2(u.balance + r.money - r.fee);
            log(u, "recharge", "充值成功", r.money - r.fee, ("gopay".equals(r.channel) ? "国付宝" : "富友") + "充值，订单号" + r.orderId);
        }
        return true;
    }

    String sign(String... parts) {
        try {
            String text = String.join("|", parts) + "|" + data.pay.signKey;
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static double r2(double x) {
        return Math.round(x * 100.0 + (x >= 0 ? 1e-7 : -1e-7)) / 100.0;
    }

    /** 52,680.50 */
    static String money(double x) {
        return new DecimalFormat("#,##0.00").format(r2(x));
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(DATE_TIME);
    }

    static String format(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(ZONE));
    }

    static long addMonths(long millis, int months) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).plusMonths(months).toInstant().toEpochMilli();
    }

    static long addDays(long millis, int days) {
        return millis + days * 24L * 3600L * 1000L;
    }

    /** 138****8001 */
    static String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 6225 **** **** 5678 */
    static String maskCard(String card) {
        return card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
    }

    /** li***g: how the tender list names an investor. */
    static String maskName(String name) {
        return name.substring(0, 2) + "***" + name.charAt(name.length() - 1);
    }
}
