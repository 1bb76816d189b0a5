// Stand-in for the lending platform's backend, written for this project (not the platform's code):
// one handler per path the app calls, each answering the JSON shape that the app's bean for it reads
// (field names after the bean getters), computed from the request and the State.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Routes {

    private static final String NOT_LOGGED_IN = "请先登录";

    private final State state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Routes(State state) {
        this.state = state;
    }

    BackendStub.Response handle(BackendStub.Request req) {
        String p = req.path == null ? "" : req.path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);

        if (p.startsWith("img/") && p.endsWith(".png")) {
            return BackendStub.Response.bytes("image/png", Png.forName(p.substring(4, p.length() - 4)));
        }
        Object answer;
        synchronized (state) {
            answer = route(p, req);
        }
        if (answer == null) {
            return BackendStub.Response.json(404, gson.toJson(fail("接口不存在: /" + p)));
        }
        if (answer instanceof BackendStub.Response) return (BackendStub.Response) answer;
        return BackendStub.Response.json(200, gson.toJson(answer));
    }

    private Object route(String p, BackendStub.Request req) {
        switch (p) {
            case "login/appCleanSession": return cleanSession(req);
            case "login/token": return token();
            case "app/version/last": return version(req);
            case "app/home/bootpage/flag": return bootFlag(req);
            case "app/home/multidata": return multidata();
            case "app/home/bannerimg/list": return ok(o("bannerList", banners(state.data.findBanners)));
            case "lottery/queryChanceInfoByUserId": return chance(req);
            case "login/appSave": return passwordLogin(req);
            case "login/app/smslogin": return smsLogin(req);
            case "regist/appSendMessage": return sendMessage(req);
            case "regist/appSMSSave": return register(req);
            case "apptender/bid/tenderList": return tenderList(req);
            case "account/checkUserInfo": return checkUser(req);
            case "tender/submitAppTender": return submitTender(req);
            case "account/redAccount/apppage": return redPage(req);
            case "account/appIndex.html": return accountIndex(req);
            case "accountLog/applogList": return logList(req);
            case "asset/recharge/first": return rechargeFirst(req);
            case "asset/recharge/second": return rechargeSecond(req);
            case "asset/recharge/notify": return rechargeNotify(req);
            case "asset/recharge/list": return rechargeList(req);
            case "asset/withdraw/first": return withdrawFirst(req);
            case "asset/withdraw/fee": return withdrawFee(req);
            case "asset/withdraw/second": return withdrawSecond(req);
            case "asset/withdraw/list": return withdrawList(req);
            case "lottery/award/appPage": return awardPage(req);
            case "favorite/appUnCollectData": return unCollect(req);
            case "app/bbin/appGetListData": return bbin(req);
            default:
                break;
        }
        String tail;
        if ((tail = after(p, "product/borrowbid/list/")) != null) return bidList(tail);
        if ((tail = after(p, "apptender/bid/")) != null) return bidInfo(tail);
        if ((tail = after(p, "tender/toTenderPage/")) != null) return tenderPage(req, tail);
        if ((tail = after(p, "banner/showBanners/")) != null) return adBanners(tail);
        return null;
    }

    // ------------------------------------------------------------------ start, home, find

    /** Ends the caller's session (log-out) and answers the WebView cache version. */
    private Object cleanSession(BackendStub.Request req) {
        String sid = state.liveSession(req.sessionIds);
        if (sid != null) {
            state.sessions.remove(sid);
            state.withdrawTokens.remove(sid);
        }
        return ok(o("value", state.data.cacheValue));
    }

    private Object token() {
        Map<String, Object> m = o("status", 1, "msg", "ok");
        m.put("token", state.newToken());
        return m;
    }

    private Object version(BackendStub.Request req) {
        String type = req.param("appType");
        if (type == null || type.trim().isEmpty()) return fail("缺少参数appType");
        if (!"1".equals(type.trim())) return fail("暂无该类型客户端的版本信息");
        State.Version v = state.data.version;
        return ok(o("version", o("appType", 1, "number", v.number, "updateDesc", v.updateDesc, "isForced", v.isForced)));
    }

    /** Which step a logged-in user still lacks: 1 real name, 2 bank card, 3 a first recharge, 0 none. */
    private Object bootFlag(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        int flag;
        if (u.realName == null) {
            flag = 1;
        } else if (u.bankCard == null) {
            flag = 2;
        } else if (!hasRecharged(u) && u.balance <= 0) {
            flag = 3;
        } else {
            flag = 0;
        }
        return ok(o("viewFlag", flag));
    }

    private boolean hasRecharged(State.User u) {
        for (State.Recharge r : state.data.recharges) {
            if (r.userId == u.userId && r.status == 1) return true;
        }
        return false;
    }

    private Object multidata() {
        List<Object> bids = new ArrayList<>();
        for (State.Bid b : state.data.bids) {
            if (!b.recommend) continue;
            bids.add(o("id", b.id, "name", b.name, "apr", b.apr, "timeLimitFormat", State.timeLimitFormat(b),
                    "lowestAccount", amount(b.lowestAccount), "status", b.status, "schedule", state.schedule(b)));
        }
        List<Object> notices = new ArrayList<>();
        for (State.Notice n : state.data.notices) notices.add(o("id", n.id, "title", n.title));
        return ok(o("bannerList", banners(state.data.homeBanners), "bidList", bids, "noticeList", notices));
    }

    private List<Object> banners(List<State.Banner> list) {
        List<Object> out = new ArrayList<>();
        for (State.Banner b : list) out.add(o("imgUrl", b.imgUrl, "url", b.url));
        return out;
    }

    /** Retrofit's CommonService: BaseBean {@code result}. */
    private Object adBanners(String type) {
        List<Object> out = new ArrayList<>();
        List<State.AdBanner> list = state.data.adBanners.get(type);
        if (list != null) {
            for (State.AdBanner a : list) out.add(o("bannerPicUrl", a.bannerPicUrl, "bannerLinkUrl", a.bannerLinkUrl));
        }
        return o("status", 1, "msg", "ok", "result", out);
    }

    private Object chance(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        State.Lottery l = u.lottery;
        if (l == null || l.left <= 0) return fail("暂无抽奖机会");
        return ok(o("userTotalChance", l.total, "useNum", l.left, "endTimeStr", l.endTime));
    }

    // ------------------------------------------------------------------ log-in and register

    private Object passwordLogin(BackendStub.Request req) {
        if (!state.useToken(req.param("token"))) return sfail("页面已过期，请重新登录");
        String name = trim(req.param("username"));
        String pass = req.param("logpassword");
        if (name.isEmpty()) return sfail("请输入手机号或用户名");
        if (pass == null || pass.isEmpty()) return sfail("请输入登录密码");
        State.User u = state.userByLogin(name);
        if (u == null || !pass.equals(u.password)) return sfail("用户名或密码错误");
        return loggedIn(req, u, "登录成功");
    }

    private Object smsLogin(BackendStub.Request req) {
        if (!state.useToken(req.param("token"))) return sfail("页面已过期，请重新登录");
        String phone = trim(req.param("mobileNum"));
        String code = trim(req.param("activeCode"));
        if (!isMobile(phone)) return sfail("请输入正确的手机号");
        State.User u = state.userByPhone(phone);
        if (u == null) return sfail("该手机号未注册");
        String sent = state.sentCodes.get("login:" + phone);
        if (sent == null) return sfail("请先获取短信验证码");
        if (!sent.equals(code)) return sfail("短信验证码错误");
        state.sentCodes.remove("login:" + phone);
        return loggedIn(req, u, "登录成功");
    }

    private Object sendMessage(BackendStub.Request req) {
        String phone = trim(req.param("mobileNum"));
        String type = trim(req.param("codeType"));
        if (type.isEmpty()) type = "regist";
        boolean voice = "2".equals(trim(req.param("verifType")));
        String message;
        String code;
        if (!isMobile(phone)) {
            code = "0";
            message = "请输入正确的手机号";
        } else if ("regist".equals(type) && state.userByPhone(phone) != null) {
            code = "0";
            message = "该手机号已注册";
        } else if (!"regist".equals(type) && state.userByPhone(phone) == null) {
            code = "0";
            message = "该手机号未注册";
        } else {
            state.sentCodes.put(type + ":" + phone, state.data.smsCode);
            code = "1";
            message = voice ? "语音验证码已发送，请注意接听来电" : "短信验证码已发送";
        }
        Map<String, Object> m = o("status", "1".equals(code) ? 1 : 0, "msg", message);
        m.put("data", o("code", code, "message", message));
        return m;
    }

    private Object register(BackendStub.Request req) {
        if (!state.useToken(req.param("token"))) return sfail("页面已过期，请重新提交");
        String phone = trim(req.param("mobileNum"));
        String code = trim(req.param("activeCode"));
        String pass = req.param("logpassword");
        String inviter = trim(req.param("inviterName"));
        if (!isMobile(phone)) return sfail("请输入正确的手机号");
        if (state.userByPhone(phone) != null) return sfail("该手机号已注册");
        String sent = state.sentCodes.get("regist:" + phone);
        if (sent == null) return sfail("请先获取短信验证码");
        if (!sent.equals(code)) return sfail("短信验证码错误");
        if (pass == null || !pass.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}")) {
            return sfail("密码为6-16位字母和数字组合");
        }
        if (!inviter.isEmpty() && state.userByLogin(inviter) == null) return sfail("推荐人不存在");
        State.User u = new State.User();
        int max = 1000;
        for (State.User x : state.data.users) max = Math.max(max, x.userId);
        u.userId = max + 1;
        u.phone = phone;
        u.username = phone;
        u.password = pass;
        u.lottery = new State.Lottery();
        u.lottery.endTime = "";
        state.data.users.add(u);
        state.sentCodes.remove("regist:" + phone);
        return loggedIn(req, u, "注册成功");
    }

    /** A new session for {@code u}, its cookie set for every host of the site. */
    private Object loggedIn(BackendStub.Request req, State.User u, String msg) {
        String sid = state.newSession(u);
        BackendStub.Response r = BackendStub.Response.json(200,
                gson.toJson(o("status", "1", "msg", msg, "data", o("userId", u.userId, "username", u.username))));
        // The app's hosts were one site; each gets the cookie so that every later call carries it.
        List<String> hosts = state.data.siteHosts == null ? new ArrayList<String>() : state.data.siteHosts;
        for (String h : hosts) r.cookies.add("JSESSIONID=" + sid + "; Domain=" + h + "; Path=/");
        if (!hosts.contains(req.host)) r.cookies.add("JSESSIONID=" + sid + "; Path=/");
        return r;
    }

    // ------------------------------------------------------------------ bids

    private Object bidList(String page) {
        List<Object> rows = new ArrayList<>();
        for (State.Bid b : page(state.data.bids, page)) {
            rows.add(o("id", b.id, "borrowType", b.borrowType, "name", b.name, "apr", b.apr,
                    "timeLimitFormat", State.timeLimitFormat(b), "status", b.status, "schedule", state.schedule(b),
                    "bidPasswordFlag", b.bidPassword != null));
        }
        return ok(o("bidList", rows, "pageNum", pageNum(page), "pageSize", pageSize(),
                "total", state.data.bids.size()));
    }

    private Object bidInfo(String id) {
        State.Bid b = state.bid(id);
        if (b == null) return fail("借款标不存在");
        List<Object> docs = new ArrayList<>();
        if (b.docs != null) {
            for (State.Doc d : b.docs) docs.add(o("name", d.name, "imgUrl", d.imgUrl));
        }
        Map<String, Object> info = o("id", b.id, "borrowtype", b.borrowType, "name", b.name,
                "contractNo", b.contractNo, "account", State.money(b.account),
                "accountYes", State.money(state.accountYes(b)), "style", b.style, "timeLimit", b.timeLimit,
                "lowestAccount", State.money(b.lowestAccount), "mostAccount", most(b), "status", b.status,
                "apr", amount(b.apr), "publishTime", String.valueOf(b.publishTime),
                "interest", State.money(State.interestOf(b, 10000)), "content", b.content,
                "accountUploadDocs", docs);
        info.put("bidPasswordFlag", b.bidPassword != null);
        return ok(o("tenderInfo", info));
    }

    private static String most(State.Bid b) {
        return b.mostAccount > 0 ? State.money(b.mostAccount) : "不限";
    }

    /** Tenders of one bid, newest first; the caller's own are marked. Unknown bids have none. */
    private Object tenderList(BackendStub.Request req) {
        State.User u = user(req);
        State.Bid b = state.bid(req.param("borrowId"));
        List<State.Tender> all = new ArrayList<>();
        if (b != null) {
            for (State.Tender t : state.data.tenders) {
                if (t.bidId == b.id) all.add(t);
            }
        }
        Collections.sort(all, (x, y) -> Long.compare(y.time, x.time));
        List<Object> rows = new ArrayList<>();
        for (State.Tender t : page(all, req.param("pageNum"))) {
            State.User who = t.userId > 0 ? state.userById(t.userId) : null;
            rows.add(o("username", who != null ? State.maskName(who.username) : t.username,
                    "addtime", String.valueOf(t.time), "account", State.money(t.money), "tenderType", t.tenderType,
                    "eqUserName", u != null && t.userId == u.userId));
        }
        return ok(o("appTenderInfoListVo", rows, "total", all.size()));
    }

    /** 0 not logged in, 1 no real name, 2 no bank card, 3 may invest. */
    private Object checkUser(BackendStub.Request req) {
        State.User u = user(req);
        int flag = u == null ? 0 : u.realName == null ? 1 : u.bankCard == null ? 2 : 3;
        return ok(o("checkFlag", flag));
    }

    private Object tenderPage(BackendStub.Request req, String id) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        State.Bid b = state.bid(id);
        if (b == null) return fail("借款标不存在");
        double left = state.left(b);
        double effective = Math.min(left, u.balance);
        if (b.mostAccount > 0) effective = Math.min(effective, Math.max(0, b.mostAccount - state.invested(b, u.userId)));
        Map<String, Object> model = o("bidId", b.id, "bidPasswordFlag", b.bidPassword != null,
                "alsoNeedStr", State.money(left), "lowestAccountStr", State.money(b.lowestAccount),
                "mostAccount", most(b), "useMoney", State.money(u.balance), "redList", openReds(u),
                "lowestAccount", b.lowestAccount, "alsoNeed", left, "effectiveTenderMoney", State.r2(effective));
        return ok(o("model", model));
    }

    private Object submitTender(BackendStub.Request req) {
        if (!state.useToken(req.param("token"))) return fail("请勿重复提交，请刷新页面后再试");
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        State.Bid b = state.bid(req.param("borrowid"));
        if (b == null) return fail("借款标不存在");
        if (b.status != 2) return fail(b.status < 2 ? "该标尚未开始投标" : "该标已满标或已结束投标");
        if (u.realName == null) return fail("请先完成实名认证");
        if (u.bankCard == null) return fail("请先绑定银行卡");
        if (b.bidPassword != null && !b.bidPassword.equals(trim(req.param("bidPassword")))) {
            return fail("投标密码错误");
        }
        double money = number(req.param("tenderMoney"));
        if (Double.isNaN(money) || money <= 0) return fail("请输入正确的投资金额");
        money = State.r2(money);
        double left = state.left(b);
        if (money > left) return fail("投资金额超过剩余可投金额" + State.money(left) + "元");
        if (money < b.lowestAccount && left >= b.lowestAccount) {
            return fail("投资金额不能低于最低起投金额" + State.money(b.lowestAccount) + "元");
        }
        if (b.mostAccount > 0 && state.invested(b, u.userId) + money > b.mostAccount) {
            return fail("超过单人最高投资金额" + State.money(b.mostAccount) + "元");
        }
        State.Red red = null;
        String redId = trim(req.param("redId"));
        if (!redId.isEmpty()) {
            for (State.Red r : state.data.redPackets) {
                if (String.valueOf(r.redId).equals(redId) && r.userId == u.userId && open(r)) red = r;
            }
            if (red == null) return fail("该红包不可使用");
            if (money < red.tendMoney) return fail("投资金额未满" + State.money(red.tendMoney) + "元，不能使用该红包");
        }
        double pay = State.r2(money - (red == null ? 0 : red.money));
        if (pay > u.balance) return fail("可用余额不足，请先充值");

        u.balance = State.r2(u.balance - pay);
        u.noDrawMoney = State.r2(Math.max(0, u.noDrawMoney - pay));
        State.Tender t = new State.Tender();
        t.bidId = b.id;
        t.userId = u.userId;
        t.money = money;
        t.time = System.currentTimeMillis();
        t.tenderType = 0;
        state.data.tenders.add(t);
        if (red != null) red.status = 1;
        if (state.left(b) <= 0) b.status = 3;
        state.log(u, "tender", "投资成功", -pay, "投资" + b.name + " " + State.money(money) + "元"
                + (red == null ? "" : "，使用红包" + State.money(red.money) + "元"));
        return o("status", 1, "msg", "投资成功，投资金额" + State.money(money) + "元");
    }

    // ------------------------------------------------------------------ account

    private Object accountIndex(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        double collection = state.collection(u);
        double total = state.total(u);
        return ok(o("userId", u.userId, "username", u.username, "total", State.money(total),
                "recommendMoney", State.money(u.recommendMoney), "useMoney", State.money(u.balance),
                "netEaring", State.money(u.earned), "netMoney", State.money(total),
                "noUseMoney", State.money(u.frozen), "collection", State.money(collection),
                "securitymobileNum", State.maskPhone(u.phone)));
    }

    private boolean open(State.Red r) {
        return r.status == 2 && (r.endTime == null || r.endTime.compareTo(State.now()) > 0);
    }

    private ArrayList<Object> openReds(State.User u) {
        ArrayList<Object> out = new ArrayList<>();
        for (State.Red r : state.data.redPackets) {
            if (r.userId == u.userId && open(r)) out.add(red(r));
        }
        return out;
    }

    private Map<String, Object> red(State.Red r) {
        int status = r.status == 2 && !open(r) ? 3 : r.status;
        return o("status", status, "redId", r.redId, "money", amount(r.money), "tendMoney", r.tendMoney,
                "openCondition", "投资满" + amount(r.tendMoney) + "元可用", "redSource", r.redSource,
                "endTimeStr", r.endTime);
    }

    /** type open: usable; close: used or expired. */
    private Object redPage(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        boolean wantOpen = !"close".equals(trim(req.param("type")));
        List<State.Red> all = new ArrayList<>();
        for (State.Red r : state.data.redPackets) {
            if (r.userId == u.userId && open(r) == wantOpen) all.add(r);
        }
        List<Object> rows = new ArrayList<>();
        for (State.Red r : page(all, req.param("pageNum"))) rows.add(red(r));
        return ok(o("redList", rows, "total", all.size()));
    }

    /** type all, recharge, cash, tender or repayment. */
    private Object logList(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        String type = trim(req.param("type"));
        if (type.isEmpty()) type = "all";
        List<State.LogRow> all = new ArrayList<>();
        for (State.LogRow r : state.data.accountLogs) {
            if (r.userId == u.userId && ("all".equals(type) || type.equals(r.type))) all.add(r);
        }
        List<Object> rows = new ArrayList<>();
        for (State.LogRow r : page(all, req.param("pageNum"))) {
            rows.add(o("addtimeFMT", r.time, "moneyStr", State.signed(r.money), "use_moneyStr", State.money(r.useMoney),
                    "drawMoneyStr", State.money(r.drawMoney), "noDrawMoneyStr", State.money(r.noDrawMoney),
                    "no_use_moneyStr", State.money(r.noUseMoney), "collectionStr", State.money(r.collection),
                    "totalStr", State.money(r.total), "remarkStr", r.remark, "subTypeStr", r.subType, "type", r.type));
        }
        return ok(o("data", rows, "total", all.size()));
    }

    // ------------------------------------------------------------------ recharge

    private Object rechargeFirst(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        if (u.realName == null) return fail("请先完成实名认证");
        if (u.bankCard == null) return fail("请先绑定银行卡");
        return ok(o("bankCard", o("bankName", u.bankCard.bankName, "securityCardNum", State.maskCard(u.bankCard.cardNo)),
                "useMoney", State.money(u.balance), "minRecharge", state.data.minRecharge));
    }

    /** Opens an order waiting for its payment and answers what the chosen channel's SDK needs. */
    private Object rechargeSecond(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        if (u.realName == null) return fail("请先完成实名认证");
        if (u.bankCard == null) return fail("请先绑定银行卡");
        String channel = trim(req.param("payCannel"));
        if (!"fuiou".equals(channel) && !"gopay".equals(channel)) return fail("请选择支付方式");
        double money = number(req.param("money"));
        if (Double.isNaN(money) || money <= 0) return fail("请输入正确的充值金额");
        money = State.r2(money);
        if (money < state.data.minRecharge) return fail("充值金额不能低于" + State.money(state.data.minRecharge) + "元");

        State.Recharge r = new State.Recharge();
        r.orderId = state.newOrderId();
        r.userId = u.userId;
        r.time = State.now();
        r.money = money;
        r.fee = 0;
        r.channel = channel;
        r.bankName = u.bankCard.bankName;
        r.status = 0;
        state.data.recharges.add(0, r);

        State.Pay pay = state.data.pay;
        Map<String, Object> data = o("orderId", r.orderId);
        if ("fuiou".equals(channel)) {
            String amt = String.valueOf(Math.round(money * 100)); // 分
            data.put("fuiou", o("mchntorderid", r.orderId, "mchntcd", pay.fuiouMerchant, "amt", amt,
                    "userid", String.valueOf(u.userId), "idtype", "0", "idno", u.idNo, "name", u.realName,
                    "backurl", pay.notifyUrl, "bankcard", u.bankCard.cardNo,
                    "sign", state.sign(r.orderId, pay.fuiouMerchant, amt, String.valueOf(u.userId))));
        } else {
            long nowMs = System.currentTimeMillis();
            String time = State.format(nowMs, "yyyyMMddHHmmss");
            String amt = State.plain(money);
            String ip = req.header("x-forwarded-for") != null ? req.header("x-forwarded-for") : "127.0.0.1";
            data.put("gopay", o("gopayServerTime", time, "signType", "1", "tranCode", "8888",
                    "merchantID", pay.gopayMerchant, "merOrderNum", r.orderId, "tranAmt", amt, "feeAmt", "0.00",
                    "frontMerUrl", pay.frontUrl, "backgroundMerUrl", pay.notifyUrl, "tranDateTime", time,
                    "isRepeatSubmit", "0", "version", "2.2", "language", "1", "currencyType", "156",
                    "virCardNoIn", pay.gopayVirCard, "buyerName", u.realName,
                    "signValue", state.sign("8888", pay.gopayMerchant, r.orderId, amt, time, pay.gopayVirCard, ip),
                    "charset", "2", "tranIP", ip));
        }
        Map<String, Object> m = o("status", 1, "msg", "订单已生成");
        m.put("data", data);
        return m;
    }

    /** The payment channel's notice: {@code orderId} (or the channel's own name for it) and respCode 0000 = paid. */
    private Object rechargeNotify(BackendStub.Request req) {
        String id = first(req, "orderId", "mchntorderid", "merOrderNum");
        String code = first(req, "respCode", "RESPONSECODE", "responseCode");
        if (id.isEmpty()) return fail("缺少订单号");
        if (code.isEmpty()) return fail("缺少respCode");
        if (!state.settle(state.recharge(id), "0000".equals(code))) return fail("订单不存在或已处理");
        return o("status", 1, "msg", "0000".equals(code) ? "充值成功" : "充值失败");
    }

    private Object rechargeList(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        List<State.Recharge> all = new ArrayList<>();
        double total = 0;
        for (State.Recharge r : state.data.recharges) {
            if (r.userId != u.userId) continue;
            all.add(r);
            if (r.status == 1) total += r.money;
        }
        List<Object> rows = new ArrayList<>();
        for (State.Recharge r : page(all, req.param("pageNum"))) {
            String st = r.status == 1 ? "充值成功" : r.status == 0 ? "待支付" : "充值失败";
            String type = "fuiou".equals(r.channel) ? "富友支付" : "gopay".equals(r.channel) ? "国付宝支付" : "网银充值";
            rows.add(o("orderId", r.orderId, "bankName", r.bankName, "addTime", r.time, "sum", r.money,
                    "statusStr", st, "fee", r.fee, "typeStr", type));
        }
        return ok(o("rechargeTotal", State.r2(total), "rechargeList", rows, "total", all.size()));
    }

    // ------------------------------------------------------------------ withdraw

    /** 1 ready, -10 no real name, -20 no bank card, -30 no trade password, 0 not logged in. */
    private int withdrawStatus(State.User u) {
        if (u == null) return 0;
        if (u.realName == null) return -10;
        if (u.bankCard == null) return -20;
        if (u.payPassword == null) return -30;
        return 1;
    }

    private Object withdrawFirst(BackendStub.Request req) {
        State.User u = user(req);
        int status = withdrawStatus(u);
        switch (status) {
            case 0: return fail(NOT_LOGGED_IN);
            case -10: return o("status", -10, "msg", "请先完成实名认证");
            case -20: return o("status", -20, "msg", "请先绑定银行卡");
            case -30: return o("status", -30, "msg", "请先设置交易密码");
            default: break;
        }
        String sid = state.liveSession(req.sessionIds);
        String token = state.hex(16);
        state.withdrawTokens.put(sid, token);
        return ok(o("withdraw", o("bankName", u.bankCard.bankName, "securityCardNum", State.maskCard(u.bankCard.cardNo),
                "drawMoney", state.drawMoney(u), "noDrawMoney", State.r2(Math.min(u.noDrawMoney, u.balance)),
                "useMoney", u.balance, "bankInfoId", u.bankCard.bankInfoId),
                "antirepetitionToken", token, "withdrawFee", state.data.withdrawFee));
    }

    private Object withdrawFee(BackendStub.Request req) {
        double sum = number(req.param("applyWithdrawSum"));
        if (Double.isNaN(sum) || sum <= 0) return fail("请输入正确的提现金额");
        double fee = state.data.withdrawFee;
        return ok(o("withdrawFee", fee, "toWithdrawFee", State.r2(Math.max(0, sum - fee))));
    }

    private Object withdrawSecond(BackendStub.Request req) {
        State.User u = user(req);
        int status = withdrawStatus(u);
        if (status == 0) return fail(NOT_LOGGED_IN);
        if (status != 1) return o("status", status, "msg", status == -10 ? "请先完成实名认证"
                : status == -20 ? "请先绑定银行卡" : "请先设置交易密码");
        String sid = state.liveSession(req.sessionIds);
        String token = state.withdrawTokens.get(sid);
        if (token == null || !token.equals(trim(req.param("antirepetitionToken")))) {
            return fail("请勿重复提交，请刷新页面后再试");
        }
        if (!String.valueOf(u.bankCard.bankInfoId).equals(trim(req.param("bankInfoId")))) return fail("银行卡信息有误");
        if (!u.payPassword.equals(req.param("payPassword"))) return fail("交易密码错误");
        double sum = number(req.param("applyWithdrawSum"));
        if (Double.isNaN(sum) || sum <= 0) return fail("请输入正确的提现金额");
        sum = State.r2(sum);
        double fee = state.data.withdrawFee;
        if (sum <= fee) return fail("提现金额须大于手续费" + State.money(fee) + "元");
        if (sum > state.drawMoney(u)) return fail("提现金额超过可提现余额" + State.money(state.drawMoney(u)) + "元");

        state.withdrawTokens.remove(sid);
        u.balance = State.r2(u.balance - sum);
        u.frozen = State.r2(u.frozen + sum);
        State.Withdraw w = new State.Withdraw();
        w.userId = u.userId;
        w.time = State.now();
        w.sum = sum;
        w.fee = fee;
        w.received = 0;
        w.status = 0;
        w.bankName = u.bankCard.bankName;
        w.cardNo = u.bankCard.cardNo;
        w.remark = "等待审核";
        state.data.withdraws.add(0, w);
        state.log(u, "cash", "提现冻结", -sum, "提现到" + u.bankCard.bankName + "，手续费" + State.money(fee) + "元");
        return o("status", 1, "msg", "提现申请已提交，预计到账" + State.money(sum - fee) + "元");
    }

    private Object withdrawList(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        List<State.Withdraw> all = new ArrayList<>();
        double total = 0;
        for (State.Withdraw w : state.data.withdraws) {
            if (w.userId != u.userId) continue;
            all.add(w);
            if (w.status != 2) total += w.sum;
        }
        List<Object> rows = new ArrayList<>();
        for (State.Withdraw w : page(all, req.param("pageNum"))) {
            String st = w.status == 1 ? "提现成功" : w.status == 0 ? "审核中" : "提现失败";
            rows.add(o("bankName", w.bankName, "addTime", w.time, "securityCardNum", State.maskCard(w.cardNo),
                    "withdrawFee", w.fee, "toWithdrawFee", State.r2(w.sum - w.fee), "receivedSum", w.received,
                    "withdrawSum", w.sum, "withdrawStatusStr", st, "verifyRemark", w.remark));
        }
        return ok(o("withdrawTotal", State.r2(total), "withdrawList", rows, "total", all.size()));
    }

    // ------------------------------------------------------------------ other lists

    private Object awardPage(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        String type = trim(req.param("type"));
        List<State.Award> all = new ArrayList<>();
        for (State.Award a : state.data.awards) {
            if (a.userId == u.userId && a.type.equals(type)) all.add(a);
        }
        return ok(o("data", o("lottLst", awardRows(page(all, req.param("pageNum"))), "total", all.size())));
    }

    private Object bbin(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        String type = trim(req.param("type"));
        if (type.isEmpty()) type = "history";
        List<State.Award> all = new ArrayList<>();
        for (State.Award a : state.data.bbin) {
            if (a.userId == u.userId && a.type.equals(type)) all.add(a);
        }
        return ok(o("data", awardRows(page(all, req.param("pageNum"))), "total", all.size()));
    }

    private static List<Object> awardRows(List<State.Award> list) {
        List<Object> rows = new ArrayList<>();
        for (State.Award a : list) {
            rows.add(o("rewardTimeDate", a.time, "rewardSource", a.source, "rewardStatus", a.status));
        }
        return rows;
    }

    /** Repayments still to come from the user's investments, next due first. */
    private Object unCollect(BackendStub.Request req) {
        State.User u = user(req);
        if (u == null) return fail(NOT_LOGGED_IN);
        List<State.Repay> all = state.toCollect(u);
        List<Object> rows = new ArrayList<>();
        for (State.Repay r : page(all, req.param("pageNum"))) {
            rows.add(o("title", r.title, "repayTimeStr", State.format(r.due, "yyyy-MM-dd"),
                    "repayAccountStr", State.money(r.capital + r.interest), "interestStr", State.money(r.interest),
                    "capitalStr", State.money(r.capital)));
        }
        return ok(o("unCollect", rows, "total", all.size()));
    }

    // ------------------------------------------------------------------ helpers

    private State.User user(BackendStub.Request req) {
        return state.sessionUser(req.sessionIds);
    }

    private int pageSize() {
        return state.data.pageSize > 0 ? state.data.pageSize : 20;
    }

    private static int pageNum(String s) {
        try {
            return Math.max(1, Integer.parseInt(s == null ? "1" : s.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Page {@code pageNum} (from 1) of the list; past the end it is empty. */
    private <T> List<T> page(List<T> all, String pageNum) {
        int size = pageSize();
        int from = (pageNum(pageNum) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String after(String p, String prefix) {
        if (!p.startsWith(prefix)) return null;
        String tail = p.substring(prefix.length());
        return tail.isEmpty() || tail.contains("/") ? null : tail;
    }

    private static String first(BackendStub.Request req, String... names) {
        for (String n : names) {
            String v = req.param(n);
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return "";
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    private static double number(String s) {
        if (s == null) return Double.NaN;
        try {
            double d = Double.parseDouble(s.replace(",", "").trim());
            return Double.isInfinite(d) ? Double.NaN : d;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** 100, 9.6, 12.5: no trailing zeros. */
    private static String amount(double x) {
        return new DecimalFormat("0.##").format(x);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = o("status", 1, "msg", "ok");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return o("status", 0, "msg", msg);
    }

    /** Refusal where the bean reads status as a String (LoginBean, Register). */
    private static Map<String, Object> sfail(String msg) {
        return o("status", "0", "msg", msg);
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
