// Stand-in for the app's backend server: accounts, SMS codes, plates, avatar, feedback and the agreement page.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Servlet endpoints of the account jobs; codes as the app reads them (login 0, register 1, SMS 1). */
class AccountApi {

    private final Store store;
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Random random = new Random();

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(BackendServer s) {
        AccountApi api = new AccountApi(s.store);
        s.route("SendMassageAction", api::sendSms);
        s.route("RegAction", api::registerUser);
        s.route("UserLoginAction", api::login);
        s.route("ForgetAction", api::forget);
        s.route("EditUserAction", api::editUser);
        s.route("UserLogoutAction", r -> result(s.store.user(r.get("phone")) != null ? "0" : "-9", "true"));
        s.route("UserImageAction", api::uploadPhoto);
        s.route("getUserImg", api::photo);
        s.route("GetCarNumbersAction", api::cars);
        s.route("BoundCarAction", api::bindCar);
        s.route("UnboundCarAction", api::unbindCar);
        s.route("UseCarAction", api::useCar);
        s.route("FeedbackImageAction", api::feedback);
        s.route("appxieyi.html", r -> BackendServer.Resp.html(
                "<html><body><h3>停车助手APP软件许可及服务协议</h3><p>使用本应用即表示您同意本协议的全部条款。</p></body></html>"));
        s.route("appxieyi2.html", r -> BackendServer.Resp.html(
                "<html><body><h3>充值协议</h3><p>充值金额存入账户余额，用于支付停车及其他服务费用。</p></body></html>"));
    }

    static Map<String, Object> result(Object code, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("result", result);
        return m;
    }

    private Object sendSms(BackendServer.Req r) {
        String phone = r.get("phone");
        boolean known = store.user(phone) != null;
        Map<String, Object> m = new LinkedHashMap<>();
        // t=1 registers a new phone, t=2 resets the password of a known one
        if ("1".equals(r.get("t")) == known) {
            m.put("code", 0);
            return m;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (store) {
            store.smsCodes.put(phone, code);
        }
        m.put("code", 1);
        m.put("checkCode", code);
        return m;
    }

    private Object registerUser(BackendServer.Req r) {
        synchronized (store) {
            Map<String, Object> desc = new LinkedHashMap<>();
            if (!codeMatches(r)) {
                desc.put("desc", "验证码错误");
                return result(0, desc);
            }
            if (store.user(r.get("phone")) != null || store.owner(r.get("carno")) != null) {
                desc.put("desc", "该号码或车牌已经被注册!");
                return result(0, desc);
            }
            store.smsCodes.remove(r.get("phone"));
            Store.User u = store.addUser(r.get("phone"), r.get("password"), r.get("carno"));
            Map<String, Object> user = userJson(u);
            user.put("login_flag", "0");
            return result(1, user);
        }
    }

    private Object login(BackendServer.Req r) {
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u == null || !u.password.equals(r.get("password"))) return result(-9, "手机号或密码错误");
            Map<String, Object> user = userJson(u);
            user.put("login_flag", 1);
            user.put("photo", u.photo);
            Map<String, Object> m = result(0, "true");
            m.put("source", java.util.Collections.singletonList(user));
            return m;
        }
    }

    /** The request carries the code last sent to its phone (register and password reset need it). */
    private boolean codeMatches(BackendServer.Req r) {
        return r.get("checkCode").equals(store.smsCodes.get(r.get("phone")));
    }

    private static Map<String, Object> userJson(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", u.phone);
        m.put("name", u.name);
        m.put("car_num", u.car);
        m.put("password", u.password);
        m.put("money", String.valueOf(u.money));
        m.put("power_money", String.valueOf(u.powerMoney));
        m.put("score", String.valueOf(u.score));
        return m;
    }

    private Object forget(BackendServer.Req r) {
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u == null) return result(-9, "该号码未注册");
            if (!codeMatches(r)) return result(-9, "验证码错误");
            store.smsCodes.remove(u.phone);
            u.password = r.get("password");
            return result(0, "true");
        }
    }

    private Object editUser(BackendServer.Req r) {
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u == null) return result(-9, "false");
            u.name = r.get("name");
            u.password = r.get("password");
            return result(0, "true");
        }
    }

    private Object uploadPhoto(BackendServer.Req r) {
        byte[] photo = r.files.get("photo");
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            if (u == null || photo == null) return result(-9, "false");
            u.photo = u.phone + ".jpg";
            photos.put(u.photo, photo);
        }
        return result(0, "true");
    }

    private Object photo(BackendServer.Req r) {
        synchronized (store) {
            byte[] photo = photos.get(r.last());
            return photo == null ? null : new BackendServer.Resp("image/jpeg", photo);
        }
    }

    private Object cars(BackendServer.Req r) {
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            List<Map<String, Object>> source = new ArrayList<>();
            if (u != null) {
                for (String car : u.cars) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("car_num", car);
                    m.put("phone", u.phone);
                    m.put("state", car.equals(u.car) ? 1 : 0);
                    source.add(m);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("source", source);
            return m;
        }
    }

    private Object bindCar(BackendServer.Req r) {
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            String car = r.get("car_num");
            if (u == null) return result(-9, "用户不存在");
            if (store.owner(car) != null) return result(-1, "该车牌已被绑定");
            u.cars.add(car);
            return result(0, "true");
        }
    }

    private Object unbindCar(BackendServer.Req r) {
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            String car = r.get("car_num");
            if (u == null || !u.cars.remove(car)) return result(-1, "该车牌未绑定");
            if (car.equals(u.car)) u.car = "";
            return result(0, "true");
        }
    }

    private Object useCar(BackendServer.Req r) {
        synchronized (store) {
            Store.User u = store.user(r.get("phone"));
            String car = r.get("car_num");
            if (u == null || !u.cars.contains(car)) return result(-1, "该车牌未绑定");
            u.car = car;
            return result(0, "true");
        }
    }

    private Object feedback(BackendServer.Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", r.get("content"));
        m.put("time", r.get("time"));
        m.put("phone", r.get("phone"));
        m.put("photo", r.files.get("photo"));
        synchronized (store) {
            store.feedback.add(m);
        }
        return result(0, "true");
    }
}
