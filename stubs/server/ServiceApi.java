// Stand-in for the app's backend server: news, highway trips and tolls, EV charging and the vehicle-warning service.
package server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the car-services tab, as the callers read them: highway answers carry code "OK" or "ERROR"
 * (the app looks for those words in the body); charging and warning answers carry an int code, 1 = done.
 */
class ServiceApi {

    static class News {
        String id, title, date, summary, content, photo;
    }

    static class Station {
        String code, name, eparchy, city;
        double lon, lat;
    }

    /** A highway trip of a plate: open (unpaid) while paid is false. */
    static class Trip {
        String car_num, in, out, in_time, out_time;
        int minutesAgo, pay_way, invoice;
        double money;
        boolean paid;
    }

    static class Pile {
        String code, eparchy, city, area_code;
    }

    /** A charging session; open (charging) while end is 0. */
    static class Session {
        String id, out_trade_no, power_code, car_num, phone, start_time;
        int pay_way, state = 2;
        double cost, actual, back;
        long start, end;
    }

    /** A warning record; addr_type 3 or 5 carries a place the app can show on the map. */
    static class Warn {
        String find_time, address, photo;
        double longitude, latitude;
        int addr_type;
    }

    static class Seed {
        List<News> news;
        double ratePerKm, price, kw;
        List<Station> stations;
        List<Trip> trips;
        List<Pile> piles;
        List<Session> charges;
        List<String> warningOn;
        Map<String, List<Warn>> warnings;
    }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private final Store store;
    private final Seed seed;
    private final Set<String> warningOn = new HashSet<>();
    private int nextId = 100;

    private ServiceApi(Store store, Seed seed) {
        this.store = store;
        this.seed = seed;
        Collections.sort(seed.news, (a, b) -> b.date.compareTo(a.date));
        for (Trip t : seed.trips) {
            if (t.in_time == null) t.in_time = format(System.currentTimeMillis() - t.minutesAgo * 60000L);
            t.money = fee(t.in, t.out);
        }
        for (Session c : seed.charges) {
            c.start = parseTime(c.start_time);
            c.end = c.start + (long) (minutes(c) * 60000);
            c.actual = c.cost;
            c.state = 4;
        }
        warningOn.addAll(seed.warningOn);
    }

