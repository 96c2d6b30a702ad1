// Stand-in helper for the Baidu map SDK search classes: the place list (gazetteer.txt beside it) they look names up in.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Gazetteer {
    private static List<Place> places;

    public static final class Place {
        public final String city;
        public final String name;
        public final LatLng location;

        Place(String city, String name, LatLng location) {
            this.city = city;
            this.name = name;
            this.location = location;
        }

        /** "长沙市五一广场", or just the city for the city's own entry. */
        public String address() {
            return name.equals(city) ? city : city + name;
        }

        // the city without its last character (长沙市 -> 长沙), as people and the app write it
        String shortCity() {
            return city.length() > 2 ? city.substring(0, city.length() - 1) : city;
        }
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = Gazetteer.class.getResourceAsStream("gazetteer.txt")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] f = line.trim().split("\\|");
                    if (f.length == 4 && !line.startsWith("#")) {
                        list.add(new Place(f[0], f[1], new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                    }
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("gazetteer.txt missing from the class path", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place called text: its name, the name after its city (full or short), or a city itself. */
    public static Place find(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        for (Place p : places()) {
            boolean cityEntry = p.name.equals(p.city);
            if (text.equals(p.name) || text.equals(p.city + p.name) || text.equals(p.shortCity() + p.name)
                    || (cityEntry && text.equals(p.shortCity()))) {
                return p;
            }
        }
        return null;
    }

    /** The place nearest to point, if one lies within maxMetres. */
    public static Place nearest(LatLng point, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place p : places()) {
            double d = distance(point, p.location);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Places whose name contains keyword, in the given city (full or short name; all cities if empty). */
    public static List<Place> containing(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place p : places()) {
            boolean inCity = city == null || city.isEmpty() || p.city.equals(city) || p.shortCity().equals(city);
            if (inCity && keyword != null && !keyword.isEmpty() && p.name.contains(keyword)) {
                found.add(p);
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Results reach listeners later, on the main thread, as the SDK's do. */
    public static void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
