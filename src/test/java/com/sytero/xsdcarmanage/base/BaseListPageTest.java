/*
 * Drives a plate list page through its error, empty and content states. A local HTTP server that
 * answers every request with 500 is set as the proxy port for the first refresh, and the previous
 * port is put back for the later refreshes. Each refresh is awaited by polling page.mode, and the
 * text of the visible state view shows which view is on screen.
 */
package com.sytero.xsdcarmanage.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.bean.AddCarNumBean;
import com.sytero.xsdcarmanage.pages.CarNumPage;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import server.Store;

import static org.junit.Assert.assertEquals;

/** The list pages' states: 1 error, 2 empty, 3 content, each with its view, after a load on the worker thread. */
public class BaseListPageTest extends AppTest {

    @Test
    public void pageShowsErrorEmptyAndContentStates() throws Exception {
        // The second refresh expects the empty state, so this user must start with no plates.
        Store.User user = loggedInUser("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarNumPage page = new CarNumPage(activity, new ArrayList<AddCarNumBean>());
        activity.setContentView(page);

        // a server that fails every call
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The current proxy port is kept so the working server can be restored once the failure
        // has been seen.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        // Pooled connections are dropped so the refresh opens a new connection through the failing
        // port rather than reusing one to the working server.
        ConnectionPool.getDefault().evictAll();
        page.refresh();
        // The proxy is restored only after mode reaches 1, so the failing request has already been
        // made.
        waitFor(() -> page.mode == 1);
        System.setProperty("http.proxyPort", port);
        // Dropped again so the next refresh connects through the restored port instead of the
        // stopped server.
        ConnectionPool.getDefault().evictAll();
        failing.stop(0);
        assertEquals("加载失败，请检查网络", shownText(page));

        page.refresh();
        waitFor(() -> page.mode == 2);
        assertEquals("暂无车牌，请点击右上角添加", shownText(page));

        user.cars.add("湘A30001");
        page.refresh();
        waitFor(() -> page.mode == 3);
        // In the content state only one child stays visible, and it is not a state view, so
        // shownText returns null.
        assertEquals(1, visibleChildren(page));
        assertEquals(null, shownText(page));
    }

    private static int visibleChildren(ViewGroup page) {
        int n = 0;
        // Only VISIBLE children are counted, so both GONE and INVISIBLE children are left out.
        for (int i = 0; i < page.getChildCount(); i++) if (page.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /** The message of the state view on show (error or empty), or null. */
    private static String shownText(ViewGroup page) {
        // Returns the text of the first visible LinearLayout whose first child is a TextView,
        // which is how the error and empty views are told apart from the list.
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof LinearLayout
                    && ((LinearLayout) child).getChildAt(0) instanceof TextView) {
                return ((TextView) ((LinearLayout) child).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }
}
