package cn.velvinor.service.updatemgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;


import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.service.updatemgr.utils.JsonUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test talks to a loopback HTTP server on a port the system picks, so downloads never leave
 * the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateMgrTest {
	/**
	 * The bytes served as /new.apk. Tests compare the file saved in the cache against them.
	 */
	static final byte[] APK = "new package".getBytes();
	HttpServer server;
	/**
	 * This is written on the server's handler thread and read on the test thread, so it is
	 * volatile.
	 */
	volatile int served;
	String base;
	Application app;
	Activity screen;
	String cache;
	/**
	 * Callbacks may come from other threads, so a copy-on-write list is used. Each entry is
	 * "tag,mode,result,build" in the callback's argument order.
	 */
	final List<String> results = new CopyOnWriteArrayList<String>();
	final UpdateMgrCallback callback = new UpdateMgrCallback() {
		public void checkUpdateResult(int tag, int mode, int result, int build) { results.add(tag + "," + mode + "," + result + "," + build); }
		public void exitAPP() { }
	};

	@Before
	public void serve() throws Exception {
		app = RuntimeEnvironment.getApplication();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The download directory under the app cache, ending in "/". new File(cache, "new.apk")
		// resolves the same with or without the slash.
		cache = new File(app.getCacheDir(), "up").getPath() + "/";
		// Port 0 asks for any free port. The real one is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// served counts only requests for /new.apk. Other paths have no context and get the
		// server's 404.
		server.createContext("/new.apk", ex -> { served++; ex.sendResponseHeaders(200, APK.length); ex.getResponseBody().write(APK); ex.close(); });
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Offers build 9 over old build 1 and points at the local server. flag is the update flag the
	 * manager checks.
	 */
	Patch patch(String cmd, int flag) {
		Patch p = new Patch();
		p.setCmd(cmd); p.setBuild(9); p.setOldBuild(1); p.setDesc("修复问题"); p.setMd5("00");
		p.setUrl(base + "/new.apk"); p.setUpdateFlag(flag); p.setUpdateMethod(100);
		return p;
	}

	/**
	 * Writes the stored answer that getPatch reads back. A null patch stores an empty string
	 * rather than removing the key.
	 */
	void store(Patch p) {
		app.getSharedPreferences("update_config", 0).edit().putString("update_patch", p == null ? "" : JsonUtil.objectToJson(p)).commit();
	}

	/**
	 * Polls up to 300 times, 10 ms apart (about 3 s), running main-looper tasks between tries. On
	 * timeout it returns quietly and the next assertion reports the failure.
	 */
	void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
	}

	@Test
	public void aStoredAnswerWithANewBuildOffersTheUpdateAndKeepsWhatTheAlertRulesRead() throws Exception {
		Patch p = patch("optional", 1);
		p.setCheckTime(123456789L);
		store(p);
		// checkTime has to survive the JSON round trip through preferences.
		assertEquals(123456789L, UpdateMgr.getInstance(screen).getPatch(screen).getCheckTime());
		UpdateMgr.getInstance(screen).updateApp(4, false, "app", 1, cache, callback);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		// Declining the offer is what records the single callback checked below.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[4,3,6,1]", results.toString());
	}

	@Test
	public void anAnswerWithoutUpdateOrNoneAtAllOffersNothing() throws Exception {
		store(patch("optional", 0));
		// First call sees update flag 0. The second sees an empty stored value, which reports
		// build -1.
		UpdateMgr.getInstance(screen).updateAppMultipleMode(4, false, 102, "app", 1, cache, callback);
		store(null);
		UpdateMgr.getInstance(screen).updateAppMultipleMode(4, false, 102, "app", 1, cache, callback);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[4,3,5,1, 4,2,8,-1]", results.toString());
	}

	@Test
	public void acceptedTheNewPackageDownloadsFromItsUrlAndGoesToTheInstaller() throws Exception {
		UpdateMgr mgr = UpdateMgr.getInstance(screen);
		mgr.showOptionalDialog(false, 4, cache, patch("optional", 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread, so poll until the installer intent shows up.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(APK, java.nio.file.Files.readAllBytes(new File(cache, "new.apk").toPath()));
	}

	@Test
	public void aPackageAlreadyThereWithTheAnswersMd5IsInstalledWithoutDownloadingAndOneWithoutIsFetchedAgain() throws Exception {
		File kept = new File(cache, "new.apk");
		kept.getParentFile().mkdirs();
		java.nio.file.Files.write(kept.toPath(), APK);
		Patch p = patch("optional", 1);
		// Hex MD5 of the bytes already in the cache, so the kept file matches the answer.
		p.setMd5(new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(APK)).toString(16));
		UpdateMgr.getInstance(screen).showOptionalDialog(false, 4, cache, p);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(0, served);
		// Same name with different bytes no longer matches, so the second accept fetches exactly
		// once and overwrites it.
		java.nio.file.Files.write(kept.toPath(), "old".getBytes());
		UpdateMgr.getInstance(screen).showOptionalDialog(false, 4, cache, p);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(1, served);
		assertArrayEquals(APK, java.nio.file.Files.readAllBytes(kept.toPath()));
	}

	@Test
	public void aForcedUpdateWhoseDownloadFailsEndsTheAppAndForgetsTheDownload() throws Exception {
		UpdateMgr mgr = UpdateMgr.getInstance(screen);
		// showForceDialog is called directly here, so the callback is put in place by hand.
		mgr.mUpdateMgrCallback = callback;
		Patch p = patch("force", 1);
		// No context serves this path, so the download fails.
		p.setUrl(base + "/missing.apk");
		mgr.showForceDialog(false, 4, cache, p);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !results.isEmpty());
		assertEquals("[4,4,22,9]", results.toString());
		// After the failure, no download id is kept for the URL.
		assertEquals(-1L, mgr.getDownloadId(screen, p.getUrl()));
	}
}
