package com.dranorio.stubserver;

import static com.dranorio.stubserver.StubServer.fail;
import static com.dranorio.stubserver.StubServer.map;
import static com.dranorio.stubserver.StubServer.page;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Orders, payment, recharge, coin and points records; data under "orders" in seed.json.
 * Balances are State.User.coin (云币) and State.User.integral (积分); every change to them made here
 * is written to the ledger that the records screens read. Payment itself happens at WeChat or
 * Alipay: an order stays unpaid until Al_PayResult_Verification brings back a paid result that
 * matches the order made here.
 */
final class Orders {
    static final int PAID = 1, CANCELLED = 2, WAITING = 3; // url.Pay.STATE_*
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** A recharge package: pay price yuan, get coin. */
    static final class Pack {
        long id;
        int price;
        int coin;
    }

    /** A certificate on sale: one of the user's certificates (Exams.certs), by its id. */
    static final class Product {
        long certificateId;
        int productId;
        String productName;
        String productContent;
        String image;
        int amount;      // yuan
        int pageMoney;   // yuan, paper copy
        int maxCoinReduce; // yuan that points may pay at most
        int level;
    }

    /** One line of a user's ledger: kind "integral", "coin" or "commission" (earned from fromUser). */
    static final class Entry {
        long userId;
        String kind;
        int amount;
        String type;
        String time;
        long fromUser;
        double score;
    }

    static final class Order {
        String tradeNo;
        long userId;
        String kind;   // certificate, recharge, live
        long refId;    // certificate id, package id or reservation id (Courses)
        String name;
        int amount;    // fen
        String time;
        long payBy;    // epoch ms; seeded orders give seconds from start in payIn
        int payIn;
        int state;
        int integralUsed;
        String receiver, phone, receiveAddress;
    }

    static final class Data {
        List<Pack> packages;
        /** Yuan of a paper copy, and at most how many yuan points may pay, for every certificate. */
        int pageMoney;
        int maxCoinReduce;
        /** User id -> the id of the user they are bound to (their inviter). */
        Map<String, Long> inviters;
        int shareReduce;
        int integralPerYuan;
        int commissionPercent;
        int payMinutes;
        List<Entry> ledger;
        List<Order> orders;
    }

    private static Data d;
    private static State state;
    private static int seq;

    private Orders() {
    }

