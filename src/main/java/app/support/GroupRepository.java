/*
 * Supplies two kinds of list data through a shared singleton: group links scraped from a web page,
 * and GIF entries from an HTTP GIF API. getGroups() fetches the page synchronously, pairs each
 * qualifying link list with an h2 heading, flattens the result into header and link rows, and
 * caches it in groups. Later calls return that cache while it is non-empty. The three GIF methods
 * each enqueue an asynchronous OkHttp request whose JSON data array becomes GifInfo objects for
 * GifCallback.onFinished. Network failures, JSON errors and null-pointer failures all end in
 * onFailed.
 */
package app.support;

import android.net.Uri;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GifInfo;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GroupInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GroupRepository {
    /**
     * The JVM initializes Holder, and so builds INSTANCE, the first time getInstance() touches it.
     */
    public static class Holder {
        public static GroupRepository INSTANCE = new GroupRepository();
        private Holder() {
        }
    }

    /**
     * Cache for getGroups(): an empty list means scrape again, so a failed or empty scrape is
     * retried on the next call.
     */
    private List<GroupInfo> groups = new ArrayList<>();

    /**
     * The GIF API's base address: the system property gif.api.base (the README's sticker command
     * and the tests point it at the local stand-in, stubs/java/gifapi/GifApiServer), else the API's own.
     */
    private static String gifApi() {
        return System.getProperty("gif.api.base", "https://api.giphy.com");
    }

    private GroupRepository() {

    }

    public static GroupRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each key becomes a header row built from an empty string, the key and 4, followed by that
     * key's link rows, which carry 2. For example, {A:[a1,a2], B:[b1]} gives [A, a1, a2, B, b1],
     * and LinkedHashMap input keeps page order.
     */
    private List<GroupInfo> flattenGroups(Map<String, List<GroupInfo>> map) {
        List<GroupInfo> result = new ArrayList<>();

        for (String key : map.keySet()) {
            result.add(new GroupInfo("", key, 4));
            List<GroupInfo> items = map.get(key);
            Objects.requireNonNull(items);
            result.addAll(items);
        }

        return result;
    }

    /**
     * Requests up to 50 trending GIFs; the callback runs on an OkHttp background thread, not the
     * caller's thread.
     */
    public void loadTrendingGifs(GifCallback callback) {
        new OkHttpClient().newCall(
                new Request.Builder()
                .url(gifApi() + "/v1/gifs/trending?type=gifs&limit=50&api_key=YOUR_GIPHY_API_KEY&pingback_id=178768056e524667")
                .build()
        ).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                try {
                    // body() may be null, which the NullPointerException catch covers; any status
                    // code is parsed the same way.
                    String body = response.body().string();

                    JSONObject object = new JSONObject(body);
                    JSONArray array = object.getJSONArray("data");

                    List<GifInfo> result = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject gifObject = array.getJSONObject(i);
                        GifInfo info = new GifInfo();

                        // optString yields an empty string for a missing id or title. The image
                        // fields use strict getters, so one entry lacking images.original, url,
                        // width or height fails the whole batch instead of being skipped.
                        String id = gifObject.optString("id");
                        String title = gifObject.optString("title");

                        JSONObject imageObject = gifObject.getJSONObject("images").getJSONObject("original");
                        String url = imageObject.getString("url");
                        int width = imageObject.getInt("width");
                        int height = imageObject.getInt("height");

                        info.setId(id);
                        info.setTitle(title);
                        info.setGifUrl(url);
                        info.setHeight(height);
                        info.setWidth(width);

                        result.add(info);
                    }

                    callback.onFinished(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    callback.onFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Jsoup's get() blocks the calling thread on the first scrape, so on Android this must run off
     * the main thread.
     */
    public List<GroupInfo> getGroups() {
        if (groups.size() == 0) {
            try {
                Map<String, List<GroupInfo>> map = new LinkedHashMap<>();

                // The system property groups.page points the scrape at another page (a test's, on this machine).
                Document document = Jsoup.connect(System.getProperty("groups.page", "https://whatsgrouplink.com/")).get();
                Element body = document.body();

                List<String> headers = new ArrayList<>();

                // Headings are paired with link lists by position: the i-th list that yields
                // groups takes the i-th h2 text.
                for (Element element : body.getElementsByTag("h2")) {
                    headers.add(element.text());
                }

                ArrayList<Element> uls = body.select("div.entry-content > ul");

                // i counts only lists that produced groups. If there are more such lists than h2
                // headings, headers.get throws IndexOutOfBoundsException, which the IOException
                // catch does not handle.
                int i = 0;

                for (Element ul : uls) {
                    if (ul.html().contains("<a href=")) {
                        ArrayList<Element> lis = ul.getElementsByTag("li");

                        List<GroupInfo> infos = new ArrayList<>();

                        for (Element li : lis) {
                            // When li holds several anchors, attr returns the value from the first
                            // one that has the attribute, or an empty string if none does.
                            String url = li.select("a").attr("href");
                            String rel = li.select("a").attr("rel");
                            // Removes the page's " – Link" suffix (en dash), e.g. "Funny Group –
                            // Link" becomes "Funny Group".
                            String name = li.text().replace(" \u2013 Link", "");

                            if (name.equals("Tamil WhatsApp Group Links")) { continue; }

                            // A link is kept only when rel is exactly this value and the href is
                            // absolute http or https; relative or rel-less links are dropped.
                            if (rel.equals("noreferrer noopener")) {
                                if (url.startsWith("https://") || url.startsWith("http://")) {
                                    infos.add(new GroupInfo(url, name, 2));
                                }
                            }
                        }

                        if (infos.size() > 0) {
                            // A repeated heading replaces the earlier list but keeps its original
                            // LinkedHashMap position, while i still advances.
                            map.put(headers.get(i), infos);
                            i++;
                        }
                    }
                }

                // The cache is replaced only after the whole page parses.
                groups = flattenGroups(map);
            } catch (IOException e) {
                // groups keeps its prior value, which is empty on first use, so the caller gets an
                // empty list and the next call retries.
                e.printStackTrace();
            }
        }

        return groups;
    }

    public void loadRelatedGifs(String gifId, GifCallback callback) {
        // gifId goes into the URL unencoded, unlike the keyword in searchGifs, so it must already
        // be URL-safe.
        String url = String.format(gifApi() + "/v1/gifs/related?gif_id=%s&offset=0&api_key=YOUR_GIPHY_API_KEY&pingback_id=1787783e9d60372c", gifId);

        new OkHttpClient().newCall(
                new Request.Builder()
                .url(url)
                .build()
        ).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                try {
                    String body = response.body().string();

                    JSONObject object = new JSONObject(body);
                    JSONArray array = object.getJSONArray("data");

                    List<GifInfo> result = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject gifObject = array.getJSONObject(i);
                        GifInfo info = new GifInfo();

                        String id = gifObject.optString("id");
                        String title = gifObject.optString("title");

                        JSONObject imageObject = gifObject.getJSONObject("images").getJSONObject("original");
                        String url = imageObject.getString("url");
                        int width = imageObject.getInt("width");
                        int height = imageObject.getInt("height");

                        info.setId(id);
                        info.setTitle(title);
                        info.setGifUrl(url);
                        info.setHeight(height);
                        info.setWidth(width);

                        result.add(info);
                    }

                    callback.onFinished(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    callback.onFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
            }
        });
    }

    public void searchGifs(String keyword, GifCallback callback) {
        // Uri.encode keeps the keyword inside the q parameter, e.g. "cat & dog" becomes
        // "cat%20%26%20dog"; a null keyword encodes to null and is sent as "null".
        String url = String.format(gifApi() + "/v1/gifs/search?q=%s&limit=50&api_key=YOUR_GIPHY_API_KEY", Uri.encode(keyword));

        new OkHttpClient().newCall(
                new Request.Builder()
                .url(url)
                .build()
        ).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                try {
                    String body = response.body().string();

                    JSONObject object = new JSONObject(body);
                    JSONArray array = object.getJSONArray("data");

                    List<GifInfo> result = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject gifObject = array.getJSONObject(i);
                        GifInfo info = new GifInfo();

                        String id = gifObject.optString("id");
                        String title = gifObject.optString("title");

                        JSONObject imageObject = gifObject.getJSONObject("images").getJSONObject("original");
                        String url = imageObject.getString("url");
                        int width = imageObject.getInt("width");
                        int height = imageObject.getInt("height");

                        info.setId(id);
                        info.setTitle(title);
                        info.setGifUrl(url);
                        info.setHeight(height);
                        info.setWidth(width);

                        result.add(info);
                    }

                    callback.onFinished(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    callback.onFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
            }
        });
    }
}
