// Stand-in for the app's backend server: the users and plates that every part of it shares.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Users by phone, with their plates and balances. Other state lives in the API classes. */
public class Store {

    public static class User {
        public String phone, name, password, photo = "";
        public double money, powerMoney;
        public int score;
        /** Bound plates; {@link #car} is the selected one ("" when none). */
        public final List<String> cars = new ArrayList<>();
        public String car = "";
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Feedback received: content, time, phone and the photo (null when none came). */
    public final List<Map<String, Object>> feedback = new ArrayList<>();

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized User addUser(String phone, String password, String car) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.name = phone;
        if (car != null && !car.isEmpty()) {
            u.cars.add(car);
            u.car = car;
        }
        users.put(phone, u);
        return u;
    }

    /** The user whose bound plates hold this plate, or null. */
    public synchronized User owner(String car) {
        for (User u : users.values()) if (u.cars.contains(car)) return u;
        return null;
    }
}
