/*
 * Stand-in for the app's gone server. It answers every path ApiRequestUtils calls under
 * BuildConfig.BASE_URL (index.php?c=...&m=...), keeps users, sessions, verification steps and loan
 * orders in memory, and serves the H5 pages and images its answers point at. Switches, catalog and
 * regions come from config.json, catalog.json, regions.json and h5/*.html on the class path.
 * Success is code 1; SMS codes are printed to stdout instead of being sent.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stand-in server: listens on 127.0.0.1:38557 and handles requests one at a time on its
 * dispatcher thread.
 */
public class StubServer {
    public static final int PORT = 38557;
    static final String BASE = "http://127.0.0.1:" + PORT + "/";
    static final String[] STEPS = {"is_ocr", "complete", "is_auth", "is_company", "is_face", "is_yhk"};

    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom random = new SecureRandom();
    static JsonObject config;
    static JsonObject catalog;
    static JsonArray regions;
    static final Map<String, Handler> routes = new HashMap<>();

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, String[]> smsCodes = new HashMap<>();
    static final Map<String, Repayment> repayments = new HashMap<>();
    static final Map<String, Integer> hits = new HashMap<>();
    static final List<Map<String, String>> complaints = new ArrayList<>();
    static int seq;

    interface Handler {
        JsonObject handle(Req r);
    }

    static class Req {
        Map<String, String> params;
        Headers headers;
        User user;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String header(String key) {
            String v = headers.getFirst(key);
            return v == null ? "" : v;
        }
    }

    static class User {
        String phone, uid, name = "", idcardno = "", renstatus = "0", rejectMsg = "";
        Map<String, String> flags = new HashMap<>();
        Map<String, String> info = new HashMap<>();
        boolean registered, bankPhoneOk;
        String[] bankCode;
        int creditLine, countMore;
        List<Order> orders = new ArrayList<>();
    }

    static class Order {
        String orderno, jddorderno;
        int amount, term;
        long created;
        boolean[] paid;
        Map<String, String> info = new HashMap<>();
    }

    static class Repayment {
        String serial;
        Order order;
        List<Integer> periods = new ArrayList<>();
        double total;
        boolean done;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server listening on " + BASE);
    }

