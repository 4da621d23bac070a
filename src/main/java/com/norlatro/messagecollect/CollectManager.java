/*
 * Forwards app events such as registration, login, order submission and retention days to a list
 * of collectors, and posts collector entries to a report URL. init must run first: it stores the
 * URL and rebuilds the list, which holds one DouYinCollector when an app id is given and none
 * otherwise. Until then, every event method does nothing. Each event method wraps its call in an
 * Event, and each passes that Event to every collector in list order. setMapData works on its own:
 * it sends one form-encoded POST and only logs failures.
 */
package com.norlatro.messagecollect;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.norlatro.messagecollect.collect.CollectInterface;
import com.norlatro.messagecollect.collect.DouYinCollector;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each collected event to every collector, and reports the collectors' entries to the SDK's
 * server.
 */
public class CollectManager {
    private static final String TAG = "CollectManager";
    private static final CollectManager INSTANCE = new CollectManager();
    /**
     * Copy-on-write, so a loop in each runs over a snapshot and is not broken if init clears or
     * fills the list at the same time.
     */
    final List<CollectInterface> collectors = new CopyOnWriteArrayList<>();
    private String reportUrl;

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the conversion collector when an app id is configured.
     *
     * @param reportUrl where setMapData sends the entries
     */
    public void init(Activity activity, String appId, String reportUrl) {
        this.reportUrl = reportUrl;
        // Cleared first, so calling init again replaces the collector rather than adding a second
        // one.
        collectors.clear();
        // A null or empty app id leaves the list empty, so every event is dropped.
        if (!TextUtils.isEmpty(appId)) {
            DouYinCollector collector = new DouYinCollector();
            collectors.add(collector);
            collector.init(activity, appId, "", "");
        }
    }

    /**
     * One event call on one collector. Each event method supplies its own Event, so all of them
     * share the loop in each.
     */
    private interface Event {
        void send(CollectInterface collector);
    }

    private void each(Event event) {
        for (CollectInterface collector : collectors) {
            event.send(collector);
        }
    }

    public void onEventRegister(String type, boolean success) {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                // type and success are captured by the anonymous class, so they must stay
                // effectively final.
                collector.onEventRegister(type, success);
            }
        });
    }

    public void onEventLogin(String type, boolean success) {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.onEventLogin(type, success);
            }
        });
    }

    public void onOrderSubmit(int amount) {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.onOrderSubmit(amount);
            }
        });
    }

    /**
     * The retention methods from here on differ only in which collector callback they call.
     */
    public void on24hStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on24hStay();
            }
        });
    }

    public void onNextDayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.onNextDayStay();
            }
        });
    }

    public void on2dayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on2dayStay();
            }
        });
    }

    public void on3dayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on3dayStay();
            }
        });
    }

    public void on4dayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on4dayStay();
            }
        });
    }

    public void on5dayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on5dayStay();
            }
        });
    }

    public void on6dayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on6dayStay();
            }
        });
    }

    public void onWeekStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.onWeekStay();
            }
        });
    }

    public void on14dayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on14dayStay();
            }
        });
    }

    public void on30dayStay() {
        each(new Event() {
            @Override
            public void send(CollectInterface collector) {
                collector.on30dayStay();
            }
        });
    }

    /**
     * Reports one collector entry to the server. It does network I/O: call it off the main thread.
     */
    public void setMapData(String type, String remark, String mapData) {
        // Without a URL from init, nothing is sent.
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        try {
            // Each value is URL-encoded, with null as empty: type "login", remark "a b" and
            // mapData null give type=login&remark=a+b&map_data=.
            String body = "type=" + encode(type) + "&remark=" + encode(remark) + "&map_data=" + encode(mapData);
            HttpURLConnection conn = (HttpURLConnection) new URL(reportUrl).openConnection();
            // Allows 15 s to connect and 15 s for each read. A timeout surfaces as an IOException
            // and is logged below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // try-with-resources closes the request stream before the response is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code waits for the reply; any status but 200 is only logged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "setMapData " + type + ": HTTP " + conn.getResponseCode());
            }
            conn.disconnect();
        } catch (IOException e) {
            // Failures are logged and not rethrown, so the caller never learns of them.
            Log.e(TAG, "setMapData " + type + " failed", e);
        }
    }

    private static String encode(String value) throws IOException {
        // The charset-name form throws the checked UnsupportedEncodingException, an IOException,
        // hence the throws clause.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
