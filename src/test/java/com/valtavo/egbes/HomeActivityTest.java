/*
 * Robolectric tests of HomeActivity and the ServersActivity list, each starting from a fresh
 * database file. Inputs are staged before start: database() points the Firebase stub at a
 * temporary JSON file, and prefs() pre-fills the stores the activity reads, with URLs and profiles
 * encrypted through enc so the activity's decryption is exercised. start() builds the activity and
 * idles the main looper. Work done on java.util.Timer threads also needs waitAndIdle, which sleeps
 * before idling. Outcomes are read back from views, shown toasts and dialogs, started intents and
 * the stored preferences.
 */
package com.valtavo.egbes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * A minimal profile that names a remote. It is always stored encrypted through enc, and
     * profileWithoutRemoteStaysUnconnected drops the remote line to make connecting fail.
     */
    private static final String PROFILE = "client\ndev tun\nremote 127.0.0.1 1194\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Restored after every test, because the activity under test changes the process-wide default
     * handler.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Every test starts with an empty database, so no servers, update prompt or ad settings
        // arrive unless the test calls database again.
        database("{}");
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        // Cleared so a later test class falls back to the stub's default file instead of a deleted
        // temporary one.
        System.clearProperty("firebase.database.file");
    }

    /**
     * Swaps single quotes for double ones so tests can write JSON without escapes; "{'update':{}}"
     * becomes {"update":{}}. Values therefore cannot contain an apostrophe. Each call writes a new
     * file, and the last call before start wins.
     */
    private void database(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }

    private static SharedPreferences prefs(String name) {
        // Opens the same named store in the application context that the activity reads, so values
        // written here are seen at start.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String enc(String message) throws GeneralSecurityException {
        // Encrypts with the same password the activity uses when it decrypts stored links and
        // URLs; the tests only pass if the two agree.
        return HomeActivity.AESCrypt.encrypt("AES_PASSWORD", message);
    }

    /** A chosen server, and the VPN permission already given. */
    private static void chooseServer(String link) {
        // A null prepare result means VpnService.prepare reports the permission as granted, so
        // connecting starts without a permission screen.
        ShadowVpnService.setPrepareResult(null);
        prefs("ConnectionManagement").edit().putString("name", "Frankfurt").putString("link", link).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the activity's java.util.Timer tasks run, then runs what they posted. */
    private static void waitAndIdle(long millis) throws InterruptedException {
        // Timer tasks run on their own thread in real time, so idling alone would not run them;
        // the sleep gives them time to post to the main looper first.
        Thread.sleep(millis);
        idle();
    }

    private static HomeActivity start() {
        // setup runs create, start and resume. The idle that follows delivers the children the
        // database stub posted during onCreate.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WebView wv1(HomeActivity home) {
        return home.findViewById(R.id.wv1);
    }

    private static Intent nextView(HomeActivity home) {
        // Takes the next started intent off the shadow's queue, so a second call sees the one
        // after it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void startShowsNoServerAndNotConnected() {
        HomeActivity home = start();
        assertEquals("NO SERVER SELECTED", text(home, R.id.textview2));
        assertEquals("No Connected", text(home, R.id.textview3));
        // An "Error!" toast at start would mean the activity could not load its fonts.
        assertFalse("fonts are found", ShadowToast.showedToast("Error!"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void startUnderArabicLocale() {
        HomeActivity home = start();
        assertEquals("لم يتم تحديد سيرفر", text(home, R.id.textview2));
        assertEquals("غير متصل", text(home, R.id.textview3));
    }

    @Test
    public void serverRowOpensListAndTapChoosesServer() throws Exception {
        // Two servers: "a" has an encrypted profile and no user or pass, and "b" has all five
        // fields. The stub delivers children in file order, so "b" is row 1.
        database("{'configData':{'a':{'name':'Frankfurt','icon':'android.resource://com.valtavo.egbes/drawable/placeholder','link':'"
                + enc(PROFILE) + "'},'b':{'name':'Amsterdam','icon':'','link':'L2','user':'u','pass':'p'}}}");
        HomeActivity home = start();
        // Tapping the server row is expected to start ServersActivity, which the next assertion
        // checks from the started intent.
        home.findViewById(R.id.serverli).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ServersActivity.class.getName(), intent.getComponent().getClassName());

        ServersActivity servers = Robolectric.buildActivity(ServersActivity.class, intent).setup().get();
        // Runs the two onChildAdded posts from the stub, which fill the list.
        idle();
        ListView list = servers.findViewById(R.id.listview1);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Amsterdam", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Position 1 selects "b", so its link, user and pass are saved and the list screen
        // finishes.
        list.performItemClick(row, 1, 1);
        assertTrue(servers.isFinishing());
        SharedPreferences chosen = prefs("ConnectionManagement");
        assertEquals("L2", chosen.getString("link", ""));
        assertEquals("u", chosen.getString("user", ""));
        assertEquals("p", chosen.getString("pass", ""));

        // Gives the home screen's timer time to read the new choice back and show its name.
        waitAndIdle(300);
        assertEquals("Amsterdam", text(home, R.id.textview2));
    }

    @Test
    public void connectWithoutServerAsksForOne() {
        HomeActivity home = start();
        // With no server stored, a tap only asks for one: a toast and no connecting dialog.
        home.findViewById(R.id.circle_main).performClick();
        assertEquals("Select the server", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        chooseServer(enc(PROFILE));
        HomeActivity home = start();
        home.findViewById(R.id.circle_main).performClick();
        // The connecting dialog is already showing when performClick returns. The idle then runs
        // the posted connection work, which sets "Connected" and dismisses the dialog.
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        idle();
        assertEquals("Connected", text(home, R.id.textview3));
        assertFalse(connecting.isShowing());

        // A second tap on the same button disconnects, and the text goes back to "No Connected".
        home.findViewById(R.id.circle_main).performClick();
        idle();
        assertEquals("No Connected", text(home, R.id.textview3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileWithoutRemoteStaysUnconnected() throws Exception {
        // Without a remote line the connection attempt fails. The failure shows as a toast whose
        // text contains "RemoteException", and the dialog closes.
        chooseServer(enc("client\ndev tun\n"));
        HomeActivity home = start();
        home.findViewById(R.id.circle_main).performClick();
        idle();
        assertEquals("No Connected", text(home, R.id.textview3));
        assertFalse("the connecting dialog closes", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("RemoteException"));
    }

    @Test
    public void refusedVpnPermissionLeavesUnconnected() throws Exception {
        // No prepare result is set, so the activity has to ask for the VPN permission with an
        // activity result. Cancelling that request leaves it unconnected.
        prefs("ConnectionManagement").edit().putString("name", "Frankfurt").putString("link", enc(PROFILE)).commit();
        HomeActivity home = start();
        home.findViewById(R.id.circle_main).performClick();
        Intent permission = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(permission, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("No Connected", text(home, R.id.textview3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectionStates() throws Exception {
        // the VPN permission is still asked for, so the connecting dialog waits for the states
        prefs("ConnectionManagement").edit().putString("name", "Frankfurt").putString("link", enc(PROFILE)).commit();
        HomeActivity home = start();
        home.findViewById(R.id.circle_main).performClick();
        idle();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(home);
        // A "CONNECTED" state sets the connected text. The broadcast after it carries no state
        // extra, and the assertion shows it leaves that text alone.
        broadcasts.sendBroadcast(new Intent("connectionState").putExtra("state", "CONNECTED"));
        broadcasts.sendBroadcast(new Intent("connectionState"));
        idle();
        assertEquals("Connected", text(home, R.id.textview3));

        // Shown again by hand so the test can check that a "RECONNECTING" state closes the
        // connecting dialog.
        connecting.show();
        broadcasts.sendBroadcast(new Intent("connectionState").putExtra("state", "RECONNECTING"));
        idle();
        assertFalse(connecting.isShowing());
    }

    @Test
    public void newerVersionShowsUpdatePrompt() throws Exception {
        // An "upd" of 27 triggers the update prompt, while 26 in the next test does not, so 26
        // counts as the current version.
        database("{'update':{'v':{'upd':27,'ab':'a'}}}");
        HomeActivity home = start();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("يوجد اصدار جديد", shadowOf(prompt).getTitle().toString());
        // The positive button opens the app's Play Store page through a view intent.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.valtavo.egbes", nextView(home).getDataString());
    }

    @Test
    public void currentVersionShowsNoPrompt() throws Exception {
        database("{'update':{'v':{'upd':26,'ab':'a'}}}");
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adSettingsLandInPrefs() throws Exception {
        // Every field of the "ADS" child is expected to be copied as text into the "ass" store.
        database("{'ADS':{'s':{'ADS':'A1','ADS_URL':'U1','ADS_NOM':'2','ADS_SPLA':'x','TIME_S1':'100','TIME_S2':'200'}}}");
        start();
        SharedPreferences ads = prefs("ass");
        assertEquals("A1", ads.getString("ADS", ""));
        assertEquals("U1", ads.getString("ADS_URL", ""));
        assertEquals("2", ads.getString("ADS_NOM", ""));
        assertEquals("x", ads.getString("ADS_SPLA", ""));
        assertEquals("100", ads.getString("TIME_S1", ""));
        assertEquals("200", ads.getString("TIME_S2", ""));
    }

    @Test
    public void houseAdShowsOnceAndCloses() throws Exception {
        // The ad image and target URL are stored encrypted, and ADS_NOM is "1".
        prefs("ass").edit().putString("ADS", enc("android.resource://com.valtavo.egbes/drawable/placeholder"))
                .putString("ADS_URL", enc("https://ads.example/")).putString("ADS_NOM", "1").commit();
        HomeActivity home = start();
        // Three page starts still give one dialog in total, so the ad shows only once.
        for (int i = 0; i < 3; i++) {
            shadowOf(wv1(home)).getWebViewClient().onPageStarted(wv1(home), "https://page.example/", null);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The "aaa" view inside the ad dialog closes it.
        ad.findViewById(R.id.aaa).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void pageBeforeAdSettingsArriveShowsNoAd() {
        HomeActivity home = start();
        shadowOf(wv1(home)).getWebViewClient().onPageStarted(wv1(home), "https://page.example/", null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashFlagSkipsHouseAdAndIsCleared() throws Exception {
        // Same settings plus ADS_SPLA "1". The ad is skipped and the flag is then set to "", which
        // the "?" default tells apart from a missing key.
        prefs("ass").edit().putString("ADS", enc("android.resource://com.valtavo.egbes/drawable/placeholder"))
                .putString("ADS_URL", enc("https://ads.example/")).putString("ADS_NOM", "1").putString("ADS_SPLA", "1").commit();
        HomeActivity home = start();
        shadowOf(wv1(home)).getWebViewClient().onPageStarted(wv1(home), "https://page.example/", null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", prefs("ass").getString("ADS_SPLA", "?"));
    }

    @Test
    public void webContentLoadsAndStaysInItsDomain() throws Exception {
        // "urrl" is the encrypted start page and "urrlbads" the domain pages may stay in. TIME_S2
        // is a 50 ms load delay, and a page start on the "SHARE_URL1R" host opens the decrypted
        // "SHARE_URL1" outside the app.
        prefs("sh").edit().putString("urrl", enc("https://site.example/")).putString("urrlbads", "site.example").commit();
        prefs("ass").edit().putString("TIME_S2", "50").putString("ADS_NOM", "0")
                .putString("SHARE_URL1R", "share.example").putString("SHARE_URL1", enc("https://out.example/")).commit();
        HomeActivity home = start();
        assertEquals(View.GONE, home.findViewById(R.id.linear5).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linear6).getVisibility());
        // 300 ms is well past the 50 ms delay, so the start page has been loaded by the time it is
        // checked.
        waitAndIdle(300);
        WebView web = wv1(home);
        assertEquals("https://site.example/", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, "https://site.example/news", null);
        assertEquals(View.GONE, home.findViewById(R.id.linear8).getVisibility());
        // onPageStarted is called directly and loads nothing itself. The last loaded URL becoming
        // "/news" shows that leaving the domain reloads the last page started inside it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertEquals("https://site.example/news", shadowOf(web).getLastLoadedUrl());

        // A page on the share host opens the stored outside URL through a view intent.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://share.example/x", null);
        assertEquals("https://out.example/", nextView(home).getDataString());
    }

    @Test
    public void webContentLoadsBeforeDelayIsStored() throws Exception {
        // TIME_S2 is not stored this time, and the start page still loads within 300 ms.
        prefs("sh").edit().putString("urrl", enc("https://site.example/")).commit();
        HomeActivity home = start();
        waitAndIdle(300);
        assertEquals("https://site.example/", shadowOf(wv1(home)).getLastLoadedUrl());
    }

    @Test
    public void linkAtStartOpensDecryptedUrl() throws Exception {
        // With PAKGE set to "no", the decrypted AURLL address is expected to open in a view intent
        // at start.
        prefs("ass").edit().putString("PAKGE", "no").putString("AURLL", enc("https://link.example/")).commit();
        HomeActivity home = start();
        assertEquals("https://link.example/", nextView(home).getDataString());
    }

    @Test
    public void backGoesBackThenAsksThenFinishes() {
        HomeActivity home = start();
        // While the web view can go back, the back key only steps back. After that, the first
        // press shows a toast and a second press finishes the activity.
        shadowOf(wv1(home)).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, shadowOf(wv1(home)).getGoBackInvocations());

        shadowOf(wv1(home)).setCanGoBack(false);
        home.onBackPressed();
        assertEquals("اضغط مرة أخرى للخروج", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void fullScreenVideoCoversWindowUntilHidden() {
        HomeActivity home = start();
        WebChromeClient chrome = shadowOf(wv1(home)).getWebChromeClient();
        View video = new View(home);
        boolean[] hidden = {false};
        // The callback records whether the activity called it when the custom view was hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The full-screen view is added straight to the window's decor view and removed again when
        // hidden.
        assertSame(home.getWindow().getDecorView(), video.getParent());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void aesRoundTripAndWrongPassword() throws Exception {
        String secret = HomeActivity.AESCrypt.encrypt("pw", "hello");
        assertEquals("hello", HomeActivity.AESCrypt.decrypt("pw", secret));
        try {
            // A wrong password must throw GeneralSecurityException rather than return different
            // text.
            HomeActivity.AESCrypt.decrypt("other", secret);
            fail("a wrong password decrypts");
        } catch (GeneralSecurityException expected) {
        }
        HomeActivity home = start();
        // Through the activity, the same failure becomes a toast that begins with "password
        // incorrect".
        home.decryptCode(secret, "other");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("password incorrect"));
    }

    @Test
    public void destroyedHomeGetsNoMoreCallbacks() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        controller.destroy();
        idle();
        // Destroying the activity restores the default handler it had replaced.
        assertSame(previousHandler, Thread.getDefaultUncaughtExceptionHandler());
        prefs("ConnectionManagement").edit().putString("name", "Frankfurt").commit();
        // A stored choice, a broadcast and 300 ms for timers all follow the destroy, and the views
        // still show the start texts, so nothing updates a destroyed screen.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("connectionState").putExtra("state", "CONNECTED"));
        waitAndIdle(300);
        assertEquals("No Connected", text(home, R.id.textview3));
        assertEquals("NO SERVER SELECTED", text(home, R.id.textview2));
    }

    @Test
    public void crashIsHandedToTheDefaultHandler() {
        Throwable[] handed = {null};
        // Installed before start, so the activity's own handler should pass the crash on to it,
        // with nothing restarted.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed[0] = ex);
        HomeActivity home = start();
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handed[0]);
        assertNull("no restart", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noVpnInterfaceHere() {
        // The Robolectric host reports no VPN as active.
        assertFalse(start().isVpnActive());
    }
}
