// Stand-in for the app's backend server: the map tab's spaces and lots, parked cars, reservations and the payments.
package server;

import server.BackendServer.Req;
import server.BackendServer.Resp;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Street spaces (6-character codes) and lots (8-character codes) come from parking.json; stays (a plate parked at a
 * space or lot since a time: one open stay per plate), reservations, pay orders, records and arrears live in memory.
 * Fees: a street space charges its hourly price per started half hour, cost1 when the stay (or the quote) starts
 * inside its day window time1, else cost2; a lot charges park_cost per started hour, at least one hour.
 * A stay ends when paid (selfPay, AppParkingPayAction, saveLeaveInfo: a record is stored) or when the car leaves
 * unpaid (carLeave, parkLotLeave: an unprocessed arrear of type "0" is stored, if the fee is above 0).
 * Codes as the callers read them: servlet and rest answers int code 1 = done (GetPayMoney -1 = refused),
 * parkingLotPay answers code "OK" / "FAIL".
 */
class ParkingApi {

    static class Space {
        String code, area, areaCode, time1, time2;
        double lat, lng, cost1, cost2;
    }

    static class Lot {
        String code, name;
        double lat, lng;
        int price, total, used;
    }

    static class Stay {
        String car, code, photo;
        boolean lot;
        long since;
        int place;
    }

    static class Record {
        String area_name, parking_time, invoice = "0", cost_money, leave_time, car_num, out_trade_no;
        int pay_way;
    }

    static class Arrear {
        String id, carNum, parkingCode, area_name, city, eparchy, photo = "", parking_time, actual_leave, arrearsTime,
                arrearsType, arrearsMoney, arrearsMinu, arrears_min, state;
    }

    static class Seed {
        String city, eparchy;
        List<Space> spaces;
        List<Lot> lots;
        List<Record> records;
        List<Arrear> arrears;
    }

    /** A reservation holds a free space for its plate this long. */
    static final long HOLD = 30 * 60000L;
    static final int PAGE = 10;
    /** Near parking: spaces and lots within this many metres of the point. */
    static final double NEAR = 3000;

    private final Store store;
    private final Seed seed;
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final Map<String, Lot> lots = new LinkedHashMap<>();
    /** Open stays by plate. */
    private final Map<String, Stay> stays = new HashMap<>();
    /** Reservations by space code: plate, the time the hold ends, phone. */
    private final Map<String, Object[]> reserved = new HashMap<>();
    /** Pay orders issued, by out_trade_no: amount in yuan; those a payment has named. */
    private final Map<String, Double> orders = new HashMap<>();
    private final Set<String> usedOrders = new HashSet<>();
    /** Plate -> space of its last fee quote, for a payment without a stay. */
    private final Map<String, String> quoted = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private int orderSeq, arrearSeq;

    private ParkingApi(Store store, Seed seed) {
        this.store = store;
        this.seed = seed;
        for (Space p : seed.spaces) spaces.put(p.code, p);
        for (Lot l : seed.lots) lots.put(l.code, l);
        for (Arrear a : seed.arrears) {
            fillPlace(a);
            arrearSeq = Math.max(arrearSeq, Integer.parseInt(a.id));
        }
    }

