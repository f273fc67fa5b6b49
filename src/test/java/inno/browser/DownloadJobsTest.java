/*
 * Robolectric tests that drive the browser's download flow end to end against a local HTTP server.
 * The server serves a 256 KB patterned byte array, honours Range and HEAD requests, answers 404
 * for paths containing "missing", and stalls "slow" files at a quarter until the gate latch opens.
 * setUp starts that server, grants storage permissions, fakes free space and binds
 * FileDownloader's service. The helpers browse, tap, item and row open VBrowserActivity, feed
 * resources to its WebViewClient, open the download dialog and fetch its rows. until polls the
 * main looper until a condition holds.
 */
package inno.browser;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import inno.browser.download.DownloadTask;
import inno.browser.download.TaskDao;
import inno.browser.download.UrlParser;
import inno.browser.prefs.AppEnvironment;
import inno.browser.prefs.SearchHistory;
import inno.browser.wedget.SwipeRefreshView;
import inno.video.downloader.videodownloader.allvideodownloader.R;

/**
 * Downloads (jobs 16-19) against a file served on 127.0.0.1, with FileDownloader's service bound
 * by the host as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * Static so that the service is built once per JVM and its binder is reused by every test's
     * setUp.
     */
    static IBinder downloader;
    /**
     * 256 * 1024 = 262144 bytes, which is why rows are expected to show "262" in the size or
     * "256.0 KB".
     */
    static final byte[] DATA = new byte[256 * 1024];
    HttpServer server;
    String base;
    Application app;
    /**
     * A new latch for each test instance; slow responses block on it until the test or tearDown
     * counts it down.
     */
    final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Each value is (i * 31) truncated to a byte, so the contents vary and assertArrayEquals
        // catches bytes written from the wrong offset.
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port, which is read back for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor, handlers run on the server's dispatcher thread, so a response held
        // at the gate would block every later request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    String path = ex.getRequestURI().getPath();
                    // Any path containing "missing" gets a 404 with no body, which the download
                    // marks as an error.
                    if (path.contains("missing")) {
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    String range = ex.getRequestHeaders().getFirst("Range");
                    int from = 0, to = DATA.length - 1;
                    if (range != null) {
                        // substring(6) strips "bytes="; the -1 limit keeps a trailing empty part,
                        // so "bytes=65536-" splits into "65536" and "". Only a single range is
                        // handled.
                        String[] r = range.substring(6).split("-", -1);
                        from = Integer.parseInt(r[0]);
                        // An open range runs to the last byte: "bytes=65536-" gives from 65536 and
                        // to 262143, reported as "bytes 65536-262143/262144".
                        to = r[1].isEmpty() ? to : Integer.parseInt(r[1]);
                        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
                    }
                    // Both ends are inclusive, so a request with no Range gives 262143 + 1 - 0 =
                    // 262144.
                    int length = to + 1 - from;
                    ex.getResponseHeaders().set("Content-Length", "" + length);
                    boolean head = "HEAD".equals(ex.getRequestMethod());
                    // A Range request gets 206 and a plain one gets 200; HEAD passes -1 so no body
                    // is sent.
                    ex.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : length);
                    // a slow file stops at a quarter until the gate opens
                    int mid = Math.min(to + 1, path.contains("slow") ? Math.max(from, DATA.length / 4) : to + 1);
                    OutputStream out = ex.getResponseBody();
                    if (!head) {
                        // For a full request of a slow file, mid is 65536, so 64 KB is written and
                        // flushed first, which lets the client report 25% progress.
                        out.write(DATA, from, mid - from);
                        out.flush();
                        // This holds only for slow paths whose stall point lies before the end of
                        // the range; all other responses finish in a single write.
                        if (mid <= to) {
                            // Blocks this pool thread until the test releases the gate or tearDown
                            // does.
                            gate.await();
                            out.write(DATA, mid, to + 1 - mid);
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    // Closing in finally ends the exchange on every path, including the 404 return
                    // and any write error when a client pauses.
                    ex.close();
                }
            }
        });
        server.start();
        // base ends with a slash so that resource names can be appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Registers block counts for "/" so that the app's free-space check sees room for the
        // downloads.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000); // free space on the device
        // FileDownloader's service runs in its own process on a device; in this JVM it is made
        // once and the message flow both sides share is pointed back at the app side. Robolectric
        // drops main-looper messages left when a test ends, stranding batched callbacks: hand each
        // over at once. markConverted: what the service leaves in the app's files when it starts.
        if (downloader == null) {
            Intent intent = new Intent(app, SeparateProcessService.class);
            // create() runs the service's setup, and onBind yields the binder that the app is then
            // wired to.
            downloader = Robolectric.buildService(SeparateProcessService.class, intent).create().get().onBind(intent);
        }
        // Repeated for each test so that the app's bindService gets the shared binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SeparateProcessService.class), downloader);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        FileDownloader.disableAvoidDropFrame();
        FileDownloadUtils.markConverted(app);
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting at the gate before stop(0), which does not wait for
        // open exchanges.
        gate.countDown();
        server.stop(0);
    }

    /**
     * Tries up to 500 times; each round advances the main looper's clock by 50 ms and sleeps 10 ms
     * so that server and downloader threads can progress. The final assert fails the test if the
     * condition never held.
     */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Done once the given number of downloads have finished in this test's app. */
    Callable<Boolean> finished(final int count) {
        // Compares for equality, so a count that overshoots also fails the wait.
        return new Callable<Boolean>() {
            public Boolean call() {
                return SearchHistory.getDownloadSuccessCount(app) == count;
            }
        };
    }

    /** The text of the download notification titled name. */
    String notice(String name) {
        // Scans every posted notification and returns null when none has that title.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (name.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n.extras.getString(Notification.EXTRA_TEXT);
            }
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 720x1280 first, because
        // findViewHolderForAdapterPosition returns only bound holders. A position outside that
        // area would throw a NullPointerException.
        list.measure(720, 1280);
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // The view with that id must be a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the browser and lets its page load the given resources. */
    VBrowserActivity browse(String... resources) {
        // setup() carries the activity through create, start and resume.
        VBrowserActivity browser = Robolectric.buildActivity(VBrowserActivity.class).setup().get();
        // Takes the first child of the web_content container as the page's WebView.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.web_content)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calls onPageStarted and then onLoadResource for each resource, as a page load would, so
        // the browser collects the URLs relative to base.
        client.onPageStarted(web, base + "page.html", null);
        for (String r : resources) client.onLoadResource(web, base + r);
        return browser;
    }

    /** Taps the download button: the dialog it shows. */
    static Dialog tap(VBrowserActivity browser) {
        browser.findViewById(R.id.bt_download).performClick();
        // Runs the posted work so that the dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static View item(Dialog popup, int position) {
        return row((RecyclerView) popup.findViewById(R.id.recyclerView), position);
    }

    @Test
    public void downloadButtonListsVideosAndAddsTasks() throws Exception {
        // With no resources, the dialog offers only "Got it", and its second button starts a
        // chooser.
        VBrowserActivity browser = browse();
        Dialog none = tap(browser);
        assertEquals("Got it", text(none.getWindow().getDecorView(), android.R.id.button1));
        none.findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(browser).getNextStartedActivity().getAction());

        // The query string of the second resource contains ".m3u8", which the dialog rejects when
        // that row is clicked.
        browser = browse("clip.mp4", "live.mp4?f=.m3u8");
        final Dialog popup = tap(browser);
        // The size is filled in asynchronously; 262144 bytes shows up as text containing "262".
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(item(popup, 0), R.id.tv_size).contains("262");
            }
        });
        assertEquals("Network: MOBILE", text(popup.getWindow().getDecorView(), R.id.tv_network));
        assertEquals("clip.mp4", text(item(popup, 0), R.id.tv_name));
        item(popup, 1).findViewById(R.id.iv_download).performClick();
        assertEquals("Not support m3u8 file type.", ShadowToast.getTextOfLatestToast());

        // Each tap reopens the dialog. This click adds clip.mp4 as the first of the two downloads
        // waited for below.
        item(tap(browser), 0).findViewById(R.id.iv_download).performClick();
        assertEquals("Task add success.", ShadowToast.getTextOfLatestToast());
        item(tap(browser), 0).findViewById(R.id.iv_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.editText);
        assertEquals("clip.mp4", name.getText().toString());
        // A name of only spaces is rejected just as an empty one is.
        name.setText("  ");
        rename.findViewById(R.id.download).performClick();
        assertEquals("File name is empty", ShadowToast.getTextOfLatestToast());
        // Given without an extension, the file is still saved as holiday.mp4.
        name.setText("holiday");
        rename.findViewById(R.id.download).performClick();
        until(finished(2));
        assertEquals(DATA.length, new File(AppEnvironment.getInstance().getDownloadDir() + "holiday.mp4").length());
    }

    @Test
    public void downloadRunsToTheFileWithItsNotification() throws Exception {
        // Row 1 is the missing file, whose 404 ends in an "Error" notification.
        VBrowserActivity browser = browse("movie.mp4", "missing.mp4");
        item(tap(browser), 1).findViewById(R.id.iv_download).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "Error".equals(notice("missing.mp4"));
            }
        });
        item(tap(browser), 0).findViewById(R.id.iv_download).performClick();
        // Only movie.mp4 completes, so the success count reaches 1 even though the failed task
        // exists.
        until(finished(1));
        assertEquals("Complete", notice("movie.mp4"));
        File file = new File(AppEnvironment.getInstance().getDownloadDir() + "movie.mp4");
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        List<DownloadTask> rows = new TaskDao(app).getAllTasks();
        // The failed task keeps its row next to the finished one.
        assertEquals(2, rows.size());
        for (DownloadTask row : rows) {
            // Each task's path is the download directory plus the URL's file name; replacing base
            // with that directory rebuilds it.
            assertEquals(row.getUrl().replace(base, file.getParent() + "/"), row.getPath());
        }

        // the failed task's row: a second tap before the row is bound again undoes the first
        ImageView action = row(pull(tab(ActivitiesOpenTest.click(browser, R.id.iv_download), 0)), 0)
                .findViewById(R.id.action);
        // The first click starts the failed task and shows the pause icon.
        action.performClick();
        // getCreatedFromResId shows which drawable resource the icon was set from.
        assertEquals(R.drawable.v_pause, shadowOf(action.getDrawable()).getCreatedFromResId());
        action.performClick();
        assertEquals(R.drawable.v_file_download, shadowOf(action.getDrawable()).getCreatedFromResId());
    }

    static SwipeRefreshView tab(Activity downloads, int index) {
        // Fragment 0 is the downloading tab and fragment 1 is the local-files tab.
        return (SwipeRefreshView) ((FragmentActivity) downloads).getSupportFragmentManager()
                .getFragments().get(index).getView();
    }

    /** Pulls the list down: what the gesture calls once released. */
    static RecyclerView pull(SwipeRefreshView view) {
        // Calls the private mListener through reflection, because the swipe gesture itself is not
        // simulated.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view, "mListener").onRefresh();
        return view.getRecyclerView();
    }

    @Test
    public void downloadsScreenListsTasksAndFiles() throws Exception {
        VBrowserActivity browser = browse("slow.mp4");
        Activity downloads = ActivitiesOpenTest.click(browser, R.id.iv_download);
        final SwipeRefreshView downloading = tab(downloads, 0), local = tab(downloads, 1);
        assertEquals(View.VISIBLE, downloading.getEmptyLayout().getVisibility());
        assertEquals(View.VISIBLE, local.getEmptyLayout().getVisibility());
        // A SwipeRefreshView built from a bare attribute set has no empty layout.
        assertNull(new SwipeRefreshView(downloads, Robolectric.buildAttributeSet().build()).getEmptyLayout());

        item(tap(browser), 0).findViewById(R.id.iv_download).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !"0%".equals(notice("slow.mp4"));
            }
        });
        // A pull refresh brings the newly added task into the downloading list.
        View task = row(pull(downloading), 0);
        assertEquals("slow.mp4", text(task, R.id.tv_name));
        assertTrue(text(task, R.id.tv_info).endsWith("/256.0 KB"));
        // Pauses the task while the server is holding it at the quarter mark.
        task.findViewById(R.id.action).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "Paused".equals(notice("slow.mp4"));
            }
        });
        task = row(downloading.getRecyclerView(), 0);
        // 65536 of 262144 bytes read: 64.0 KB and 25%.
        assertEquals("64.0 KB/256.0 KB", text(task, R.id.tv_info));
        assertEquals(25, ((ProgressBar) task.findViewById(R.id.progressBar)).getProgress());
        // Lets the stalled response send its remaining bytes.
        gate.countDown();
        // the paused task's read ends only once the server sends on; FileDownloader ends a resume
        // made before that at the paused bytes
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Looks for any thread whose stack text names FetchDataTask; the wait ends once no
                // such thread is left.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    if (Arrays.toString(stack).contains("FetchDataTask")) return false;
                }
                return true;
            }
        });
        // Resumes the task; the server then gets a Range request that starts from the saved bytes.
        task.findViewById(R.id.action).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // A completed task leaves the downloading list, so the wait also needs that list
                // to show its empty layout.
                return SearchHistory.getDownloadSuccessCount(app) == 1
                        && downloading.getEmptyLayout().getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Complete", notice("slow.mp4"));
        pull(downloading);
        assertEquals(View.VISIBLE, downloading.getEmptyLayout().getVisibility());

        // Builds a folder with a 3-byte file and a dangling symlink; the folder row counts both
        // entries but only 3.0 B of size.
        File dir = new File(AppEnvironment.getInstance().getDownloadDir(), "album");
        dir.mkdir();
        Files.write(new File(dir, "a.jpg").toPath(), new byte[3]);
        Files.createSymbolicLink(new File(dir, "gone").toPath(), new File(dir, "nowhere").toPath());
        RecyclerView files = pull(local);
        View folder = row(files, 0), video = row(files, 1);
        // The local list does not fix the order of the two rows, so they are swapped when needed.
        if (text(video, R.id.tv_name).equals("album")) {
            View t = folder; folder = video; video = t;
        }
        assertEquals("2items 3.0 B", text(folder, R.id.tv_size));
        assertEquals("256.0 KB", text(video, R.id.tv_size));
        // Only the length of the time text is fixed.
        assertEquals(19, text(video, R.id.tv_time).length());
        video.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(downloads).getNextStartedActivity();
        // Sharing starts a chooser that wraps the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        video.findViewById(R.id.list_item).performClick();
        // Tapping the row opens the file with the video/mp4 type.
        assertEquals("video/mp4", shadowOf(downloads).getNextStartedActivity().getType());
        video.findViewById(R.id.iv_more).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The first popup entry deletes the file, which leaves only the album folder.
        menu.performItemClick(null, 0, 0);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, files.getAdapter().getItemCount());
        // After the deletion, the downloading list stays empty on refresh.
        assertEquals(0, pull(downloading).getAdapter().getItemCount());
    }

    @Test
    public void workServiceDownloadsAndChecksUrls() throws Exception {
        // Opening the browser starts WorkService, whose intent is taken below.
        browse();
        WorkService service = Robolectric.buildService(WorkService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        File file = new File(app.getFilesDir(), "w.mp4");
        // The download_url and save_path extras make the service download to that exact file.
        service.onStartCommand(new Intent().putExtra("download_url", base + "w.mp4")
                .putExtra("save_path", file.getPath()), 0, 2);
        until(finished(1));
        assertEquals(DATA.length, file.length());
        // A valid link under "url" shows no toast, while the invalid text below shows one.
        service.onStartCommand(new Intent().putExtra("url", base + "w.mp4"), 0, 3);
        assertEquals(0, ShadowToast.shownToastCount());
        service.onStartCommand(new Intent().putExtra("url", "no link"), 0, 4);
        assertEquals("Sorry, Invalid url or Unsupprot url.", ShadowToast.getTextOfLatestToast());
        // Resets the toast count, so the single toast below comes only from the clipboard change.
        ShadowToast.reset();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "copied words"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void urlParserSortsLinks() {
        UrlParser parser = new UrlParser();
        // An empty string resolves to null.
        assertNull(parser.resolveUrlInfo(""));
        String[] urls = {"https://www.instagram.com/p/x/", "https://www.instagram.com/p/x",
                "https://vimeo.com/1.mp4", "HTTPS://h/a.MP4", "https://h/a.mp4?x=1", "ftp://h/a.mp4"};
        // The expected type for each URL, in order: a trailing slash, the letter case of the
        // scheme and extension, a query string and the ftp scheme each change the result.
        int[] types = {0, 100, 1, 99, 100, 100};
        for (int i = 0; i < urls.length; i++) {
            // The URL is passed as the message, so a failure names the link that was
            // misclassified.
            assertEquals(urls[i], types[i], parser.resolveUrlInfo(urls[i]).getType());
        }
    }
}