    static void routes(StubServer srv, final State s) {
        state = s;
        d = s.seed("orders", Data.class);
        long start = System.currentTimeMillis();
        for (Entry e : d.ledger) {
            State.User u = state.user(e.userId);
            if (u != null && e.kind.equals("integral")) u.integral += e.amount;
            if (u != null && e.kind.equals("coin")) u.coin += e.amount;
        }
        for (Order o : d.orders) {
            o.payBy = start + o.payIn * 1000L;
            examCert(o, state(o) == PAID ? 1 : state(o) == WAITING ? 2 : 0);
        }

        srv.userRoute("/api/user/integral/recharge", (r, me) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Pack p : d.packages) list.add(map("id", p.id, "price", p.price, "coin", p.coin));
            return map("success", true, "data", map("curIntegral", me.integral, "curCoin", me.coin, "list", list));
        });

        // findCoin (type 1, points) and coinDeatil (type 2, cloud coins) share this path.
        srv.userRoute("/api/user/integral/findIntegral", (r, me) -> {
            String kind = r.getLong("type") == 2 ? "coin" : "integral";
            List<Object> rows = new ArrayList<>();
            for (int i = d.ledger.size() - 1; i >= 0; i--) {
                Entry e = d.ledger.get(i);
                if (e.userId == me.id && e.kind.equals(kind)) {
                    rows.add(map("create_time", e.time, "type", e.type, kind, e.amount));
                }
            }
            return map("success", true, "data", map("list", page(rows, r, 10)));
        });

        srv.userRoute("/user/user/findCommission", (r, me) -> {
            List<Object> rows = new ArrayList<>();
            int total = 0;
            for (int i = d.ledger.size() - 1; i >= 0; i--) {
                Entry e = d.ledger.get(i);
                if (e.userId != me.id || !e.kind.equals("commission")) continue;
                State.User from = state.user(e.fromUser);
                rows.add(map("insert_time", e.time, "commission", e.amount, "Name", from == null ? "" : from.name,
                        "Photo", "/upload/photo/" + e.fromUser + ".png", "max_score", e.score));
                total += e.amount;
            }
            return map("success", true, "data", map("commission", total, "page", page(rows, r, 10)));
        });

        srv.userRoute("/user/order/productInfo", (r, me) -> {
            Product p = product(r.getLong("certificateId"));
            if (p == null) return fail("证书不存在");
            if (paid(me, p)) return fail("该证书已缴费");
            State.User inviter = state.user(d.inviters.containsKey("" + me.id) ? d.inviters.get("" + me.id) : 0);
            return map("success", true, "message", "", "data", map(
                    "shareReduce", inviter == null ? 0 : -d.shareReduce, "productId", p.productId,
                    "coinReduce", -coinReduce(me, p), "pageMoney", p.pageMoney, "amount", p.amount,
                    "image", p.image, "productName", p.productName, "productContent", p.productContent,
                    "shareUserName", inviter == null ? "" : inviter.name));
        });

        srv.userRoute("/user/order/createOrder", (r, me) -> {
            Product p = product(r.getLong("certificateId"));
            if (p == null || p.productId != r.getLong("productId")) return fail("商品不存在");
            if (paid(me, p)) return fail("该证书已缴费");
            boolean paper = r.get("isPaper").equals("true");
            if (paper && (r.get("receiver").trim().isEmpty() || r.get("phone").trim().isEmpty()
                    || r.get("receiveAddress").trim().isEmpty())) {
                return fail("请填写收货信息");
            }
            int coinReduce = r.get("isCoinReduction").equals("true") ? coinReduce(me, p) : 0;
            int yuan = p.amount - (d.inviters.containsKey("" + me.id) ? d.shareReduce : 0) - coinReduce
                    + (paper ? p.pageMoney : 0);
            Order o = newOrder(me, "certificate", p.certificateId, p.productName, yuan);
            examCert(o, 2);
            o.integralUsed = coinReduce * d.integralPerYuan;
            if (paper) {
                o.receiver = r.get("receiver").trim();
                o.phone = r.get("phone").trim();
                o.receiveAddress = r.get("receiveAddress").trim();
            }
            return map("success", true, "message", "下单成功",
                    "data", map("tradeNo", o.tradeNo, "remainingTime", remaining(o)));
        });

        srv.userRoute("/user/order/findOrder", (r, me) -> {
            List<Object> rows = new ArrayList<>();
            for (int i = d.orders.size() - 1; i >= 0; i--) {
                Order o = d.orders.get(i);
                if (o.userId != me.id || !o.kind.equals("certificate")) continue;
                Product p = product(o.refId);
                Map<String, Object> row = map("certificate_id", o.refId, "trade_no", o.tradeNo, "image", p.image,
                        "remark", o.name, "insert_time", o.time, "amount", o.amount, "level", p.level,
                        "state", state(o));
                if (state(o) == WAITING) row.put("remainingTime", remaining(o));
                rows.add(row);
            }
            return map("success", true, "data", page(rows, r, 10));
        });

        srv.userRoute("/user/order/cancelOrder", (r, me) -> {
            Order o = order(me, r.get("tradeNo"));
            if (o == null) return fail("订单不存在");
            if (state(o) != WAITING) return fail("订单不可取消");
            o.state = CANCELLED;
            examCert(o, 0);
            return map("success", true, "message", "订单已取消");
        });

        srv.userRoute("/user/pay/weixin/appPay", (r, me) -> {
            Object o = payable(r, me);
            if (!(o instanceof Order)) return o;
            String tradeNo = ((Order) o).tradeNo;
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String stamp = "" + System.currentTimeMillis() / 1000;
            return map("success", true, "data", map("appid", "wx0a1b2c3d4e5f6a7b", "partnerid", "1900000109",
                    "prepayid", "wx" + tradeNo, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp,
                    "sign", sign(tradeNo + nonce + stamp)));
        });

        srv.userRoute("/user/pay/alipay/appPay", (r, me) -> {
            Object o = payable(r, me);
            if (!(o instanceof Order)) return o;
            Order order = (Order) o;
            String biz = new Gson().toJson(map("out_trade_no", order.tradeNo,
                    "total_amount", String.format("%.2f", order.amount / 100.0), "subject", order.name,
                    "product_code", "QUICK_MSECURITY_PAY"));
            String info = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
            // The order string declares sign_type=RSA2, but the sign appended here comes only from
            // biz_content through sign. Alipay instead expects an RSA2 signature computed over the
            // whole sorted parameter string.
            return map("success", true, "data", info + "&sign=" + enc(sign(biz)));
        });

        // Alipay's result: {"alipay_trade_app_pay_response":{"code","out_trade_no","total_amount",...},"sign":...}
        srv.userRoute("/user/pay/alipay/checkPayScuu", (r, me) -> {
            JsonObject res;
            try {
                res = new Gson().fromJson(r.get("result"), JsonObject.class).getAsJsonObject("alipay_trade_app_pay_response");
            } catch (RuntimeException e) {
                res = null;
            }
            if (!r.get("resultStatus").equals("9000") || res == null || !res.has("out_trade_no")) {
                return fail("支付未完成");
            }
            Order o = order(me, res.get("out_trade_no").getAsString());
            if (o == null) return fail("订单不存在");
            if (state(o) != WAITING) return fail(state(o) == PAID ? "订单已支付" : "订单已取消或已过期");
            if (!res.has("total_amount") || Math.round(res.get("total_amount").getAsDouble() * 100) != o.amount) {
                return fail("支付金额不符");
            }
            o.state = PAID;
            if (o.kind.equals("recharge")) {
                record(me, "coin", pack(o.refId).coin, "云币充值");
            } else if (o.kind.equals("certificate")) {
                examCert(o, 1);
                if (o.integralUsed > 0) record(me, "integral", -o.integralUsed, "证书缴费抵扣");
                State.User inviter = state.user(d.inviters.containsKey("" + me.id) ? d.inviters.get("" + me.id) : 0);
                if (inviter != null) {
                    Entry e = record(inviter, "commission", o.amount / 100 * d.commissionPercent / 100, "佣金");
                    e.fromUser = me.id;
                }
            }
            return map("success", true, "message", "支付成功", "data", o.kind.equals("certificate") ? o.refId : 0);
        });
    }

    /** Adds amount to the user's balance of kind (integral, coin or commission) and to the ledger. */
    static synchronized Entry record(State.User u, String kind, int amount, String type) {
        int level = Profile.level(u);
        if (kind.equals("integral")) u.integral += amount;
        if (Profile.level(u) > level) Home.push(u.id, "levelup", map("level", Profile.level(u)));
        if (kind.equals("coin")) u.coin += amount;
        Entry e = new Entry();
        e.userId = u.id;
        e.kind = kind;
        e.amount = amount;
        e.type = type;
        e.time = now();
        d.ledger.add(e);
        return e;
    }

    /** The user's commission: the sum of their commission lines in the ledger. */
    static synchronized int commission(State.User u) {
        int total = 0;
        for (Entry e : d.ledger) {
            if (e.userId == u.id && e.kind.equals("commission")) total += e.amount;
        }
        return total;
    }

    /** The order to pay: tradeNo names an order of the user's; otherwise id a package or a reservation. */
    private static Object payable(Req r, State.User me) {
        if (!r.get("tradeNo").isEmpty()) {
            Order o = order(me, r.get("tradeNo"));
            if (o == null) return fail("订单不存在");
            if (state(o) == PAID) return fail("订单已支付");
            if (o.state == CANCELLED) return fail("订单已取消");
            if (state(o) == CANCELLED) return fail("订单已过期");
            return o;
        }
        Pack p = pack(r.getLong("id"));
        if (p != null) return newOrder(me, "recharge", p.id, p.coin + "云币", p.price);
        for (Courses.Reserve l : Courses.data.reserves) {
            if (l.id == r.getLong("id")) return newOrder(me, "live", l.id, l.title, l.price);
        }
        return fail("商品不存在");
    }

    private static Order newOrder(State.User me, String kind, long refId, String name, int yuan) {
        Order o = new Order();
        o.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
        o.userId = me.id;
        o.kind = kind;
        o.refId = refId;
        o.name = name;
        o.amount = yuan * 100;
        o.time = now();
        o.payBy = System.currentTimeMillis() + d.payMinutes * 60000L;
        o.state = WAITING;
        d.orders.add(o);
        return o;
    }

    /** The stored state, with an unpaid order past its time counted as cancelled. */
    private static int state(Order o) {
        return o.state == WAITING && remaining(o) <= 0 ? CANCELLED : o.state;
    }

    private static int remaining(Order o) {
        return (int) Math.max(0, (o.payBy - System.currentTimeMillis()) / 1000);
    }

    private static boolean paid(State.User me, Product p) {
        for (Order o : d.orders) {
            if (o.userId == me.id && o.kind.equals("certificate") && o.refId == p.certificateId && o.state == PAID) return true;
        }
        return false;
    }

    /** Yuan that the user's points can take off the product's price. */
    private static int coinReduce(State.User me, Product p) {
        return Math.max(0, Math.min(p.maxCoinReduce, me.integral / d.integralPerYuan));
    }

    private static Order order(State.User me, String tradeNo) {
        for (Order o : d.orders) {
            if (o.userId == me.id && o.tradeNo.equals(tradeNo)) return o;
        }
        return null;
    }

    private static Product product(long certificateId) {
        // A certificate won in an exam (Exams) is sold at its own price, with the common extras.
        Exams.Cert c = Exams.certs.get(certificateId);
        if (c == null) return null;
        Product p = new Product();
        p.certificateId = c.id;
        p.productId = (int) (600 + c.exam.id);
        p.productName = c.exam.certificate.name;
        p.productContent = "通过" + c.exam.name + "后可申领，电子证书永久有效。";
        p.image = "/upload/certificate/level" + c.exam.id + ".png";
        p.amount = (int) c.exam.certificate.price;
        p.pageMoney = d.pageMoney;
        p.maxCoinReduce = d.maxCoinReduce;
        p.level = (int) c.exam.id;
        return p;
    }

    /** Keeps an exam certificate's pay state (0 unpaid, 1 paid, 2 order pending) with its order. */
    private static void examCert(Order o, int isPay) {
        Exams.Cert c = Exams.certs.get(o.refId);
        if (c == null) return;
        c.isPay = isPay;
        c.tradeNo = o.tradeNo;
        c.amount = o.amount;
        c.payDeadline = o.payBy;
    }

    private static Pack pack(long id) {
        for (Pack p : d.packages) {
            if (p.id == id) return p;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Signatures here are the hex of String.hashCode over the text plus a fixed suffix. WeChat Pay
     * signs app pay parameters with an MD5 or HMAC-SHA256 digest under the merchant key. Alipay's
     * RSA2 sign is a Base64 RSA-SHA256 signature. Neither service would accept these values.
     */
    private static String sign(String s) {
        return Integer.toHexString((s + "orders-secret").hashCode());
    }
}