    static void register(BackendServer s) {
        Seed seed = BackendServer.GSON.fromJson(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/server/parking.json"), StandardCharsets.UTF_8), Seed.class);
        ParkingApi api = new ParkingApi(s.store, seed);
        api.on(s, api::near, "GetNearParkAction");
        api.on(s, api::parkInfo, "GetParkInfoAction");
        api.on(s, api::lotInfo, "parkingLotPay/ParkLotInfo");
        api.on(s, api::appoint, "AppointmentParking");
        api.on(s, api::findCar, "ReturnParkingAction");
        api.on(s, api::parkingCode, "getParkingCode");
        api.on(s, api::payMoney, "GetPayMoney", "parkingPay/getPayMoney");
        api.on(s, api::aliPay, "AliPayAction");
        api.on(s, api::aliQr, "AliQrPay");
        api.on(s, api::wechatPay, "WechatPayAction");
        api.on(s, api::selfPay, "parkingPay/selfPay", "AppParkingPayAction");
        api.on(s, api::lotPayInfo, "parkingLotPay/showPayInfo");
        api.on(s, api::lotPaid, "parkingLotPay/saveLeaveInfo");
        api.on(s, api::balance, "QueryMoneyAction");
        api.on(s, api::payCost, "PayCostAction");
        api.on(s, api::arrearsList, "parkingPay/arrearsInfos");
        api.on(s, api::arrearsPay, "parkingPay/arrearsPay");
        api.on(s, api::parkIn, "parkingPay/autoPay");
        api.on(s, api::carLeave, "parkingPay/carLeave");
        api.on(s, api::lotIn, "parkingLotPay/parkLotIn");
        api.on(s, api::lotLeave, "parkingLotPay/parkLotLeave");
        api.on(s, api::upload, "parkingPay/upload");
        api.on(s, api::invoice, "parkingPay/updateInvoice");
        api.on(s, api::invoiceMoney, "parkingPay/getInvoicMoney");
        api.on(s, api::history, "QueryHisParkingAction");
        // the lot page .../parkingLotPointConf/<lot code>/<plate> is found by the segment before the plate
        for (String code : api.lots.keySet()) api.on(s, api::lotPage, code);
    }

    private void on(BackendServer s, BackendServer.Handler h, String... keys) {
        for (String key : keys) {
            s.route(key, r -> {
                synchronized (this) {
                    return h.handle(r);
                }
            });
        }
    }

    // ---- map ----

    private Object near(Req r) {
        double lat = num(r.get("latitude")), lng = num(r.get("longitude"));
        List<Object[]> found = new ArrayList<>();
        for (Space p : spaces.values()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= NEAR && state(p.code) == 0)
                found.add(new Object[]{d, m("area_code", p.areaCode, "parking_name", p.area, "park_cost", plain(p.cost1),
                        "state", 0, "status", 0, "longitude", p.lng, "latitude", p.lat, "parking_total", "1", "parking_code", p.code)});
        }
        for (Lot l : lots.values()) {
            double d = distance(lat, lng, l.lat, l.lng);
            if (d <= NEAR && used(l) < l.total)
                found.add(new Object[]{d, m("area_code", "", "parking_name", l.name, "park_cost", "" + l.price, "state", 0,
                        "status", 1, "longitude", l.lng, "latitude", l.lat, "parking_total", "" + l.total, "parking_code", l.code)});
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Object> source = new ArrayList<>();
        for (Object[] f : found) source.add(f[1]);
        return m("interfaceCode", "0", "source", source);
    }

    private Object parkInfo(Req r) {
        Space p = spaces.get(r.get("parking_code"));
        List<Object> source = new ArrayList<>();
        // the map card shows power_cost with time1: it carries the day price
        if (p != null) source.add(m("repair_name", "", "repair_phone", "", "is_power", "0", "ban_time", "",
                "parking_code", p.code, "area_type", "0", "area_name", p.area, "cost1", plain(p.cost1), "city", seed.city,
                "area_code", p.areaCode, "cost2", plain(p.cost2), "state", "" + state(p.code), "time1", p.time1,
                "time2", p.time2, "eparchy", seed.eparchy, "power_cost", plain(p.cost1)));
        return m("interfaceCode", "0", "source", source);
    }

    private Object lotInfo(Req r) {
        Lot l = lots.get(r.get("park_lot_code"));
        if (l == null) return m("park_lot_code", r.get("park_lot_code"), "parking_name", "无此停车场", "state", -1);
        return m("latitude", "" + l.lat, "longitude", "" + l.lng, "parking_name", l.name, "park_cost", l.price,
                "park_lot_code", l.code, "parking_num", used(l), "parking_total", l.total, "state", used(l) < l.total ? 0 : 1);
    }

    private Object appoint(Req r) {
        String code = r.get("parking_code"), car = r.get("car_num");
        String error = car.isEmpty() ? "车牌号为空" : !spaces.containsKey(code) ? "车位不存在"
                : occupant(code) != null ? "车位已被占用" : state(code) == 2 && !car.equals(reserved.get(code)[0]) ? "车位已被预约" : null;
        if (error != null) return m("interfaceCode", "0", "code", 0, "result", m("phone", r.get("phone"), "desc", error));
        reserved.values().removeIf(v -> car.equals(v[0]));
        reserved.put(code, new Object[]{car, System.currentTimeMillis() + HOLD, r.get("phone")});
        return m("interfaceCode", "0", "code", 1, "result", m("phone", r.get("phone"), "desc", "预约成功，车位保留30分钟"));
    }

    private Object findCar(Req r) {
        String car = r.get("car_num");
        if (car.isEmpty()) {
            synchronized (store) {
                Store.User u = store.user(r.get("phone"));
                car = u == null ? "" : u.car;
            }
        }
        Stay st = stays.get(car);
        List<Object> source = new ArrayList<>();
        if (st != null) {
            double[] at = st.lot ? new double[]{lots.get(st.code).lat, lots.get(st.code).lng}
                    : new double[]{spaces.get(st.code).lat, spaces.get(st.code).lng};
            source.add(m("area_code", st.lot ? "" : spaces.get(st.code).areaCode, "status", st.lot ? "1" : "0", "state", 1,
                    "parking_code", st.code, "longitude", at[1], "latitude", at[0]));
        }
        return m("interfaceCode", "0", "source", source);
    }

    // ---- street parking ----

    private Object parkingCode(Req r) {
        Stay st = stays.get(r.get("carNo"));
        if (st == null || st.lot) return m("code", 0, "desc", "该车辆未在路边车位停车", "rs", "");
        return m("code", 1, "desc", "查询成功", "rs", st.code);
    }

    private Object payMoney(Req r) {
        Space p = spaces.get(r.get("parking_code"));
        int minutes = (int) num(r.get("min_time"));
        if (p == null) return m("interfaceCode", "0", "code", -1, "result", "车位编号不存在", "money", 0f);
        if (minutes <= 0) return m("interfaceCode", "0", "code", -1, "result", "停车时长有误", "money", 0f);
        if (!r.get("car_num").isEmpty()) quoted.put(r.get("car_num"), p.code);
        return m("interfaceCode", "0", "code", 1, "result", "计费成功",
                "money", (float) streetFee(p, time(r.get("parking_time"), "yyyy-MM-dd HH:mm:ss"), minutes));
    }

    private Object parkIn(Req r) {
        String car = r.get("car_num"), code = r.get("parking_code");
        Object[] res = reserved.get(code);
        String error = car.isEmpty() ? "车牌号为空" : !spaces.containsKey(code) ? "车位不存在" : stays.containsKey(car) ? "车辆已在停车"
                : occupant(code) != null ? "车位已被占用" : state(code) == 2 && !car.equals(res[0]) ? "车位已被预约" : null;
        if (error != null) return m("code", 0, "result", error);
        reserved.remove(code);
        open(car, code, false, time(r.get("parking_time"), "yyyy-MM-dd HH:mm:ss"), r.get("photo"), 0);
        return m("code", 1, "result", "停车成功");
    }

    private Object carLeave(Req r) {
        Stay st = stays.get(r.get("car_num"));
        String code = r.get("parking_code");
        if (st == null || st.lot || !code.isEmpty() && !code.equals(st.code)) return m("code", 0, "result", "车辆不在该车位");
        Arrear a = leave(st);
        return m("code", 1, "result", a == null ? "车辆已离开" : "车辆已离开，欠费" + a.arrearsMoney + "元");
    }

    /** Records a street payment (selfPay JSON, AppParkingPayAction form); the plate's street stay ends. */
    private Object selfPay(Req r) {
        String car = r.get("car_num");
        if (car.isEmpty()) return m("code", 0, "result", "车牌号为空");
        Stay st = stays.get(car);
        String code = st != null && !st.lot ? st.code : quoted.get(car);
        if (st != null && !st.lot) stays.remove(car);
        usedOrders.add(r.get("out_trade_no"));
        Space p = code == null ? null : spaces.get(code);
        record(p == null ? "路边停车" : p.area, (int) num(r.get("min_time")), num(r.get("cost_money")), car,
                r.get("pay_way"), System.currentTimeMillis()).out_trade_no = r.get("out_trade_no");
        return m("code", 1, "result", "缴费成功");
    }

    // ---- lots ----

    private Object lotIn(Req r) {
        Lot l = lots.get(r.get("park_lot_code"));
        String car = r.get("car_num");
        String error = car.isEmpty() ? "车牌号为空" : l == null ? "停车场不存在" : stays.containsKey(car) ? "车辆已在停车"
                : used(l) >= l.total ? "停车场已满" : null;
        if (error != null) return m("code", "FAIL", "message", error);
        int place = l.used;
        for (boolean taken = true; taken; ) {
            place++;
            taken = false;
            for (Stay st : stays.values()) taken |= st.lot && st.code.equals(l.code) && st.place == place;
        }
        open(car, l.code, true, System.currentTimeMillis(), r.get("photo"), place);
        return m("code", "OK", "message", "入场成功，车位" + place + "号");
    }

    private Object lotLeave(Req r) {
        Stay st = stays.get(r.get("car_num"));
        if (st == null || !st.lot) return m("code", "FAIL", "message", "该车辆不在停车场");
        Arrear a = leave(st);
        return m("code", "OK", "message", a == null ? "车辆已离场" : "车辆已离场，欠费" + a.arrearsMoney + "元");
    }

    private Object lotPayInfo(Req r) {
        Stay st = stays.get(r.get("car_num"));
        if (st == null || !st.lot) return m("code", "FAIL", "message", "没有查询到该车辆在停车场的停车信息", "park_lot_code", "", "money", 0f);
        Lot l = lots.get(st.code);
        int minutes = minutes(st.since, System.currentTimeMillis());
        double fee = lotFee(l, minutes);
        return m("code", "OK", "message", st.car + "已在" + l.name + "停车" + minutes + "分钟，应缴" + money(fee) + "元",
                "park_lot_code", l.code, "money", (float) fee);
    }

    /** saveLeaveInfo: the lot stay is paid; it ends and is recorded. */
    private Object lotPaid(Req r) {
        Stay st = stays.get(r.get("car_num"));
        if (st == null || !st.lot) return m("code", "FAIL", "message", "该车辆不在停车场");
        long left = r.get("leave_time").isEmpty() ? System.currentTimeMillis() : time(r.get("leave_time"), "yyMMddHHmmss");
        stays.remove(st.car);
        usedOrders.add(r.get("out_trade_no"));
        record(lots.get(st.code).name, minutes(st.since, left), num(r.get("cost_money")), st.car, r.get("pay_way"), left).out_trade_no = r.get("out_trade_no");
        return m("code", "OK", "message", "缴费成功，请离场");
    }

    /** The lot's page with the car's place: .../parkingLotPointConf/<lot code>/<plate>. */
    private Object lotPage(Req r) {
        String car = r.last();
        Stay st = stays.get(car);
        Lot l = lots.get(r.segments[r.segments.length - 2]);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>停车场寻车</title></head><body>");
        if (l == null) {
            b.append("<h3>未找到停车场</h3>");
        } else {
            b.append("<h3>").append(l.name).append("（").append(l.code).append("）</h3><p>车位：已用 ").append(used(l))
                    .append(" / 共 ").append(l.total).append("</p>");
            if (st != null && st.lot && st.code.equals(l.code))
                b.append("<p id=\"place\">车辆 ").append(car).append(" 停在 ").append(st.place).append(" 号车位，入场时间 ")
                        .append(format(st.since, "yyyy-MM-dd HH:mm:ss")).append("</p>");
            else b.append("<p id=\"place\">车辆 ").append(car).append(" 不在本停车场</p>");
        }
        return Resp.html(b.append("</body></html>").toString());
    }

    // ---- orders ----

    private Object aliPay(Req r) {
        double amount = num(r.get("total_amount"));
        if (amount <= 0) return new Resp("text/plain; charset=utf-8", "error=\"total_amount\"".getBytes(StandardCharsets.UTF_8));
        String no = order(amount);
        String text = "partner=\"2088000000000000\"&seller_id=\"pay@carpark.example\"&out_trade_no=\"" + no
                + "\"&subject=\"停车缴费\"&body=\"停车缴费\"&total_fee=\"" + money(amount)
                + "\"&notify_url=\"http://carpark-api.example/parkingServ/servlet/AliPayNotify\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return new Resp("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A QR order: the text to draw as the QR code. */
    private Object aliQr(Req r) {
        double amount = num(r.get("total_amount"));
        String text = amount <= 0 ? "error" : "https://qr.pay.example/" + order(amount) + "?total_amount=" + money(amount);
        return new Resp("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private Object wechatPay(Req r) throws Exception {
        int fen = (int) num(r.get("total_fee"));
        if (fen <= 0) return m("code", -1, "result", "total_fee 有误");
        String no = order(fen / 100.0);
        Map<String, Object> info = m("appid", "YOUR_WECHAT_APP_ID", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "package", "Sign=WXPay", "partnerid", "1900000109", "prepayid", "wx" + no,
                "timestamp", "" + System.currentTimeMillis() / 1000);
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : info.entrySet()) signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        StringBuilder sign = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", x));
        info.put("sign", sign.toString());
        info.put("out_trade_no", no);
        return info;
    }

    // ---- balance ----

    private Object balance(Req r) {
        List<Object> source = new ArrayList<>();
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u != null) source.add(m("phone", u.phone, "name", u.name, "car_num", u.car, "money", (float) u.money,
                    "power_money", money(u.powerMoney), "score", "" + u.score));
        }
        return m("interfaceCode", "0", "source", source);
    }

