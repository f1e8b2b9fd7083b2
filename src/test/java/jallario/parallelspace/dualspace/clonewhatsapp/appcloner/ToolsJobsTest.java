/*
 * Exercises the tools-tab screens end to end in an AppHost, against a local GIF API server and
 * short-lived HTTP pages, then checks the data layer directly: saved statuses, GIF JSON parsing
 * and a failure that arrives late. device() prepares every test: it starts the GIF server once per
 * class, points gif.api.base and groups.page at it, grants media permissions and empties
 * FileProvider's cache. Several tests repoint those properties, so device() must reset them before
 * each test. Screen tests wait for background loads with waitFor, which advances the host's clock;
 * data tests block on latches instead.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.support.FileManager;
import app.support.GifCallback;
import app.support.GroupRepository;
import com.sun.net.httpserver.HttpServer;
import gifapi.GifApiServer;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GifInfo;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.GroupsActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.MainActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StatusActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StatusDetailActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StickerActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipActivity;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import jonathanfinerty.once.Once;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10-13: the tools tab, groups, statuses and stickers over the GIF API stand-in; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
    /**
     * The content of both GIF files the API server serves.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAgACAIAAAAAAAP///ywAAAAAAgACAAACAkQBADs=");
    /**
     * The names the groups screen shows when the groups page cannot be read, in screen order.
     */
    private static final List<String> DEFAULT_GROUPS = Arrays.asList("One-Love", "TikTok Videos", "PUBG is back");
    /**
     * Static, so the GIF server starts once and later tests reuse it; 0 means it has not started
     * yet.
     */
    private static int gifPort;
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh host.
     */
    private final AppHost host = new AppHost();

    @Before
    public void device() throws Exception {
        if (gifPort == 0) {
            File gifs = Files.createTempDirectory("gifs").toFile();
            Files.write(new File(gifs, "happy cat.gif").toPath(), GIF);
            Files.write(new File(gifs, "dancing dog.gif").toPath(), GIF);
            // The port the server returns is used in every base URL below.
            gifPort = GifApiServer.start(gifs, 0);
        }
        // Set before every test, because some tests point it at their own server and would
        // otherwise leak that setting into the next test.
        System.setProperty("gif.api.base", "http://localhost:" + gifPort);
        // the groups page is looked for on this machine, where it is missing (the groups test serves one)
        System.setProperty("groups.page", "http://localhost:" + gifPort + "/no-such-page");
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // each test is a new device with new folders, but FileProvider keeps the last one's folders in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is not public, so it is reached by reflection.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void toolsTabPreviewsGroupsStatusesAndStickersAndOpensEach() throws IOException {
        whatsAppStatuses();
        home();
        host.tap(host.find("tab_tools", 0));
        // Both lists load in the background: two statuses (sunset.png, party.mp4) and the two
        // served GIFs.
        waitFor(() -> count("statusList") == 2 && count("trendList") == 2);
        assertEquals(DEFAULT_GROUPS, host.texts("groupName"));
        host.tap(host.find("iv_thumb", 0));
        assertTrue(host.current() instanceof StatusDetailActivity);
        host.back();
        // The second view with id img is expected to be the happy cat sticker, in line with the
        // trending order checked in gifListsParse..., where dancing dog comes first.
        host.tap(host.find("img", 1));
        assertEquals("happy cat", ((GifInfo) host.current().getIntent().getParcelableExtra("sticker_info")).getTitle());
        host.back();
        host.tap(host.find("moreStatus", 0));
        assertTrue(host.current() instanceof StatusActivity);
        host.back();
        host.tap(host.find("moreSticker", 0));
        // "More" on stickers lists both served GIFs.
        assertEquals(2, count("stickerList"));
        host.back();
        host.tap(host.find("moreGroup", 0));
        assertTrue(host.current() instanceof GroupsActivity);
    }

    @Test
    public void groupsScrapeThePageElseShowTheDefaultsAndATapOpensTheLink() throws IOException {
        // groups.page still points at the missing path, so this first open must fall back to the
        // defaults.
        host.open(new Intent(host.app(), GroupsActivity.class));
        assertEquals(DEFAULT_GROUPS, host.texts("groupName"));
        host.back();
        HttpServer page = serve(new AtomicReference<>("<html><body><h2>Friends</h2><h2>Unused</h2>"
                + "<div class=\"entry-content\"><ul><li>no link</li></ul><ul>"
                + "<li><a href=\"https://chat.whatsapp.com/cats\" rel=\"noreferrer noopener\">Cat Lovers &#8211; Link</a></li>"
                + "<li><a href=\"https://chat.whatsapp.com/dogs\" rel=\"noreferrer noopener\">Dog Walkers</a></li>"
                + "<li><a href=\"intent://chat\" rel=\"noreferrer noopener\">Not a web link</a></li>"
                + "<li><a href=\"https://example.com/ad\" rel=\"nofollow\">Advert</a></li></ul></div></body></html>"));
        System.setProperty("groups.page", "http://localhost:" + page.getAddress().getPort() + "/");
        host.open(new Intent(host.app(), GroupsActivity.class));
        // The page stops right after open, so this test relies on the scrape finishing before open
        // returns.
        page.stop(0);
        assertEquals(Arrays.asList("Friends", "Cat Lovers", "Dog Walkers"), host.texts("groupName"));
        host.tap(host.findText("Cat Lovers"));
        // The tap leaves the app, so the host records the intent instead of opening it.
        Intent link = last(host.outsideIntents());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://chat.whatsapp.com/cats"), link.getData());
    }

    @Test
    public void statusesShowTheImagePlayTheVideoShareAndDelete() throws IOException {
        whatsAppStatuses();
        host.open(new Intent(host.app(), StatusActivity.class));
        assertEquals(2, count("statusList"));
        // Statuses are shown from copies in this Media folder, so sharing and deleting act on the
        // copies, not on the WhatsApp files.
        File media = new File(host.app().getFilesDir(), "Media");
        // The list order is not fixed here, so each pass picks its checks by the file name the
        // detail screen received.
        for (int i = 0; i < 2; i++) {
            host.tap(host.find("iv_thumb", i));
            StatusInfo info = (StatusInfo) host.current().getIntent().getSerializableExtra("status_info");
            if (info.getFileName().equals("party.mp4")) {
                // The video screen hides the image view.
                assertFalse(host.current().findViewById(R.id.img).isShown());
                host.waitMs(500); // playback starts half a second after the screen opens
                assertTrue(((VideoView) host.find("video", 0)).isPlaying());
                host.back();
                continue;
            }
            assertFalse(host.current().findViewById(R.id.fl_video).isShown());
            assertNotNull(((ImageView) host.find("img", 0)).getDrawable());
            host.tap(host.find("shareBtn", 0));
            // The share intent arrives wrapped in another intent (under EXTRA_INTENT), so the real
            // one is unwrapped first.
            Intent share = last(host.outsideIntents()).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/*", share.getType());
            // The content scheme means the file goes out through FileProvider, whose cache
            // device() emptied.
            assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
            host.tap(host.find("ibDel", 0));
            assertFalse(new File(media, "sunset.png").exists());
            host.back();
        }
        // Only the image was deleted, so the video's copy must remain.
        assertTrue(new File(media, "party.mp4").exists());
    }

    @Test
    public void stickersSearchShowRelatedAndSendTheGifNamedAfterItsTitle() {
        home();
        host.tap(host.find("tab_tools", 0));
        waitFor(() -> count("trendList") == 2);
        host.tap(host.find("moreSticker", 0));
        assertTrue(host.current() instanceof StickerActivity);
        View input = host.find("etInput", 0);
        ((TextView) input).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(host.current().findViewById(R.id.loadingView).isShown()); // an empty search starts none
        host.type(input, "cat");
        host.done(input);
        // Only "happy cat" matches "cat".
        waitFor(() -> count("stickerList") == 1);
        // The input is cleared once a search runs.
        assertEquals("", ((TextView) input).getText().toString());
        host.tap(host.find("img", 0));
        assertEquals("happy cat", ((GifInfo) host.current().getIntent().getParcelableExtra("sticker_info")).getTitle());
        waitFor(() -> count("relatedList") == 1);
        host.tap(host.find("sendGif", 0));
        // Sending first downloads the GIF, so the outside intent appears only after background
        // work.
        waitFor(() -> !host.outsideIntents().isEmpty());
        Intent send = last(host.outsideIntents()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/happy cat.gif"));
        // The download is kept in the cache folder under the sticker's title plus ".gif".
        assertTrue(new File(host.app().getCacheDir(), "image_manager_disk_cache/happy cat.gif").exists());
    }

    @Test
    public void savedStatusesListTheMediaFolderAndCopyOnlyNewSupportedFilesFromWhatsApp() throws IOException {
        File media = new File(FileManager.Companion.getInstance().getMediaFolder());
        Files.write(new File(media, "old.jpg").toPath(), "saved".getBytes(UTF_8));
        // A last-modified time of 1,000,000 ms makes old.jpg older than any file written during
        // the test.
        new File(media, "old.jpg").setLastModified(1_000_000L);
        // A .txt file is not a supported status, so it is never listed.
        Files.write(new File(media, "notes.txt").toPath(), "x".getBytes(UTF_8));
        DataManager data = DataManager.Companion.getInstance();
        assertEquals(Arrays.asList("old.jpg"), names(data.loadSaveStatus())); // no WhatsApp folder yet
        File wa = whatsAppStatuses();
        Files.write(new File(wa, "old.jpg").toPath(), "newer".getBytes(UTF_8));
        Files.write(new File(wa, "readme.txt").toPath(), "x".getBytes(UTF_8));
        List<StatusInfo> list = data.loadSaveStatus();
        // Statuses are ordered newest first, so the back-dated old.jpg ends up third of three.
        assertEquals("old.jpg", list.get(2).getFileName()); // the oldest last
        assertEquals(Arrays.asList("old.jpg", "party.mp4", "sunset.png"), sorted(names(list)));
        for (StatusInfo s : list) {
            assertEquals(new File(media, s.getFileName()).getAbsolutePath(), s.getPath());
            // The file type is 2 for .mp4 and 1 for the images.
            assertEquals(s.getFileName().endsWith(".mp4") ? 2 : 1, s.getFileType());
        }
        assertEquals("saved", new String(Files.readAllBytes(new File(media, "old.jpg").toPath()), UTF_8));
        assertFalse(new File(media, "readme.txt").exists());
        // A second load finds the files already copied, so the count stays at 3.
        assertEquals(3, data.loadSaveStatus().size()); // a second load copies nothing again
    }

    @Test
    public void gifListsParseTheApiJsonAndFailOnAnIncompleteEntryBadJsonOrNoServer() throws Exception {
        List<GifInfo> gifs = trending();
        assertEquals(2, gifs.size());
        GifInfo first = gifs.get(0);
        // The id keeps the URL-encoded file name, while the title is the decoded name without
        // ".gif".
        assertEquals("dancing%20dog", first.getId());
        assertEquals("dancing dog", first.getTitle());
        assertEquals("http://localhost:" + gifPort + "/gifs/dancing%20dog.gif", first.getGifUrl());
        assertEquals(2, first.getWidth());
        assertEquals(2, first.getHeight());
        // Each later request gets whatever this holds at that moment, so one server can give
        // several answers in turn.
        AtomicReference<String> body = new AtomicReference<>("{\"data\":[{\"id\":\"a\",\"title\":\"no images\"}]}");
        HttpServer api = serve(body);
        System.setProperty("gif.api.base", "http://localhost:" + api.getAddress().getPort());
        // An entry without images fails the whole list, so the result is null.
        assertNull(trending());
        body.set("<html>not json</html>");
        assertNull(trending());
        // With the server gone, the connection fails, which also ends in null.
        api.stop(0);
        assertNull(trending());
    }

    @Test
    public void aStickerFailureAnsweredAfterHomeClosesChangesNothing() throws IOException {
        CountDownLatch closed = new CountDownLatch(1);
        // The handler holds each request until the latch opens (at most 20 s) and then answers
        // 500.
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        api.createContext("/", exchange -> {
            try {
                closed.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        api.start();
        System.setProperty("gif.api.base", "http://localhost:" + api.getAddress().getPort());
        home();
        host.tap(host.find("tab_tools", 0));
        // Home is closed and its work settled while the sticker request is still unanswered.
        host.current().finish();
        host.settle();
        closed.countDown();
        // The latch opens, the failure arrives after home is gone, and this wait lets its callback
        // run. The test passes if nothing throws.
        host.waitMs(1000);
        api.stop(0);
    }

    private void home() {
        Once.markDone("finish_init_data"); // the splash's first run has seeded its suggestions
        host.open(new Intent(host.app(), MainActivity.class));
        // The VIP screen can open on top of home; back dismisses it so home is current.
        if (host.current() instanceof VipActivity) {
            host.back();
        }
    }

    /** An image and a video in WhatsApp's .Statuses folder. */
    private static File whatsAppStatuses() throws IOException {
        // This is the folder loadSaveStatus copies new supported files from.
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        Files.write(new File(dir, "sunset.png").toPath(), PNG);
        Files.write(new File(dir, "party.mp4").toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return dir;
    }

    /** A page on this machine answering every path with the body's current text. */
    private static HttpServer serve(AtomicReference<String> body) throws IOException {
        // Port 0 lets the system pick a free loopback port; callers read it back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The body is read on every request, so a test can change the answer between calls.
            byte[] bytes = body.get().getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** The trending list as GroupRepository delivers it, or null when it reports a failure. */
    private static List<GifInfo> trending() throws InterruptedException {
        // loadTrendingGifs answers in the background, so the latch makes this call block until a
        // callback runs.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<GifInfo>> result = new AtomicReference<>();
        GroupRepository.getInstance().loadTrendingGifs(new GifCallback() {
            @Override
            public void onFailed() {
                done.countDown();
            }

            @Override
            public void onFinished(List<GifInfo> list) {
                result.set(list);
                done.countDown();
            }
        });
        // This fails the test if neither callback runs within 20 s. onFailed leaves result unset,
        // so null comes back.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    private int count(String listId) {
        // This throws while the list view or its adapter is not there yet; waitFor treats that as
        // "not yet".
        return ((RecyclerView) host.find(listId, 0)).getAdapter().getItemCount();
    }

    private void waitFor(BooleanSupplier condition) {
        // The condition is polled at most 50 times, 200 ms of host time apart (10 s in all); then
        // it is asserted once more, so a timeout fails the test.
        for (int i = 0; i < 50 && !holds(condition); i++) {
            host.waitMs(200);
        }
        assertTrue(holds(condition));
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            // Any RuntimeException, such as a view not yet found or a null adapter, counts as the
            // condition not holding yet.
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    private static List<String> names(List<StatusInfo> list) {
        List<String> names = new ArrayList<>();
        for (StatusInfo s : list) {
            names.add(s.getFileName());
        }
        return names;
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts in natural order; the caller's list is left untouched.
        copy.sort(null);
        return copy;
    }

    private static <T> T last(List<T> list) {
        // This throws on an empty list; callers use it only after an intent was recorded.
        return list.get(list.size() - 1);
    }
}