    static void register(BackendServer s) {
        Seed seed = BackendServer.GSON.fromJson(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/server/services.json"), StandardCharsets.UTF_8), Seed.class);
        ServiceApi api = new ServiceApi(s.store, seed);
        s.route("NewsListAction", api::newsList);
        s.route("NewsContentAction", api::newsPage);
        s.route("GetImageAction", api::newsImage);
        s.route("appCharging.html", r -> BackendServer.Resp.html("<html><head><meta charset=\"utf-8\"></head><body>"
                + "<h3>充电说明</h3><p>1. 选择充电桩编号，输入充电金额（不少于1元），选择支付方式后开始充电。</p>"
                + "<p>2. 充电电量 = 金额 ÷ 电价；充电结束后未用完的金额退回账户余额。</p></body></html>"));
        s.route("highwayPay/showPayInfo", api::showPayInfo);
        s.route("highwayPay/highwayConfInfos", api::stations);
        s.route("highwayPay/costMoney", api::costMoney);
        s.route("highwayPay/saveLeaveInfo", api::saveLeaveInfo);
        s.route("highwayPay/savePaymentInfo", api::savePaymentInfo);
        s.route("highwayPay/highwayHisInfos", api::highwayRecords);
        s.route("powerServ/queryCostStandard", api::costStandard);
        s.route("powerServ/balancePay", api::balancePay);
        s.route("powerServ/buyPower", api::buyPower);
        s.route("powerServ/getChargingStatus", api::chargingStatus);
        s.route("powerServ/endPowerTime", api::endPower);
        s.route("powerServ/powerPaycost", api::powerPaycost);
        s.route("powerServ/queryPower", api::chargingRecords);
        s.route("carServ/getWarningInfo", r -> api.warning(r.get("car_num"), 0));
        s.route("carServ/carWarning", r -> api.warning(r.get("car_num"), 1));
        s.route("carServ/cancelCarWarning", r -> api.warning(r.get("car_num"), -1));
        s.route("carServ/getRecordInfo", api::warningRecords);
    }

    static Map<String, Object> result(Object code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    static String format(long time) {
        return new SimpleDateFormat(TIME).format(time);
    }

    static long parseTime(String v) {
        try {
            return new SimpleDateFormat(TIME).parse(v).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(v, e);
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double parse(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- news ----

    private Object newsList(BackendServer.Req r) {
        int page = Math.max(1, (int) parse(r.get("curpage"))), size = (int) parse(r.get("pagesize"));
        if (size <= 0) size = 6; // the news page's own page size (its first load names none)
        List<Map<String, Object>> source = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(seed.news.size(), page * size); i++) {
            News n = seed.news.get(i);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(parseTime(n.date));
            Map<String, Object> time = new LinkedHashMap<>(); // java.util.Date as the app's bean reads it
            time.put("year", c.get(Calendar.YEAR) - 1900);
            time.put("month", c.get(Calendar.MONTH));
            time.put("date", c.get(Calendar.DATE));
            time.put("hours", c.get(Calendar.HOUR_OF_DAY));
            time.put("minutes", c.get(Calendar.MINUTE));
            time.put("seconds", c.get(Calendar.SECOND));
            time.put("nanos", 0);
            time.put("day", c.get(Calendar.DAY_OF_WEEK) - 1);
            time.put("timezoneOffset", -c.getTimeZone().getOffset(c.getTimeInMillis()) / 60000);
            time.put("time", c.getTimeInMillis());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("news_id", n.id);
            m.put("news_title", n.title);
            m.put("news_content", n.summary);
            m.put("photo", n.photo);
            m.put("news_time", time);
            source.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("interfaceCode", "NewsListAction");
        m.put("source", source);
        return m;
    }

    private Object newsPage(BackendServer.Req r) {
        for (News n : seed.news) {
            if (n.id.equals(r.get("news_id"))) return BackendServer.Resp.html("<html><head><meta charset=\"utf-8\"><title>"
                    + n.title + "</title></head><body><h3>" + n.title + "</h3><p>" + n.date + "</p><p>" + n.content + "</p></body></html>");
        }
        return BackendServer.Resp.html("<html><head><meta charset=\"utf-8\"></head><body><p>该新闻不存在</p></body></html>");
    }

    /** The news picture: a solid image whose colour comes from the photo name. */
    private Object newsImage(BackendServer.Req r) throws Exception {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((r.get("photo").hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new BackendServer.Resp("image/png", out.toByteArray());
    }

    // ---- highway ----

    private Station station(String code) {
        for (Station s : seed.stations) if (s.code.equals(code)) return s;
        return null;
    }

    /** Toll = straight-line (haversine) distance between the stations in km × ratePerKm yuan, rounded to the yuan. */
    private double fee(String in, String out) {
        Station a = station(in), b = station(out);
        if (a == null || b == null) return 0;
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * seed.ratePerKm);
    }

    private Trip openTrip(String car) {
        for (Trip t : seed.trips) if (!t.paid && t.car_num.equals(car)) return t;
        return null;
    }

    private synchronized Object showPayInfo(BackendServer.Req r) {
        Trip t = openTrip(r.get("car_num"));
        if (t == null) return result("ERROR", "该车辆暂无高速缴费信息");
        Map<String, Object> m = result("OK", "查询成功");
        m.put("money", t.money);
        m.put("strategic_pass1", station(t.in).name);
        m.put("strategic_pass2", station(t.out).name);
        m.put("car_num", t.car_num);
        return m;
    }

    private Object stations(BackendServer.Req r) {
        List<Map<String, Object>> source = new ArrayList<>();
        for (Station s : seed.stations) {
            if (!same(s.eparchy, r.get("eparchy")) || !same(s.city, r.get("city"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("city", s.city);
            m.put("strategic_pass", s.name);
            m.put("eparchy", s.eparchy);
            m.put("strategic_pass_code", s.code);
            source.add(m);
        }
        Map<String, Object> m = result(source.isEmpty() ? "ERROR" : "OK", source.isEmpty() ? "该城市暂无高速站点" : "查询成功");
        m.put("interfaceCode", "highwayConfInfos");
        m.put("source", source);
        return m;
    }

    /** Names match with or without their 省/市 suffix. */
    private static boolean same(String a, String b) {
        return a.replaceAll("[省市]$", "").equals(b.trim().replaceAll("[省市]$", ""));
    }

    private Object costMoney(BackendServer.Req r) {
        Station a = station(r.get("strategic_pass_code1")), b = station(r.get("strategic_pass_code2"));
        if (a == null || b == null) return result("ERROR", "站点不存在");
        Map<String, Object> m = result("OK", "查询成功");
        m.put("money", fee(a.code, b.code));
        m.put("strategic_pass1", a.name);
        m.put("strategic_pass2", b.name);
        return m;
    }

    /** The plate's open trip is paid (its fee, as the app sends it) and closed. */
    private synchronized Object saveLeaveInfo(BackendServer.Req r) {
        Trip t = openTrip(r.get("car_num"));
        if (t == null) return result("ERROR", "该车辆暂无高速缴费信息");
        if (Math.abs(parse(r.get("money")) - t.money) > 0.005) return result("ERROR", "缴费金额与费用不符");
        t.paid = true;
        t.out_time = format(System.currentTimeMillis());
        t.pay_way = (int) parse(r.get("pay_way"));
        return result("OK", "缴费成功");
    }

    /** A trip paid by stations (its fee, as the app sends it) is kept; the plate's open trip between them is closed by it. */
    private synchronized Object savePaymentInfo(BackendServer.Req r) {
        Station a = station(r.get("strategic_pass_code1")), b = station(r.get("strategic_pass_code2"));
        if (a == null || b == null || r.get("car_num").isEmpty()) return result("ERROR", "缴费信息不完整");
        if (Math.abs(parse(r.get("money")) - fee(a.code, b.code)) > 0.005) return result("ERROR", "缴费金额与费用不符");
        Trip t = openTrip(r.get("car_num"));
        if (t == null || !t.in.equals(a.code) || !t.out.equals(b.code)) {
            t = new Trip();
            t.car_num = r.get("car_num");
            t.in = a.code;
            t.out = b.code;
            t.money = fee(a.code, b.code);
            seed.trips.add(t);
        }
        t.paid = true;
        t.out_time = format(System.currentTimeMillis());
        if (t.in_time == null) t.in_time = t.out_time;
        t.pay_way = (int) parse(r.get("pay_way"));
        return result("OK", "缴费成功");
    }

    private synchronized Object highwayRecords(BackendServer.Req r) {
        List<Map<String, Object>> source = new ArrayList<>();
        for (int i = 0; i < seed.trips.size(); i++) {
            Trip t = seed.trips.get(i);
            if (!t.paid || !t.car_num.equals(r.get("car_num"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(i + 1));
            m.put("car_num", t.car_num);
            m.put("strategic_pass_code1", t.in);
            m.put("strategic_pass1", station(t.in).name);
            m.put("strategic_pass_code2", t.out);
            m.put("strategic_pass2", station(t.out).name);
            m.put("in_time", t.in_time);
            m.put("out_time", t.out_time);
            m.put("money", String.valueOf(t.money));
            m.put("pay_way", t.pay_way);
            m.put("invoice", t.invoice);
            m.put("state", "1");
            m.put("photo", "");
            m.put("car_weight", "");
            source.add(m);
        }
        if (source.isEmpty()) return Collections.singletonMap("interface", "ERROR");
        source.sort((a, b) -> ((String) b.get("out_time")).compareTo((String) a.get("out_time")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("interface", "highwayHisInfos");
        m.put("source", source);
        return m;
    }

    // ---- charging ----

    /** Charging minutes bought: cost / price (kWh) at the pile's power kw. */
    private double minutes(Session c) {
        return c.cost / seed.price / seed.kw * 60;
    }

    /** Ends sessions whose bought time has run out (state 3, car to be fetched). */
    private void finishDue() {
        long now = System.currentTimeMillis();
        for (Session c : seed.charges) {
            long due = c.start + (long) (minutes(c) * 60000);
            if (c.end == 0 && now >= due) {
                c.end = due;
                c.actual = c.cost;
                c.state = 3;
            }
        }
    }

    private Session open(String pile, String car) {
        for (Session c : seed.charges) if (c.end == 0 && (c.power_code.equals(pile) || c.car_num.equals(car))) return c;
        return null;
    }

    /** Price and the pile codes ("c1,c2") for a plate bound to an account: its own pile first, then the free ones. */
    private synchronized Object costStandard(BackendServer.Req r) {
        String car = r.get("car_num");
        if (car.isEmpty() || store.owner(car) == null) return result(0, "该车辆暂无充电信息");
        finishDue();
        Session own = open("", car);
        StringBuilder codes = new StringBuilder(own == null ? "" : own.power_code);
        for (Pile p : seed.piles) {
            if (open(p.code, "") == null) codes.append(codes.length() == 0 ? "" : ",").append(p.code);
        }
        if (codes.length() == 0) return result(0, "暂无空闲充电桩");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("power_cost", seed.price);
        info.put("power_code", codes.toString());
        Map<String, Object> m = result(1, "查询成功");
        m.put("data", Collections.singletonList(info));
        return m;
    }

    /** Takes the amount from the balance the app shows (Store.User.money); code 2 when it is too low. */
    private Object balancePay(BackendServer.Req r) {
        double money = round2(parse(r.get("money")));
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u == null) return result(0, "用户不存在");
            if (money <= 0) return result(0, "您输入的金额不正确");
            if (u.money < money) return result(2, "余额不足，当前余额" + u.money + "元");
            u.money = round2(u.money - money);
            return result(1, "余额支付成功，剩余" + u.money + "元");
        }
    }

    private synchronized Object buyPower(BackendServer.Req r) {
        String pile = r.get("power_code"), car = r.get("car_num");
        double cost = round2(parse(r.get("cost_money")));
        Pile p = null;
        for (Pile x : seed.piles) if (x.code.equals(pile)) p = x;
        if (p == null || car.isEmpty() || cost <= 0) return result(0, "充电信息不正确");
        finishDue();
        if (open(pile, car) != null) return result(0, "充电桩或车辆正在充电");
        Session c = new Session();
        c.id = String.valueOf(nextId++);
        c.out_trade_no = r.get("out_trade_no").isEmpty() ? "P" + System.currentTimeMillis() : r.get("out_trade_no");
        c.power_code = pile;
        c.car_num = car;
        c.phone = r.get("phone");
        c.pay_way = (int) parse(r.get("pay_way"));
        c.cost = cost;
        c.start = System.currentTimeMillis();
        seed.charges.add(c);
        return result(1, "开始充电");
    }

    private Map<String, Object> sessionJson(Session c) {
        Pile p = null;
        for (Pile x : seed.piles) if (x.code.equals(c.power_code)) p = x;
        long now = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("out_trade_no", c.out_trade_no);
        m.put("power_code", c.power_code);
        m.put("car_num", c.car_num);
        m.put("phone", c.phone);
        m.put("start_time", format(c.start));
        m.put("end_time", c.end == 0 ? "" : format(c.end));
        m.put("cdate", format(c.start));
        m.put("eparchy", p == null ? "" : p.eparchy);
        m.put("city", p == null ? "" : p.city);
        m.put("area_code", p == null ? "" : p.area_code);
        m.put("state", c.state);
        m.put("cost_money", c.cost);
        m.put("actual_money", String.valueOf(c.actual));
        m.put("back_money", String.valueOf(c.back));
        m.put("total_time", (int) Math.round(c.end == 0 ? minutes(c) : (c.end - c.start) / 60000.0));
        m.put("surplus_time", c.end == 0 ? (int) Math.ceil(minutes(c) - (now - c.start) / 60000.0) : 0);
        m.put("pay_way", c.pay_way);
        m.put("pay_state", 1);
        m.put("trade_state", 4);
        m.put("invoice", 0);
        return m;
    }

    /** code 1: charging (data.surplus_time minutes left); 9: not charging (data: the last session, if any). */
    private synchronized Object chargingStatus(BackendServer.Req r) {
        finishDue();
        Session last = null;
        for (Session c : seed.charges) if (c.car_num.equals(r.get("car_num"))) last = c;
        Map<String, Object> m = last != null && last.end == 0 ? result(1, "充电中") : result(9, "当前没有充电");
        m.put("data", last == null ? null : sessionJson(last));
        return m;
    }

    /** Stops the pile's session: the unused part of the amount goes back to the payer's balance. */
    private synchronized Object endPower(BackendServer.Req r) {
        finishDue();
        Session c = open(r.get("power_code"), "");
        if (c == null) return result(0, "该充电桩没有正在进行的充电");
        c.end = System.currentTimeMillis();
        c.actual = round2(Math.min(c.cost, c.cost * (c.end - c.start) / 60000.0 / minutes(c)));
        c.back = round2(c.cost - c.actual);
        c.state = 4;
        synchronized (store) {
            Store.User u = store.user(c.phone);
            if (u != null) u.money = round2(u.money + c.back);
        }
        return result(1, "充电已结束，退回" + c.back + "元");
    }

    /** A paid charging top-up raises the user's powerMoney. */
    private Object powerPaycost(BackendServer.Req r) {
        double money = round2(parse(r.get("power_money")));
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u == null || money <= 0) return result(0, "充值失败");
            u.powerMoney = round2(u.powerMoney + money);
            return result(1, "充值成功");
        }
    }

    private synchronized Object chargingRecords(BackendServer.Req r) {
        finishDue();
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = seed.charges.size() - 1; i >= 0; i--) {
            if (seed.charges.get(i).phone.equals(r.get("phone"))) data.add(sessionJson(seed.charges.get(i)));
        }
        Map<String, Object> m = result(1, "查询成功");
        m.put("data", data);
        return m;
    }

    // ---- vehicle warning ----

    /** change 0 queries, 1 enables, -1 cancels the service; code 1 = enabled (or cancelled), 0 otherwise. */
    private synchronized Object warning(String car, int change) {
        if (car.isEmpty()) return result(0, "请先绑定车牌");
        boolean on = warningOn.contains(car);
        if (change == 0) return on ? result(1, "已开通") : result(0, "未开通预警服务");
        if (change > 0) return warningOn.add(car) ? result(1, "开通成功") : result(1, "您已开通该服务");
        return warningOn.remove(car) ? result(1, "取消成功") : result(0, "您还未开通该服务");
    }

    private synchronized Object warningRecords(BackendServer.Req r) {
        String car = r.get("car_num");
        boolean on = warningOn.contains(car);
        List<Warn> list = seed.warnings.get(car);
        Map<String, Object> m = result(on ? 1 : 0, on ? "查询成功" : "未开通预警服务");
        m.put("interfaceCode", "getRecordInfo");
        m.put("source", on && list != null ? list : new ArrayList<>());
        return m;
    }
}
