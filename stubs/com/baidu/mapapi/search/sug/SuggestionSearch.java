// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.sug.SuggestionSearch: suggests gazetteer names.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private volatile OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Places in the city whose name contains the keyword. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        // Matches come from the bundled gazetteer by name substring, not from the SDK's online
        // service; the result still arrives later on the main thread.
        List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
        for (Gazetteer.Place place : Gazetteer.containing(option.keyword, option.city)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.pt = place.location;
            infos.add(info);
        }
        final SuggestionResult result = new SuggestionResult(infos);
        Gazetteer.deliver(new Runnable() {
            @Override
            public void run() {
                OnGetSuggestionResultListener l = listener;
                if (l != null) {
                    l.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