    /** A paid top-up raises the balance: it must name an order issued here for that amount, not yet credited. */
    private Object payCost(Req r) {
        double amount = num(r.get("money"));
        String no = r.get("out_trade_no");
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            Double ordered = orders.get(no);
            String error = u == null ? "用户不存在" : ordered == null ? "订单不存在" : usedOrders.contains(no) ? "订单已入账"
                    : Math.abs(ordered - amount) > 0.005 ? "金额与订单不符" : null;
            if (error != null) return m("interfaceCode", "0", "code", 0, "result", error);
            usedOrders.add(no);
            u.money = Math.round((u.money + amount) * 100) / 100.0;
            return m("interfaceCode", "0", "code", 1, "result", "充值成功");
        }
    }

    // ---- arrears and records ----

    private Object arrearsList(Req r) {
        List<String> cars = plates(r);
        List<Arrear> mine = new ArrayList<>();
        for (Arrear a : seed.arrears) if (cars.contains(a.carNum)) mine.add(a);
        return m("result", "查询成功", "code", 1, "source", page(mine, r.get("page")));
    }

    private Object arrearsPay(Req r) {
        Arrear found = null;
        for (Arrear a : seed.arrears) if (a.id.equals(r.get("id"))) found = a;
        String error = found == null ? "欠费记录不存在" : !"0".equals(found.state) ? "该欠费已处理"
                : num(r.get("money")) + 0.005 < num(found.arrearsMoney) ? "缴费金额不足" : null;
        if (error != null) return m("code", 0, "result", error);
        found.state = "1";
        return m("code", 1, "result", "缴费成功");
    }

    private Object history(Req r) {
        List<Record> mine = new ArrayList<>();
        for (Record x : seed.records) if (x.car_num.equals(r.get("car_num"))) mine.add(x);
        return m("interfaceCode", "0", "source", page(mine, r.get("page")));
    }

    private Object upload(Req r) {
        photos.putAll(r.files);
        return r.files.isEmpty() ? m("code", 0, "result", "没有图片") : m("code", 1, "result", String.join(",", r.files.keySet()));
    }

    /** Invoices the plate's records not invoiced yet. */
    private Object invoice(Req r) {
        int n = 0;
        for (Record x : seed.records) if (x.car_num.equals(r.get("car_num")) && "0".equals(x.invoice)) { x.invoice = "1"; n++; }
        return m("code", 1, "result", "已开票" + n + "条");
    }

    /** The sum of the plate's records not invoiced yet. */
    private Object invoiceMoney(Req r) {
        double sum = 0;
        for (Record x : seed.records) if (x.car_num.equals(r.get("car_num")) && "0".equals(x.invoice)) sum += num(x.cost_money);
        return m("code", 1, "result", "查询成功", "money", (float) sum);
    }

    // ---- helpers ----

    /** Free 0, parked 1, reserved 2 (an expired reservation is dropped). */
    private int state(String code) {
        if (occupant(code) != null) return 1;
        Object[] res = reserved.get(code);
        if (res != null && (Long) res[1] < System.currentTimeMillis()) reserved.remove(code);
        return reserved.containsKey(code) ? 2 : 0;
    }

    private Stay occupant(String code) {
        for (Stay st : stays.values()) if (!st.lot && st.code.equals(code)) return st;
        return null;
    }

    private int used(Lot l) {
        int n = l.used;
        for (Stay st : stays.values()) if (st.lot && st.code.equals(l.code)) n++;
        return n;
    }

    private void open(String car, String code, boolean lot, long since, String photo, int place) {
        Stay st = new Stay();
        st.car = car;
        st.code = code;
        st.lot = lot;
        st.since = since;
        st.photo = photo;
        st.place = place;
        stays.put(car, st);
    }

    /** The car leaves unpaid: the stay ends and its fee becomes an arrear. */
    private Arrear leave(Stay st) {
        stays.remove(st.car);
        long now = System.currentTimeMillis();
        int minutes = minutes(st.since, now);
        double fee = st.lot ? lotFee(lots.get(st.code), minutes) : streetFee(spaces.get(st.code), st.since, minutes);
        if (fee <= 0) return null;
        Arrear a = new Arrear();
        a.id = "" + ++arrearSeq;
        a.carNum = st.car;
        a.parkingCode = st.code;
        a.photo = st.photo;
        a.parking_time = format(st.since, "yyyy-MM-dd HH:mm:ss");
        a.actual_leave = a.arrearsTime = format(now, "yyyy-MM-dd HH:mm:ss");
        a.arrearsType = "0";
        a.arrearsMoney = money(fee);
        a.arrearsMinu = "" + minutes;
        a.state = "0";
        fillPlace(a);
        seed.arrears.add(0, a);
        return a;
    }

    private void fillPlace(Arrear a) {
        a.area_name = spaces.containsKey(a.parkingCode) ? spaces.get(a.parkingCode).area
                : lots.containsKey(a.parkingCode) ? lots.get(a.parkingCode).name : "";
        a.city = seed.city;
        a.eparchy = seed.eparchy;
        a.arrears_min = a.arrearsMinu;
    }

    private Record record(String area, int minutes, double cost, String car, String payWay, long left) {
        Record x = new Record();
        x.area_name = area;
        x.parking_time = minutes + "分钟";
        x.cost_money = money(cost);
        x.leave_time = format(left, "yyyy-MM-dd HH:mm:ss");
        x.car_num = car;
        x.pay_way = payWay.matches("\\d+") ? Integer.parseInt(payWay) : 9;
        seed.records.add(0, x);
        return x;
    }

    /** A new order; out_trade_no is yyMMddHHmmss and an 8-digit sequence: 20 characters. */
    private String order(double amount) {
        String no = format(System.currentTimeMillis(), "yyMMddHHmmss") + String.format("%08d", ++orderSeq);
        orders.put(no, amount);
        return no;
    }

    /** Street fee: the hourly price per started half hour; cost1 if the start lies in the day window time1, else cost2. */
    static double streetFee(Space p, long start, int minutes) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        int at = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        String[] w = p.time1.split("-");
        int from = hm(w[0]), to = hm(w[1]);
        boolean day = from <= to ? at >= from && at < to : at >= from || at < to;
        return Math.round((day ? p.cost1 : p.cost2) * Math.ceil(minutes / 30.0) / 2 * 100) / 100.0;
    }

    /** Lot fee: park_cost per started hour, at least one hour. */
    static double lotFee(Lot l, int minutes) {
        return l.price * Math.max(1, (int) Math.ceil(minutes / 60.0));
    }

    private List<String> plates(Req r) {
        List<String> cars = new ArrayList<>();
        if (!r.get("car_num").isEmpty()) cars.add(r.get("car_num"));
        else synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u != null) cars.addAll(u.cars);
        }
        return cars;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int p = Math.max(1, (int) num(page.isEmpty() ? "1" : page));
        return new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE)));
    }

    private static int hm(String s) {
        String[] t = s.trim().split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    private static int minutes(long from, long to) {
        return (int) Math.max(0, (to - from) / 60000);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The time in the pattern, or now when it does not parse. */
    private static long time(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(s).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private static String format(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(t);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