    public static HttpServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        config = absolute(load("/config.json")).getAsJsonObject();
        catalog = absolute(load("/catalog.json")).getAsJsonObject();
        regions = load("/regions.json").getAsJsonArray();
        routes();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.createContext("/", StubServer::serve);
        server.start();
        return server;
    }

    // ---- routes: c.m -> handler ----

    static void routes() {
        routes.put("api.goMarket", r -> ok("", byChannel("market", r.header("marketchannel"))));
        routes.put("api.goMarketWithToken", user(r -> ok("", byChannel("market", r.header("marketchannel")))));
        routes.put("api.main", r -> ok("", catalog.get("main")));
        routes.put("api.mainWithToken", user(r -> creditSwitch()));
        routes.put("api.h5", r -> ok("", obj("url", BASE + "h5/mall")));
        routes.put("api.jddPass", user(r -> ok("", obj("switch", config.get("auth_switch")))));

        routes.put("show.notice", r -> ok("", catalog.get("notices")));
        routes.put("show.product", r -> ok("", products()));
        routes.put("show.borrowing", r -> ok("", obj("data", products(), "mrbk", newUserProducts())));
        routes.put("show.showPopup", r -> {
            JsonObject popup = config.getAsJsonObject("popup");
            return ok("", popup.get("show").getAsInt() == 1 ? popup.get("data") : null);
        });
        routes.put("show.GetProductList", r -> ok("", byCategory(r.p("type"))));
        routes.put("show.categoryData", r -> ok("", byCategory(r.p("catid"))));
        routes.put("show.creditData", r -> ok("", obj("lunbotu", catalog.get("banners"),
                "category", catalog.get("categories"), "xrzs", newUserProducts())));
        routes.put("show.countMore", r -> {
            User u = users.get(r.p("phone"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            u.countMore++;
            return ok("", null);
        });
        routes.put("show.showDetail", user(r -> {
            JsonObject product = product(r.p("show_id"));
            if (product == null) {
                return fail(0, "产品不存在");
            }
            hits.merge("product:" + r.p("show_id"), 1, Integer::sum);
            return ok("", obj("url", BASE + "h5/product?id=" + r.p("show_id")));
        }));
        routes.put("show.BannerHitDetail", user(r -> {
            JsonObject entry = mainEntry(r.p("id"));
            hits.merge("main:" + r.p("id"), 1, Integer::sum);
            return entry == null ? fail(0, "入口不存在") : ok("", obj("url", entry.get("url")));
        }));
        routes.put("show.creditSwitch", user(r -> creditSwitch()));
        routes.put("show.creditTopPro", r -> {
            JsonObject data = new JsonObject();
            for (Map.Entry<String, JsonElement> e : catalog.getAsJsonObject("toppro").entrySet()) {
                data.add(e.getKey(), product(e.getValue().getAsString()));
            }
            return ok("", data);
        });
        routes.put("show.topList", r -> {
            List<JsonElement> sorted = new ArrayList<>();
            products().forEach(sorted::add);
            sorted.sort((a, b) -> Long.compare(num(b, "dqfksl"), num(a, "dqfksl")));
            JsonArray top = new JsonArray();
            sorted.forEach(top::add);
            return ok("", obj("top", sorted.get(0), "topList", top));
        });

        routes.put("login.syLogin", r -> fail(0, "本机号码一键登录不可用，请使用验证码登录"));
        routes.put("login.getSmsCode", r -> {
            if (!r.p("phone").matches("1\\d{10}")) {
                return fail(0, "请输入正确的手机号");
            }
            smsCodes.put(r.p("phone"), issueCode(r.p("phone")));
            return ok("验证码已发送", null);
        });
        routes.put("login.loginAndRegister", r -> {
            String phone = r.p("phone");
            if (!matches(smsCodes.remove(phone), r.p("verify_code"))) {
                return fail(0, "验证码错误或已失效");
            }
            User u = users.get(phone);
            boolean isNew = u == null;
            if (isNew) {
                u = new User();
                u.phone = phone;
                u.uid = String.valueOf(100000 + ++seq);
                u.info.put("appid", r.p("appid"));
                for (String step : STEPS) {
                    u.flags.put(step, "0");
                }
                users.put(phone, u);
            }
            String token = hex(16);
            sessions.put(token, phone);
            return ok("登录成功", obj("token", token, "phone", phone, "uid", u.uid, "is_new", isNew ? 1 : 0));
        });

        routes.put("area.getShen", r -> ok("", areas(regions)));
        routes.put("area.getShi", r -> {
            JsonObject area = area(regions, "area_id", r.p("area_id"));
            return area == null || !area.has("children") ? fail(0, "地区不存在")
                    : ok("", areas(area.getAsJsonArray("children")));
        });
        routes.put("area.ssqCode", r -> {
            JsonObject area = area(regions, "name", r.p("addressName"));
            return area == null ? fail(0, "地区不存在") : ok("", area.get("area_id"));
        });

        routes.put("user.userInfo", user(r -> ok("", obj("phone", r.user.phone, "uid", r.user.uid))));
        routes.put("user.canGetIn", user(r -> ok("", obj("canin", blacklist(r.user.phone) == null ? 1 : 0))));
        routes.put("user.logout", user(r -> {
            users.remove(r.user.phone);
            sessions.values().removeIf(r.user.phone::equals);
            return ok("注销成功", null);
        }));
        routes.put("user.userStatus", r -> {
            User u = users.get(r.p("phone"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            String listed = blacklist(u.phone);
            if (listed != null) {
                return ok("", obj("hmd", "1", "hmd_kg", listed));
            }
            return ok("", obj("hmd", u.idcardno.isEmpty() ? "2" : "3", "hmd_kg", config.get("hmd_kg")));
        });
        routes.put("user.auth", r -> {
            User u = users.get(r.p("phone"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            if (!validId(r.p("idcard"))) {
                return fail(-1, "身份证号码有误");
            }
            if (r.p("name").isEmpty()) {
                return fail(0, "请输入姓名");
            }
            u.name = r.p("name");
            u.idcardno = r.p("idcard").toUpperCase();
            return ok("认证成功", obj("hmd_kg", config.get("auth_hmd_kg"), "url", config.get("auth_url"),
                    "data", products()));
        });
        routes.put("user.sfzMsg", user(r -> {
            if (r.p("name").isEmpty() || !validId(r.p("card"))) {
                return fail(0, "身份证信息有误");
            }
            User u = r.user;
            u.info.putAll(r.params);
            u.name = r.p("name");
            u.idcardno = r.p("card").toUpperCase();
            u.flags.put("is_ocr", "1");
            if ("0".equals(u.renstatus)) {
                u.renstatus = "4";
            }
            return ok("提交成功", null);
        }));
        routes.put("user.personInfo", user(r -> {
            String[] needed;
            switch (r.p("type")) {
                case "complete":
                    needed = new String[]{"marriage", "education", "livep", "livec", "livea", "liveaddress"};
                    break;
                case "is_auth":
                    needed = new String[]{"contacts_name1", "contacts_phone1", "contacts_name2", "contacts_phone2"};
                    break;
                case "is_company":
                    needed = new String[]{"companyname", "companyphone", "companyaddress"};
                    break;
                case "is_face":
                    needed = new String[]{"liveimage1", "score"};
                    break;
                default:
                    return fail(0, "未知的认证类型");
            }
            for (String key : needed) {
                if (r.p(key).isEmpty()) {
                    return fail(0, "请完善信息");
                }
            }
            if ("is_face".equals(r.p("type"))
                    && parse(r.p("score")) < config.get("face_min_score").getAsDouble()) {
                return fail(0, "人脸比对未通过");
            }
            r.user.info.putAll(r.params);
            r.user.flags.put(r.p("type"), "1");
            return ok("提交成功", null);
        }));
        routes.put("user.addBankCard", user(r -> {
            if (!r.p("number").matches("\\d{12,19}") || r.p("bankNameString").isEmpty()) {
                return fail(0, "银行卡信息有误");
            }
            r.user.info.putAll(r.params);
            r.user.flags.put("is_yhk", "1");
            r.user.bankPhoneOk = false;
            return ok("绑定成功", null);
        }));
        routes.put("user.lookBankCard", user(r -> "1".equals(r.user.flags.get("is_yhk"))
                ? ok("", obj("cardNo", r.user.info.get("number"), "bankName", r.user.info.get("bankNameString")))
                : fail(0, "未绑定银行卡")));
        routes.put("user.bindBankSendCode", user(r -> {
            if (!"1".equals(r.user.flags.get("is_yhk"))) {
                return fail(0, "请先绑定银行卡");
            }
            if (!r.p("phone").matches("1\\d{10}")) {
                return fail(0, "请输入正确的手机号");
            }
            String[] code = issueCode(r.p("phone"));
            r.user.bankCode = new String[]{code[0], code[1], r.p("phone")};
            return ok("验证码已发送", null);
        }));
        routes.put("user.bindBankCard", user(r -> {
            String[] code = r.user.bankCode;
            r.user.bankCode = null;
            if (!matches(code, r.p("verifyCode"))) {
                return fail(0, "验证码错误或已失效");
            }
            r.user.info.put("bankphone", code[2]);
            r.user.bankPhoneOk = true;
            return ok("验证成功", null);
        }));
        routes.put("user.state", user(r -> ok("", state(r.user))));
        routes.put("user.getBasicAuthResult", user(r -> ok("", state(r.user))));
        routes.put("user.authSwitch", user(r -> ok("", state(r.user))));
        routes.put("user.queryAccountByChannelUid", user(r -> ok("", obj("uid", r.user.uid,
                "phone", r.user.phone, "credit_line", r.user.creditLine, "ed", String.valueOf(available(r.user))))));
        routes.put("user.jddRegister", user(StubServer::register));
        routes.put("user.fenqi", user(r -> {
            double amount = parse(r.p("itemPrice"));
            if (amount <= 0 || amount > available(r.user)) {
                return fail(0, "借款金额超出可借额度");
            }
            JsonArray trial = new JsonArray();
            for (JsonElement term : config.getAsJsonArray("terms")) {
                trial.add(obj("actualPeriod", term.getAsInt(),
                        "repayPlanList", plan((int) amount, term.getAsInt(), LocalDate.now(), null)));
            }
            return ok("", obj("trialInfo", trial));
        }));
        routes.put("user.submitLoanOrder", user(StubServer::submitLoan));
        routes.put("user.fenqiList", user(r -> ok("", orderInfo(r.user))));
        routes.put("user.dindanState", user(r -> {
            Order o = order(r.user, r.p("orderno"));
            return o == null ? fail(0, "订单不存在") : ok("", obj("orderNo", o.orderno, "status", status(o)));
        }));
        routes.put("user.queryRepayPlansInfo", user(r -> {
            Order o = order(r.user, r.p("orderNo"));
            if (o == null || "1".equals(status(o))) {
                return fail(0, o == null ? "订单不存在" : "订单尚未放款");
            }
            return ok("", obj("orderNo", o.orderno, "repayPlanList", plan(o.amount, o.term, payoutDay(o), o)));
        }));
        routes.put("user.getRepaymentAddress", user(StubServer::startRepayment));
        routes.put("user.userComplaints", r -> {
            if (r.p("content").isEmpty()) {
                return fail(0, "请填写内容");
            }
            Map<String, String> complaint = new HashMap<>(r.params);
            complaint.put("user", r.user == null ? "" : r.user.phone);
            complaints.add(complaint);
            return ok("提交成功", null);
        });
        routes.put("cron.downloadControl", r -> ok("", obj("switch", byChannel("download_switch", r.header("MARKETCHANNEL")))));
    }

    static Handler user(Handler h) {
        return r -> r.user == null ? fail(0, "请先登录") : h.handle(r);
    }

    // ---- verification and credit ----

    static JsonObject state(User u) {
        JsonObject d = obj("uid", u.uid, "name", u.name, "idcardno", u.idcardno, "renstatus", u.renstatus,
                "jid", u.registered ? u.uid : "0", "ed", String.valueOf(available(u)), "msg", u.rejectMsg,
                "orderinfo", orderInfo(u));
        for (String step : STEPS) {
            d.addProperty(step, u.flags.get(step));
        }
        return d;
    }

    /** Location registration: the first one after every step is done decides the credit line. */
    static JsonObject register(Req r) {
        User u = r.user;
        for (String step : STEPS) {
            if (!"1".equals(u.flags.get(step))) {
                return fail(0, "请先完成所有认证");
            }
        }
        for (String key : new String[]{"gpsLng", "gpsLat", "gpsAddress", "gpsProvince", "gpsCity", "gpsDistrict"}) {
            u.info.put(key, r.p(key));
        }
        if (!u.registered) {
            u.registered = true;
            int age = Period.between(LocalDate.parse(u.idcardno.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE),
                    LocalDate.now()).getYears();
            if (blacklist(u.phone) != null || age < config.get("age_min").getAsInt()
                    || age > config.get("age_max").getAsInt()) {
                u.renstatus = "3";
                u.rejectMsg = "因综合评分不足，您所提交的申请未能通过";
            } else {
                u.renstatus = "1";
                u.creditLine = config.get("credit_line").getAsInt();
            }
        }
        if (!"1".equals(u.renstatus)) {
            return fail(0, u.rejectMsg);
        }
        int bankCode = "1".equals(u.flags.get("is_yhk")) ? (u.bankPhoneOk ? 1 : 0) : 2;
        return ok(bankCode == 0 ? "请验证银行卡预留手机号" : "额度已开通", obj("ed", String.valueOf(available(u)),
                "is_yhk_code", bankCode, "number", u.info.getOrDefault("number", ""),
                "banknamestring", u.info.getOrDefault("bankNameString", ""), "name", u.name));
    }

    /** What is left of the credit line after the unpaid principal of every order, in hundreds. */
    static int available(User u) {
        if (!"1".equals(u.renstatus)) {
            return 0;
        }
        double owed = 0;
        for (Order o : u.orders) {
            for (int i = 0; i < o.term; i++) {
                owed += o.paid[i] ? 0 : principal(o.amount, o.term, i);
            }
        }
        return (int) (Math.floor((u.creditLine - owed) / 100) * 100);
    }

    // ---- orders and repayment ----

    static JsonObject submitLoan(Req r) {
        User u = r.user;
        int amount = (int) parse(r.p("applyamount"));
        int term = (int) parse(r.p("devicetype"));
        boolean termOk = false;
        for (JsonElement t : config.getAsJsonArray("terms")) {
            termOk |= t.getAsInt() == term;
        }
        if (!"1".equals(u.renstatus)) {
            return fail(0, "额度尚未开通");
        }
        if (amount <= 0 || amount % 100 != 0 || amount > available(u) || !termOk) {
            return fail(0, "借款金额或期限有误");
        }
        Order o = new Order();
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++seq % 1000);
        o.orderno = "LO" + stamp;
        o.jddorderno = "JD" + stamp;
        o.amount = amount;
        o.term = term;
        o.created = System.currentTimeMillis();
        o.paid = new boolean[term];
        o.info.putAll(r.params);
        u.orders.add(o);
        return ok("借款申请已提交", obj("orderno", o.orderno));
    }

    /** 1 under review until review_seconds have passed, then 11 paid out, 99 once fully repaid. */
    static String status(Order o) {
        if (System.currentTimeMillis() < o.created + config.get("review_seconds").getAsLong() * 1000) {
            return "1";
        }
        for (boolean paid : o.paid) {
            if (!paid) {
                return "11";
            }
        }
        return "99";
    }

    static LocalDate payoutDay(Order o) {
        long payout = o.created + config.get("review_seconds").getAsLong() * 1000;
        return Instant.ofEpochMilli(payout).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static JsonArray orderInfo(User u) {
        JsonArray list = new JsonArray();
        for (Order o : u.orders) {
            list.add(obj("orderno", o.orderno, "jddorderno", o.jddorderno, "statusinfo", status(o),
                    "applyamount", String.valueOf(o.amount), "period", String.valueOf(o.term)));
        }
        return list;
    }

    static Order order(User u, String no) {
        for (Order o : u.orders) {
            if (o.orderno.equals(no) || o.jddorderno.equals(no)) {
                return o;
            }
        }
        return null;
    }

    static double principal(int amount, int term, int i) {
        double each = Math.round(amount * 100.0 / term) / 100.0;
        return i < term - 1 ? each : round2(amount - each * (term - 1));
    }

    /** Equal principal per period plus a flat monthly interest on the amount; o is null for a trial. */
    static JsonArray plan(int amount, int term, LocalDate start, Order o) {
        int interest = (int) Math.round(amount * config.get("month_rate").getAsDouble());
        double rest = 0;
        for (int i = 0; i < term; i++) {
            rest += o != null && o.paid[i] ? 0 : principal(amount, term, i) + interest;
        }
        JsonArray rows = new JsonArray();
        for (int i = 0; i < term; i++) {
            double money = round2(principal(amount, term, i) + interest);
            LocalDate day = start.plusMonths(i + 1);
            boolean paid = o != null && o.paid[i];
            long late = paid ? 0 : Math.max(0, ChronoUnit.DAYS.between(day, LocalDate.now()));
            int fee = (int) Math.round(money * config.get("overdue_day_rate").getAsDouble() * late);
            rows.add(obj("actualPeriod", term, "allRestRepay", round2(rest), "amount", amount, "interest", interest,
                    "orderId", o == null ? "" : o.orderno, "overDueDay", late, "overDueFee", fee, "period", i + 1,
                    "principal", principal(amount, term, i), "repaidAmount", paid ? Math.round(money) : 0,
                    "repayDay", day.toString(), "repayMoney", money, "state", paid ? 1 : late > 0 ? 10 : 0));
        }
        return rows;
    }

    static JsonObject startRepayment(Req r) {
        Order o = order(r.user, r.p("orderNo"));
        if (o == null || !"11".equals(status(o))) {
            return fail(0, "订单不可还款");
        }
        Repayment rp = new Repayment();
        for (String s : r.p("periodList").split(",")) {
            int period = (int) parse(s);
            if (period < 1 || period > o.term || o.paid[period - 1] || rp.periods.contains(period)) {
                return fail(0, "还款期数有误");
            }
            rp.periods.add(period);
            rp.total += round2(principal(o.amount, o.term, period - 1)
                    + Math.round(o.amount * config.get("month_rate").getAsDouble()));
        }
        rp.total = round2(rp.total);
        rp.order = o;
        rp.serial = "RP" + hex(8);
        repayments.put(rp.serial, rp);
        return ok("", obj("serialNumber", rp.serial, "repaymentAddress", BASE + "h5/repay?serial=" + rp.serial));
    }

    // ---- pages and images ----

    static String page(String name, Map<String, String> q, String method) throws IOException {
        Map<String, String> values = new HashMap<>();
        if ("product".equals(name)) {
            JsonObject product = product(q.get("id"));
            if (product == null) {
                return null;
            }
            for (Map.Entry<String, JsonElement> e : product.entrySet()) {
                values.put(e.getKey(), e.getValue().getAsString());
            }
        } else if ("mall".equals(name)) {
            StringBuilder items = new StringBuilder();
            for (JsonElement p : products()) {
                JsonObject product = p.getAsJsonObject();
                items.append("<li><a href=\"").append(BASE).append("h5/product?id=").append(escape(product.get("id").getAsString()))
                        .append("\">").append(escape(product.get("title").getAsString())).append("</a> ")
                        .append(escape(product.get("edufanwei").getAsString())).append(" 元</li>\n");
            }
            values.put("items", items.toString());
        } else if ("repay".equals(name)) {
            Repayment rp = repayments.get(q.get("serial"));
            if (rp == null) {
                return null;
            }
            // Posting the page alone marks the periods paid and no money moves; a later POST
            // changes nothing.
            if ("POST".equals(method) && !rp.done) {
                for (int period : rp.periods) {
                    rp.order.paid[period - 1] = true;
                }
                rp.done = true;
            }
            values.put("orderno", rp.order.orderno);
            values.put("serial", rp.serial);
            values.put("periods", rp.periods.toString());
            values.put("total", String.valueOf(rp.total));
            values.put("state", rp.done ? "还款成功" : "请确认还款");
            values.put("action", BASE + "h5/repay?serial=" + rp.serial);
            values.put("form", rp.done ? "none" : "block");
        } else {
            return null;
        }
        String html = new String(read(StubServer.class.getResourceAsStream("/h5/" + name + ".html")), StandardCharsets.UTF_8);
        for (Map.Entry<String, String> e : values.entrySet()) {
            html = html.replace("${" + e.getKey() + "}", "items".equals(e.getKey()) ? e.getValue() : escape(e.getValue()));
        }
        return html;
    }

    /**
     * Every image is a plain 96x96 square tinted by the hash of its path, so a path always keeps
     * its colour.
     */
    static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.95f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP ----

    static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (path.startsWith("/h5/")) {
                String html = page(path.substring(4), query, ex.getRequestMethod());
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "未找到页面" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.matches("/img/[a-z0-9]+\\.png")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            Req r = new Req();
            r.params = new HashMap<>(query);
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                r.params.putAll(form(body));
            }
            r.params.remove("c");
            r.params.remove("m");
            r.headers = ex.getRequestHeaders();
            String phone = sessions.get(r.header("token"));
            r.user = phone == null ? null : users.get(phone);
            // The switches are read anew for each request, so an operator's edit of config.json
            // takes effect at once.
            config = absolute(load("/config.json")).getAsJsonObject();
            Handler h = "/index.php".equals(path) ? routes.get(query.get("c") + "." + query.get("m")) : null;
            JsonObject out = h == null ? fail(0, "接口不存在") : h.handle(r);
            send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail(0, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    // ---- JSON helper ----

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = obj("code", 1, "msg", msg);
        o.add("data", data);
        return o;
    }

    static JsonObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** Builds an object from key, value pairs; values are strings, numbers, booleans or JSON. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    // ---- data ----

    static JsonElement load(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(StubServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    /** Turns the relative image and page paths of the data files into addresses of this server. */
    static JsonElement absolute(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(StubServer::absolute);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                JsonElement v = entry.getValue();
                if ((key.equals("thumb") || key.endsWith("url")) && v.isJsonPrimitive()
                        && !v.getAsString().isEmpty() && !v.getAsString().startsWith("http")) {
                    entry.setValue(new JsonPrimitive(BASE + v.getAsString()));
                } else {
                    absolute(v);
                }
            }
        }
        return e;
    }

    static JsonElement byChannel(String key, String channel) {
        JsonObject map = config.getAsJsonObject(key);
        return map.has(channel) ? map.get(channel) : map.get("default");
    }

    static JsonObject creditSwitch() {
        return ok("", obj("tab_kg", config.get("tab_kg"), "data", products()));
    }

    static JsonArray products() {
        return catalog.getAsJsonArray("products");
    }

    static JsonObject product(String id) {
        for (JsonElement p : products()) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray newUserProducts() {
        JsonArray list = new JsonArray();
        for (JsonElement p : products()) {
            if (p.getAsJsonObject().get("newuser").getAsBoolean()) {
                list.add(p);
            }
        }
        return list;
    }

    static JsonArray byCategory(String catid) {
        JsonArray list = new JsonArray();
        for (JsonElement p : products()) {
            if (catid.isEmpty() || p.getAsJsonObject().get("catid").getAsString().equals(catid)) {
                list.add(p);
            }
        }
        return list;
    }

    static JsonObject mainEntry(String id) {
        for (Map.Entry<String, JsonElement> e : catalog.getAsJsonObject("main").entrySet()) {
            JsonArray entries = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray();
            if (e.getValue().isJsonObject()) {
                entries.add(e.getValue());
            }
            for (JsonElement entry : entries) {
                if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return entry.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static String blacklist(String phone) {
        JsonElement listed = config.getAsJsonObject("blacklist").get(phone);
        return listed == null ? null : listed.getAsString();
    }

    static JsonArray areas(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement a : list) {
            out.add(obj("area_id", a.getAsJsonObject().get("area_id"), "name", a.getAsJsonObject().get("name")));
        }
        return out;
    }

    /** Depth-first search of the region tree for the entry whose key has the given value. */
    static JsonObject area(JsonArray list, String key, String value) {
        for (JsonElement a : list) {
            JsonObject area = a.getAsJsonObject();
            if (area.get(key).getAsString().equals(value)) {
                return area;
            }
            JsonObject found = area.has("children") ? area(area.getAsJsonArray("children"), key, value) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- small helpers ----

    /** A six-digit code for phone, valid for sms_valid_seconds; printed since no SMS is sent. */
    static String[] issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        System.out.println("[sms] code for " + phone + ": " + code);
        System.out.flush();
        long expiry = System.currentTimeMillis() + config.get("sms_valid_seconds").getAsLong() * 1000;
        return new String[]{code, String.valueOf(expiry)};
    }

    /** Callers drop the issued code before checking, so each code is checked once. */
    static boolean matches(String[] issued, String code) {
        return issued != null && issued[0].equals(code) && System.currentTimeMillis() < Long.parseLong(issued[1]);
    }

    /** Mainland ID number: 17 digits, a valid birth date and the ISO 7064 check character. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long num(JsonElement o, String key) {
        return (long) parse(o.getAsJsonObject().get(key).getAsString());
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
