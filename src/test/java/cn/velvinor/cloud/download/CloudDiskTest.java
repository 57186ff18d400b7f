package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.scan.FileInfo;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.shelf.ShelfActionHandler;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;

import com.velvinor.reader.book706741.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
	MainTab tab;
	CloudDiskFragment disks;
	ListView list;

	@Before
	public void openDriveList() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tab = Robolectric.buildActivity(MainTab.class).setup().get();
		tab.replaceFragment(CloudDiskFragment.class, "disk_list_fragment", true, null);
		ShadowLooper.idleMainLooper();
		disks = (CloudDiskFragment) tab.getSupportFragmentManager().findFragmentByTag("disk_list_fragment");
		list = (ListView) disks.getView().findViewById(R.id.disklist);
	}

	String status(int drive) {
		return ((TextView) list.getAdapter().getView(drive, null, list).findViewById(R.id.anthorize_status_textview)).getText().toString();
	}

	void tap(int drive) {
		list.performItemClick(null, drive, drive);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void aRefusedSignInShowsTheErrorAndTheDriveStaysSignedOut() {
		String signedOut = tab.getString(R.string.str_disk_unauthorize_status);
		assertEquals(signedOut, status(0));
		tap(0);
		assertEquals(tab.getString(R.string.str_disk_authorize_error), ShadowToast.getTextOfLatestToast());
		assertEquals(signedOut, status(0));
		ShadowToast.reset();
		tap(1);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(signedOut, status(1));
		assertNull(tab.getSupportFragmentManager().findFragmentByTag("disk_file_list_fragment"));
	}

	@Test
	public void aSignedInDriveWhoseListingFailsShowsTheErrorAndOpensNoFolder() throws Exception {
		ReadingJoyApp.sysInfo.putString("diskBaiduAccessToken", "token");
		tap(0);
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(tab.getString(R.string.str_disk_obtain_book_error), ShadowToast.getTextOfLatestToast());
		assertNull(tab.getSupportFragmentManager().findFragmentByTag("disk_file_list_fragment"));
	}

	@Test
	public void booksDownloadedFromKuaipanAreCountedAndListedAsNetDriveBooks() throws Exception {
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		for (String name : new String[] {"围城.txt", "边城.txt"}) {
			FileInfo file = new FileInfo();
			file.fileName = name;
			file.filePath = "/" + name;
			file.bookId = "kp-" + name;
			files.add(file);
		}
		Bundle args = new Bundle();
		args.putSerializable("diskFileList", files);
		args.putString("currentPath", "/");
		args.putInt("diskIndex", 2);
		tab.replaceFragment(NetDriveFragment.class, "disk_file_list_fragment", true, args);
		ShadowLooper.idleMainLooper();
		NetDriveFragment drive = (NetDriveFragment) tab.getSupportFragmentManager().findFragmentByTag("disk_file_list_fragment");
		for (int i = 0; i < 2; i++) {
			FileInfo file = (FileInfo) drive.adapter.getItem(i);
			File saved = new File(BookManager.diskBookDir + "jinshan/" + file.fileName);
			saved.getParentFile().mkdirs();
			new FileWriter(saved).append("第一章").close();
			// What the Kuaipan SDK reports once the file is written.
			new KingsoftDownloadCallback(new KingsoftDownloadThread(file, new AltDownloadCallback(drive, i, file), null)).onProgress(100);
		}
		ShadowLooper.idleMainLooper();
		assertEquals(2, ShelfUtils.getSyncedBookCount(tab));
		List<BookListInfo> books = new BookDao().getNetDiskBooks(tab, UserPrefs.getUSER());
		assertEquals(2, books.size());
		new BookActionListener(tab, new ShelfActionHandler(tab)).openBook(books.get(0));
		assertEquals(ReaderActivity.class.getName(), Shadows.shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
