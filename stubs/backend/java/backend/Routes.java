// Stand-in for the lending platform's backend, written for this project (not the platform's code): one handler
// per path the app calls, answering the JSON that the app's bean reads (fields named after its getters).
package backend;

import static backend.State.money;
import static backend.State.r2;

import backend.BackendStub.Request;
import backend.BackendStub.Response;
import backend.State.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Routes {

    /** Refusals by {@link #lacksCard}; 3: no trade password. */
    private static final String[] LACKING = {null, "请先完成实名认证", "请先绑定银行卡", "请先设置交易密码"};

    private final State state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** By path, "prefix/*" for the paths with one more segment; each gets the caller's user or null. */
    private final Map<String, BiFunction<Request, User, Object>> handlers = new HashMap<>();
    /** Paths refused with "请先登录" without a session. */
    private final Set<String> needLogIn = new HashSet<>();

    Routes(State state) {
        this.state = state;
        on(false, "login/appCleanSession", this::logOut);
        on(false, "login/token", (req, u) -> answer(1, "ok", "token", state.newToken()));
        on(false, "app/version/last", this::version);
        on(true, "app/home/bootpage/flag", this::bootFlag);
        on(false, "app/home/multidata", this::multidata);
        on(false, "app/home/bannerimg/list", (req, u) -> ok(o("bannerList", state.data.findBanners)));
        on(true, "lottery/queryChanceInfoByUserId", this::chance);
        on(false, "login/appSave", this::passwordLogIn);
        on(false, "login/app/smslogin", this::smsLogIn);
        on(false, "regist/appSendMessage", this::sendMessage);
        on(false, "regist/appSMSSave", this::register);
        on(false, "product/borrowbid/list/*", this::bidList);
        on(false, "apptender/bid/*", this::bidInfo);
        on(false, "apptender/bid/tenderList", this::tenderList);
        on(false, "account/checkUserInfo", (req, u) -> ok(o("checkFlag", u == null ? 0 : lacksCard(u) > 0 ? lacksCard(u) : 3)));
        on(true, "tender/toTenderPage/*", this::tenderPage);
        on(false, "tender/submitAppTender", this::submitTender);
        on(true, "account/redAccount/apppage", this::redPage);
        on(true, "account/appIndex.html", this::accountIndex);
        on(true, "accountLog/applogList", this::logList);
        on(true, "asset/recharge/first", this::rechargeFirst);
        on(true, "asset/recharge/second", this::rechargeSecond);
        on(true, "asset/recharge/list", this::rechargeList);
        on(true, "asset/withdraw/first", this::withdrawFirst);
        on(false, "asset/withdraw/fee", this::withdrawFee);
        on(true, "asset/withdraw/second", this::withdrawSecond);
        on(true, "asset/withdraw/list", this::withdrawList);
        on(true, "lottery/award/appPage", (req, u) -> ok(o("data", awards(req, u, state.data.awards, "lottLst", ""))));
        on(true, "favorite/appUnCollectData", this::unCollect);
        on(true, "app/bbin/appGetListData", (req, u) -> ok(awards(req, u, state.data.bbin, "data", "history")));
        on(false, "banner/showBanners/*", (req, u) ->
                answer(1, "ok", "result", state.data.adBanners.getOrDefault(tail(req), Collections.emptyList())));
    }

    private void on(boolean logInFirst, String path, BiFunction<Request, User, Object> handler) {
        handlers.put(path, handler);
        if (logInFirst) needLogIn.add(path);
    }

    Response handle(Request req) {
        String p = req.path.replaceAll("^/+|/+$", "");
        req.path = p;
        if (p.matches("img/[^/]+\\.png")) return new Response(200, "image/png", picture(p.substring(4, p.length() - 4)));
        String key = handlers.containsKey(p) ? p : p.substring(0, p.lastIndexOf('/') + 1) + "*";
        if (!handlers.containsKey(key)) return Response.json(404, gson.toJson(fail("接口不存在: /" + p)));
        synchronized (state) {
            User u = state.sessionUser(req.sessionIds);
            Object answer = u == null && needLogIn.contains(key) ? fail("请先登录") : handlers.get(key).apply(req, u);
            return answer instanceof Response ? (Response) answer : Response.json(200, gson.toJson(answer));
        }
    }

    // --- start, home, find

    /** Ends the caller's session and answers the WebView cache version. */
    private Object logOut(Request req, User u) {
        String sid = state.liveSession(req.sessionIds);
        state.sessions.remove(sid);
        state.withdrawTokens.remove(sid);
        return ok(o("value", state.data.cacheValue));
    }

    private Object version(Request req, User u) {
        String type = trim(req.param("appType"));
        if (type.isEmpty()) return fail("缺少参数appType");
        return String.valueOf(state.data.version.appType).equals(type) ? ok(o("version", state.data.version)) : fail("暂无该类型客户端的版本信息");
    }

    /** Which step a user still lacks: 1 real name, 2 bank card, 3 a first recharge, 0 none. */
    private Object bootFlag(Request req, User u) {
        boolean recharged = state.data.recharges.stream().anyMatch(r -> r.userId == u.userId && r.status == 1);
        return ok(o("viewFlag", lacksCard(u) > 0 ? lacksCard(u) : u.balance <= 0 && !recharged ? 3 : 0));
    }

    private Object multidata(Request req, User u) {
        List<Object> bids = rows(filter(state.data.bids, b -> b.recommend), b -> o("id", b.id, "name", b.name,
                "apr", b.apr, "timeLimitFormat", State.timeLimitFormat(b), "lowestAccount", amount(b.lowestAccount),
                "status", b.status, "schedule", state.schedule(b)));
        return ok(o("bannerList", state.data.homeBanners, "bidList", bids, "noticeList", state.data.notices));
    }

    private Object chance(Request req, User u) {
        State.Lottery l = u.lottery;
        if (l == null || l.left <= 0) return fail("暂无抽奖机会");
        return ok(o("userTotalChance", l.total, "useNum", l.left, "endTimeStr", l.endTime));
    }

    // --- log-in and register
    // LoginBean and Register read status as a String, so their refusals say "0".

    private Object passwordLogIn(Request req, User caller) {
        if (!state.useToken(req.param("token"))) return answer("0", "页面已过期，请重新登录");
        String name = trim(req.param("username"));
        String pass = req.param("logpassword");
        if (name.isEmpty()) return answer("0", "请输入手机号或用户名");
        if (pass == null || pass.isEmpty()) return answer("0", "请输入登录密码");
        User u = state.userByLogin(name);
        if (u == null || !pass.equals(u.password)) return answer("0", "用户名或密码错误");
        return loggedIn(req, u, "登录成功");
    }

    private Object smsLogIn(Request req, User caller) {
        if (!state.useToken(req.param("token"))) return answer("0", "页面已过期，请重新登录");
        String phone = trim(req.param("mobileNum"));
        if (!isMobile(phone)) return answer("0", "请输入正确的手机号");
        User u = state.userByPhone(phone);
        if (u == null) return answer("0", "该手机号未注册");
        String refusal = codeRefusal("login", phone, req);
        if (refusal != null) return answer("0", refusal);
        state.sentCodes.remove("login:" + phone);
        return loggedIn(req, u, "登录成功");
    }

    /** Null when activeCode is the code sent for this purpose, else the refusal. */
    private String codeRefusal(String purpose, String phone, Request req) {
        String sent = state.sentCodes.get(purpose + ":" + phone);
        if (sent == null) return "请先获取短信验证码";
        return sent.equals(trim(req.param("activeCode"))) ? null : "短信验证码错误";
    }

    private Object sendMessage(Request req, User caller) {
        String phone = trim(req.param("mobileNum"));
        String type = trim(req.param("codeType")).isEmpty() ? "regist" : trim(req.param("codeType"));
        boolean known = state.userByPhone(phone) != null;
        String refusal = !isMobile(phone) ? "请输入正确的手机号"
                : "regist".equals(type) && known ? "该手机号已注册"
                : !"regist".equals(type) && !known ? "该手机号未注册" : null;
        String message = refusal;
        if (refusal == null) {
            state.sentCodes.put(type + ":" + phone, state.data.smsCode);
            message = "2".equals(trim(req.param("verifType"))) ? "语音验证码已发送，请注意接听来电" : "短信验证码已发送";
        }
        return answer(refusal == null ? 1 : 0, message, "data", o("code", refusal == null ? "1" : "0", "message", message));
    }

    private Object register(Request req, User caller) {
        if (!state.useToken(req.param("token"))) return answer("0", "页面已过期，请重新提交");
        String phone = trim(req.param("mobileNum"));
        String pass = req.param("logpassword");
        String inviter = trim(req.param("inviterName"));
        if (!isMobile(phone)) return answer("0", "请输入正确的手机号");
        if (state.userByPhone(phone) != null) return answer("0", "该手机号已注册");
        String refusal = codeRefusal("regist", phone, req);
        if (refusal != null) return answer("0", refusal);
        if (pass == null || !pass.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}")) {
            return answer("0", "密码为6-16位字母和数字组合");
        }
        if (!inviter.isEmpty() && state.userByLogin(inviter) == null) return answer("0", "推荐人不存在");
        User u = new User();
        u.userId = 1 + state.data.users.stream().mapToInt(x -> x.userId).max().orElse(1000);
        u.phone = phone;
        u.username = phone;
        u.password = pass;
        state.data.users.add(u);
        state.sentCodes.remove("regist:" + phone);
        return loggedIn(req, u, "注册成功");
    }

    /** A new session for {@code u}, its cookie set for every host of the site. */
    private Response loggedIn(Request req, User u, String msg) {
        String sid = state.newSession(u);
        Response r = Response.json(200, gson.toJson(answer("1", msg, "data", o("userId", u.userId))));
        // The app's hosts were one site: each gets the cookie.
        for (String h : state.data.siteHosts) r.cookies.add("JSESSIONID=" + sid + "; Domain=" + h + "; Path=/");
        if (!state.data.siteHosts.contains(req.host)) r.cookies.add("JSESSIONID=" + sid + "; Path=/");
        return r;
    }

    // --- bids

    private Object bidList(Request req, User u) {
        return ok(paged(tail(req), "bidList", state.data.bids, b -> o("id", b.id, "borrowType", b.borrowType,
                "name", b.name, "apr", b.apr, "timeLimitFormat", State.timeLimitFormat(b), "status", b.status,
                "schedule", state.schedule(b), "bidPasswordFlag", b.bidPassword != null)));
    }

    private Object bidInfo(Request req, User u) {
        State.Bid b = state.bid(tail(req));
        if (b == null) return fail("借款标不存在");
        List<Object> docs = new ArrayList<>();
        for (int k = 0; k < b.docs; k++) {
            docs.add(o("name", state.data.bidDocs.get(k), "imgUrl", String.format(state.data.bidDocUrl, b.id, k + 1)));
        }
        return ok(o("tenderInfo", o("borrowtype", b.borrowType, "name", b.name,
                "contractNo", String.format(state.data.bidContractNo, b.id), "account", money(b.account),
                "accountYes", money(state.accountYes(b)), "style", b.style, "timeLimit", b.timeLimit,
                "lowestAccount", money(b.lowestAccount), "mostAccount", most(b), "status", b.status,
                "apr", amount(b.apr), "publishTime", String.valueOf(b.publishTime),
                "interest", money(State.schedule(b, 10000, 0).stream().mapToDouble(r -> r.interest).sum()),
                "content", String.format(state.data.bidContent, b.name.split("-")[0]),
                "accountUploadDocs", docs)));
    }

    private static String most(State.Bid b) {
        return b.mostAccount > 0 ? money(b.mostAccount) : "不限";
    }

    /** Tenders of one bid, newest first; the caller's own are marked. */
    private Object tenderList(Request req, User u) {
        State.Bid b = state.bid(req.param("borrowId"));
        List<State.Tender> all = filter(state.data.tenders, t -> b != null && t.bidId == b.id);
        all.sort((x, y) -> Long.compare(y.time, x.time));
        return ok(paged(req.param("pageNum"), "appTenderInfoListVo", all, t -> o(
                "username", t.userId > 0 ? State.maskName(state.userById(t.userId).username) : t.username,
                "addtime", String.valueOf(t.time), "account", money(t.money), "tenderType", t.tenderType,
                "eqUserName", u != null && t.userId == u.userId)));
    }

    private Object tenderPage(Request req, User u) {
        State.Bid b = state.bid(tail(req));
        if (b == null) return fail("借款标不存在");
        double left = state.left(b);
        double effective = Math.min(left, u.balance);
        if (b.mostAccount > 0) effective = Math.min(effective, Math.max(0, b.mostAccount - state.invested(b, u.userId)));
        return ok(o("model", o("bidPasswordFlag", b.bidPassword != null,
                "alsoNeedStr", money(left), "lowestAccountStr", money(b.lowestAccount),
                "mostAccount", most(b), "useMoney", money(u.balance),
                "redList", rows(filter(state.data.redPackets, r -> r.userId == u.userId && open(r)), Routes::red),
                "lowestAccount", b.lowestAccount, "alsoNeed", left, "effectiveTenderMoney", r2(effective))));
    }

    private Object submitTender(Request req, User u) {
        if (!state.useToken(req.param("token"))) return fail("请勿重复提交，请刷新页面后再试");
        if (u == null) return fail("请先登录");
        State.Bid b = state.bid(req.param("borrowid"));
        if (b == null) return fail("借款标不存在");
        if (b.status != 2) return fail(b.status < 2 ? "该标尚未开始投标" : "该标已满标或已结束投标");
        if (lacksCard(u) > 0) return fail(LACKING[lacksCard(u)]);
        if (b.bidPassword != null && !b.bidPassword.equals(trim(req.param("bidPassword")))) return fail("投标密码错误");
        double money = positive(req.param("tenderMoney"));
        if (Double.isNaN(money)) return fail("请输入正确的投资金额");
        double left = state.left(b);
        if (money > left) return fail("投资金额超过剩余可投金额" + money(left) + "元");
        if (money < b.lowestAccount && left >= b.lowestAccount) {
            return fail("投资金额不能低于最低起投金额" + money(b.lowestAccount) + "元");
        }
        if (b.mostAccount > 0 && state.invested(b, u.userId) + money > b.mostAccount) {
            return fail("超过单人最高投资金额" + money(b.mostAccount) + "元");
        }
        String redId = trim(req.param("redId"));
        State.Red red = State.find(state.data.redPackets,
                r -> String.valueOf(r.redId).equals(redId) && r.userId == u.userId && open(r));
        if (!redId.isEmpty() && red == null) return fail("该红包不可使用");
        if (red != null && money < red.tendMoney) return fail("投资金额未满" + money(red.tendMoney) + "元，不能使用该红包");
        double pay = r2(money - (red == null ? 0 : red.money));
        if (pay > u.balance) return fail("可用余额不足，请先充值");

        u.balance = r2(u.balance - pay);
        u.noDrawMoney = r2(Math.max(0, u.noDrawMoney - pay));
        State.Tender t = new State.Tender();
        t.bidId = b.id;
        t.userId = u.userId;
        t.money = money;
        t.time = System.currentTimeMillis();
        state.data.tenders.add(t);
        if (red != null) red.status = 1;
        if (state.left(b) <= 0) b.status = 3;
        state.log(u, "tender", "投资成功", -pay, "投资" + b.name + " " + money(money) + "元"
                + (red == null ? "" : "，使用红包" + money(red.money) + "元"));
        return answer(1, "投资成功，投资金额" + money(money) + "元");
    }

    // --- account

    private Object accountIndex(Request req, User u) {
        double total = state.total(u);
        return ok(o("total", money(total),
                "recommendMoney", money(u.recommendMoney), "useMoney", money(u.balance), "netEaring", money(u.earned),
                "netMoney", money(total), "securitymobileNum", State.maskPhone(u.phone)));
    }

    private static boolean open(State.Red r) {
        return r.status == 2 && r.endTime.compareTo(State.now()) > 0;
    }

    private static Object red(State.Red r) {
        return o("status", r.status == 2 && !open(r) ? 3 : r.status, "redId", r.redId, "money", amount(r.money),
                "tendMoney", r.tendMoney, "openCondition", "投资满" + amount(r.tendMoney) + "元可用",
                "redSource", r.redSource, "endTimeStr", r.endTime);
    }

    /** type open: usable; close: used or expired. */
    private Object redPage(Request req, User u) {
        boolean wantOpen = !"close".equals(trim(req.param("type")));
        List<State.Red> all = filter(state.data.redPackets, r -> r.userId == u.userId && open(r) == wantOpen);
        return ok(paged(req.param("pageNum"), "redList", all, Routes::red));
    }

    /** type all, recharge, cash, tender or repayment. */
    private Object logList(Request req, User u) {
        String type = trim(req.param("type"));
        List<State.LogRow> all = filter(state.data.accountLogs,
                r -> r.userId == u.userId && (type.isEmpty() || "all".equals(type) || type.equals(r.type)));
        return ok(paged(req.param("pageNum"), "data", all, r -> o("addtimeFMT", r.time,
                "moneyStr", (r.money < 0 ? "-" : "+") + money(Math.abs(r.money)), "use_moneyStr", money(r.useMoney),
                "drawMoneyStr", money(r.drawMoney), "noDrawMoneyStr", money(r.noDrawMoney),
                "no_use_moneyStr", money(r.noUseMoney), "collectionStr", money(r.collection), "totalStr", money(r.total),
                "remarkStr", r.remark, "subTypeStr", r.subType)));
    }

    // --- recharge

    private Object rechargeFirst(Request req, User u) {
        if (lacksCard(u) > 0) return fail(LACKING[lacksCard(u)]);
        return ok(o("bankCard", o("bankName", u.bankCard.bankName, "securityCardNum", State.maskCard(u.bankCard.cardNo))));
    }

    /** Opens an order waiting for its payment; answers what the channel's SDK needs. */
    private Object rechargeSecond(Request req, User u) {
        if (lacksCard(u) > 0) return fail(LACKING[lacksCard(u)]);
        String channel = trim(req.param("payCannel"));
        if (!"fuiou".equals(channel) && !"gopay".equals(channel)) return fail("请选择支付方式");
        double money = positive(req.param("money"));
        if (Double.isNaN(money)) return fail("请输入正确的充值金额");
        if (money < state.data.minRecharge) return fail("充值金额不能低于" + money(state.data.minRecharge) + "元");

        State.Recharge r = new State.Recharge();
        r.orderId = state.newOrderId();
        r.userId = u.userId;
        r.time = State.now();
        r.money = money;
        r.channel = channel;
        r.bankName = u.bankCard.bankName;
        state.data.recharges.add(0, r);

        State.Pay pay = state.data.pay;
        Map<String, Object> data = o();
        if ("fuiou".equals(channel)) {
            String amt = String.valueOf(Math.round(money * 100)); // 分
            data.put("fuiou", o("mchntorderid", r.orderId, "mchntcd", pay.fuiouMerchant, "amt", amt,
                    "userid", String.valueOf(u.userId), "idtype", "0", "idno", u.idNo, "name", u.realName,
                    "backurl", pay.notifyUrl, "bankcard", u.bankCard.cardNo));
        } else {
            String time = State.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
            String amt = String.format(Locale.ROOT, "%.2f", money);
            String ip = "127.0.0.1";
            data.put("gopay", o("gopayServerTime", time, "signType", "1", "tranCode", "8888",
                    "merchantID", pay.gopayMerchant, "merOrderNum", r.orderId, "tranAmt", amt, "feeAmt", "0.00",
                    "frontMerUrl", pay.frontUrl, "backgroundMerUrl", pay.notifyUrl, "tranDateTime", time,
                    "isRepeatSubmit", "0", "version", "2.2", "language", "1", "currencyType", "156",
                    "virCardNoIn", pay.gopayVirCard, "buyerName", u.realName,
                    "signValue", state.sign("8888", pay.gopayMerchant, r.orderId, amt, time, pay.gopayVirCard, ip),
                    "charset", "2", "tranIP", ip));
        }
        return answer(1, "订单已生成", "data", data);
    }

    private Object rechargeList(Request req, User u) {
        List<State.Recharge> all = filter(state.data.recharges, r -> r.userId == u.userId);
        Map<String, Object> list = paged(req.param("pageNum"), "rechargeList", all, r -> o("bankName", r.bankName,
                "addTime", r.time, "sum", r.money,
                "statusStr", r.status == 1 ? "充值成功" : r.status == 0 ? "待支付" : "充值失败", "fee", r.fee,
                "typeStr", "gopay".equals(r.channel) ? "国付宝支付" : "富友支付"));
        list.put("rechargeTotal", r2(all.stream().filter(r -> r.status == 1).mapToDouble(r -> r.money).sum()));
        return ok(list);
    }

    // --- withdraw

    /** Null when the user may withdraw, else the refusal: status -10, -20 or -30 for what is lacking. */
    private static Object withdrawRefusal(User u) {
        int lacks = lacksCard(u) > 0 ? lacksCard(u) : u.payPassword == null ? 3 : 0;
        return lacks == 0 ? null : answer(-10 * lacks, LACKING[lacks]);
    }

    private Object withdrawFirst(Request req, User u) {
        Object refusal = withdrawRefusal(u);
        if (refusal != null) return refusal;
        String token = state.hex(16);
        state.withdrawTokens.put(state.liveSession(req.sessionIds), token);
        return ok(o("withdraw", o("bankName", u.bankCard.bankName, "securityCardNum", State.maskCard(u.bankCard.cardNo),
                "drawMoney", state.drawMoney(u), "noDrawMoney", r2(Math.min(u.noDrawMoney, u.balance)),
                "useMoney", u.balance, "bankInfoId", u.bankCard.bankInfoId),
                "antirepetitionToken", token));
    }

    private Object withdrawFee(Request req, User u) {
        double sum = positive(req.param("applyWithdrawSum"));
        if (Double.isNaN(sum)) return fail("请输入正确的提现金额");
        return ok(o("withdrawFee", state.data.withdrawFee, "toWithdrawFee", r2(Math.max(0, sum - state.data.withdrawFee))));
    }

    private Object withdrawSecond(Request req, User u) {
        Object refusal = withdrawRefusal(u);
        if (refusal != null) return refusal;
        String sid = state.liveSession(req.sessionIds);
        String token = state.withdrawTokens.get(sid);
        if (token == null || !token.equals(trim(req.param("antirepetitionToken")))) return fail("请勿重复提交，请刷新页面后再试");
        if (!String.valueOf(u.bankCard.bankInfoId).equals(trim(req.param("bankInfoId")))) return fail("银行卡信息有误");
        if (!u.payPassword.equals(req.param("payPassword"))) return fail("交易密码错误");
        double sum = positive(req.param("applyWithdrawSum"));
        if (Double.isNaN(sum)) return fail("请输入正确的提现金额");
        double fee = state.data.withdrawFee;
        if (sum <= fee) return fail("提现金额须大于手续费" + money(fee) + "元");
        if (sum > state.drawMoney(u)) return fail("提现金额超过可提现余额" + money(state.drawMoney(u)) + "元");

        state.withdrawTokens.remove(sid);
        u.balance = r2(u.balance - sum);
        u.frozen = r2(u.frozen + sum);
        State.Withdraw w = new State.Withdraw();
        w.userId = u.userId;
        w.time = State.now();
        w.sum = sum;
        w.fee = fee;
        w.bankName = u.bankCard.bankName;
        w.cardNo = u.bankCard.cardNo;
        w.remark = "等待审核";
        state.data.withdraws.add(0, w);
        state.log(u, "cash", "提现冻结", -sum, "提现到" + u.bankCard.bankName + "，手续费" + money(fee) + "元");
        return answer(1, "提现申请已提交，预计到账" + money(sum - fee) + "元");
    }

    private Object withdrawList(Request req, User u) {
        List<State.Withdraw> all = filter(state.data.withdraws, w -> w.userId == u.userId);
        Map<String, Object> list = paged(req.param("pageNum"), "withdrawList", all, w -> o("bankName", w.bankName,
                "addTime", w.time, "securityCardNum", State.maskCard(w.cardNo), "withdrawFee", w.fee,
                "toWithdrawFee", r2(w.sum - w.fee), "receivedSum", w.received, "withdrawSum", w.sum,
                "withdrawStatusStr", w.status == 1 ? "提现成功" : w.status == 0 ? "审核中" : "提现失败", "verifyRemark", w.remark));
        list.put("withdrawTotal", r2(all.stream().filter(w -> w.status != 2).mapToDouble(w -> w.sum).sum()));
        return ok(list);
    }

    // --- other lists

    /** The user's lottery awards or experience gold of the asked type (or {@code otherwise}). */
    private Map<String, Object> awards(Request req, User u, List<State.Award> list, String key, String otherwise) {
        String type = trim(req.param("type")).isEmpty() ? otherwise : trim(req.param("type"));
        return paged(req.param("pageNum"), key, filter(list, a -> a.userId == u.userId && a.type.equals(type)),
                a -> o("rewardTimeDate", a.time, "rewardSource", a.source, "rewardStatus", a.status));
    }

    /** Repayments still to come from the user's investments, next due first. */
    private Object unCollect(Request req, User u) {
        return ok(paged(req.param("pageNum"), "unCollect", state.toCollect(u), r -> o("title", r.title,
                "repayTimeStr", State.format(r.due, "yyyy-MM-dd"), "repayAccountStr", money(r.capital + r.interest),
                "interestStr", money(r.interest), "capitalStr", money(r.capital))));
    }

    // --- helpers

    /** The pictures it names: 96×48 in one colour that follows from the name. */
    private static byte[] picture(String name) {
        BufferedImage picture = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) picture.getRaster().getDataBuffer()).getData(), 0x404040 + (name.hashCode() & 0x7f7f7f));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** 1 no real name, 2 no bank card, 0 may pay in and invest. */
    private static int lacksCard(User u) {
        return u.realName == null ? 1 : u.bankCard == null ? 2 : 0;
    }

    /** Page pageNum (from 1) as rows under key. */
    private <T> Map<String, Object> paged(String pageNum, String key, List<T> all, Function<T, Object> row) {
        int size = state.data.pageSize;
        int from = Math.min(all.size(), (pageNum(pageNum) - 1) * size);
        return o(key, rows(all.subList(from, Math.min(all.size(), from + size)), row));
    }

    private static int pageNum(String s) {
        try {
            return Math.max(1, Integer.parseInt(trim(s)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    private static <T> List<Object> rows(List<T> list, Function<T, Object> row) {
        return list.stream().map(row).collect(Collectors.toList());
    }

    /** The {id} or {page} of "prefix/*" paths. */
    private static String tail(Request req) {
        return req.path.substring(req.path.lastIndexOf('/') + 1);
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean isMobile(String s) {
        return s.matches("1[3-9]\\d{9}");
    }

    /** An amount above 0, to the cent, or NaN. */
    private static double positive(String s) {
        try {
            double d = Double.parseDouble(trim(s));
            return d > 0 ? r2(d) : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** 100, 9.6, 12.5: no trailing zeros. */
    private static String amount(double x) {
        return new DecimalFormat("0.##").format(x);
    }

    private static Map<String, Object> ok(Object data) {
        return answer(1, "ok", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return answer(0, msg);
    }

    private static Map<String, Object> answer(Object status, String msg, Object... more) {
        Map<String, Object> m = o("status", status, "msg", msg);
        m.putAll(o(more));
        return m;
    }

    static Map<String, Object> o(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
