package com.obletec.sdk.presenter;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.drm.DRMService;
import com.obletec.sdk.httpservice.http.HttpMessageQueue;
import com.obletec.sdk.httpservice.http.HttpQueueCallback;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.presenter.model.VolumeInfo;
import com.obletec.sdk.presenter.nativerequest.accessTokenSDK;
import com.obletec.sdk.presenter.nativerequest.getChapterList;
import com.obletec.sdk.util.PhysicalStorage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ObleTecSdkTest {
	Application app;
	final List<Message> messages = new ArrayList<Message>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) { messages.add(Message.obtain(msg)); }
	};

	@Before
	public void init() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ObleTec.certPath = new File(app.getFilesDir(), "cert").getPath() + "/";
		ObleTec.mSDK_token_ext_uid = "u1";
		ObleTec.getInstance().init(app, new SDKProperties("cid", "secret", "ch", "http://r/x"));
	}

	static void write(String path, byte[] data) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
	}

	Message answer(String status, String json) throws Exception {
		GetChapterListPresenter presenter = new GetChapterListPresenter(app, handler);
		presenter.mReq = new getChapterList();
		write(PhysicalStorage.getCachedFilePath() + "getChapterList.json", json.getBytes("utf-8"));
		presenter.mCallback.transferResponse(status, null, new Bundle());
		ShadowLooper.idleMainLooper();
		return messages.remove(messages.size() - 1);
	}

	@Test
	public void aChapterListAnswerReachesTheCallerAsVolumesAndChapters() throws Exception {
		Message msg = answer("0", "{\"totalRecordCount\":2,\"volumns\":[{\"volumnName\":\"卷一\",\"chapters\":["
				+ "{\"chapterID\":\"c1\",\"chapterName\":\"第一章\",\"type\":0},{\"chapterID\":\"c2\",\"chapterName\":\"第二章\",\"type\":1}]}]}");
		assertEquals(67, msg.what);
		assertEquals(0, msg.arg1);
		assertEquals(2, msg.getData().getInt("totalRecordCount"));
		VolumeInfo volume = (VolumeInfo) ((List) msg.getData().getSerializable("volumeList")).get(0);
		assertEquals("卷一", volume.getVolumeName());
		assertEquals("第二章", ((ChapterInfo) volume.getChapterList().get(1)).getChapterName());
	}

	@Test
	public void anErrorStatusOrAStatusThatIsNoNumberCarriesNoList() throws Exception {
		Message msg = answer("3", "{\"volumns\":[]}");
		assertEquals(3, msg.arg1);
		assertFalse(msg.getData().containsKey("volumeList"));
		assertEquals(-1, answer("x", "{\"volumns\":[]}").arg1);
	}

	@Test
	public void requestsCarryTheClientAndEncodedParametersAndTheToken() {
		accessTokenSDK token = new accessTokenSDK();
		Bundle params = new Bundle();
		params.putString("nickname", "读 者&1");
		token.setRequestParams(params);
		assertEquals(ObleTec.URL_ACCESS_TOKEN + "?grant_type=client_credentials&client_id=cid&client_secret=secret"
				+ "&redirect_uri=http%3A%2F%2Fr%2Fx&nickname=%E8%AF%BB+%E8%80%85%261", token.getRequestURL());
		getChapterList list = new getChapterList();
		list.setRequestParams(params);
		assertEquals(ObleTec.URL_SERVER + "/getChapterList?nickname=%E8%AF%BB+%E8%80%85%261", list.getRequestURL());
		ObleTec.mSDK_access_token = "t9";
		assertEquals("Bearer t9", list.getReqHeader().get("Authorization"));
		ObleTec.getInstance().clearSSOAuthenticationInfo();
		assertNull(list.getReqHeader().get("Authorization"));
	}

	static byte[] ticket(byte[] key, String text) throws Exception {
		byte[] iv = new byte[16];
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] body = c.doFinal(text.getBytes());
		byte[] out = new byte[16 + body.length];
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}

	@Test
	public void theContentKeyComesOnlyFromATicketThatTheUsersKeyOpens() throws Exception {
		final List<Integer> errors = new ArrayList<Integer>();
		byte[] key = "0123456789abcdef".getBytes();
		com.obletec.sdk.drm.TicketService.getInstance();
		String dir = DRMService.getCredictSubPath();
		write(dir + "book1", ticket(key, "<Ticket><KeyValue>K42</KeyValue></Ticket>"));
		write(dir + "book1.rk", key);
		assertEquals("K42", DRMService.getCEKey("book1", errors::add));
		write(dir + "book2", ticket("fedcba9876543210".getBytes(), "<Ticket><KeyValue>K43</KeyValue></Ticket>"));
		write(dir + "book2.rk", key);
		assertNull(DRMService.getCEKey("book2", errors::add));
		assertEquals("[2]", errors.toString());
		assertFalse(new File(dir + "book2").exists() || new File(dir + "book2.rk").exists());
	}

	@Test
	public void aRequestTheServerAnswersWithNoContentStillGetsAReply() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> { x.sendResponseHeaders(204, -1); x.close(); });
		server.start();
		Field queueHandler = HttpMessageQueue.class.getDeclaredField("mHandler");
		queueHandler.setAccessible(true);
		Object realQueue = queueHandler.get(HttpMessageQueue.Instance());
		try {
			HttpQueueCallback queue = new HttpQueueCallback();
			Field connection = HttpQueueCallback.class.getDeclaredField("mIHttpOperation");
			connection.setAccessible(true);
			((ICM_HttpConnectOperation) connection.get(queue)).setHttpHost("127.0.0.1", server.getAddress().getPort());
			queueHandler.set(HttpMessageQueue.Instance(), new Handler(Looper.getMainLooper(), queue));
			ObleTec.getInstance().invoke(Action.getChapterList, new HashMap(), handler);
			ShadowLooper.idleMainLooper();
			assertEquals(67, messages.get(0).what);
			assertEquals(-1, messages.get(0).arg1);
		} finally {
			queueHandler.set(HttpMessageQueue.Instance(), realQueue);
			server.stop(0);
		}
	}

	/** A MEB file whose Meta area holds one file: 4 id bytes, the header at 4, the Meta area at 14. */
	static byte[] meb(String name, String text) throws Exception {
		byte[] n = name.getBytes("utf-8"), body = text.getBytes("utf-8");
		ByteBuffer b = ByteBuffer.allocate(14 + 6 + 38 + n.length + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0).putShort((short) 1).putInt(14).putInt(0); // media type, Meta area, data index
		b.putShort((short) 0).putShort((short) 1).putShort((short) 0); // the Meta area: one file
		b.putInt(0).put(new byte[24]).putInt(6 + 38 + n.length).putInt(body.length).putShort((short) n.length).put(n).put(body); // plain, unbilled
		return b.array();
	}

	@Test
	public void openingAnotherBookWhileTheChapterListIsReadEndsThatReadWithoutACrash() throws Exception {
		String path = app.getFilesDir() + "/b1.meb";
		write(path, meb("toc.xml", "<toc><chapter id=\"c1\" name=\"第一章\"/></toc>"));
		ObleTec.getInstance().loadLocalBook(path, "b1", handler);
		Field service = ObleTec.class.getDeclaredField("mMebService");
		service.setAccessible(true);
		Object meb = service.get(ObleTec.getInstance());
		Field files = meb.getClass().getDeclaredField("mFileServiceList");
		files.setAccessible(true);
		final Thread[] loader = new Thread[1];
		final Throwable[] crash = new Throwable[1];
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			loader[0] = new Thread(r);
			loader[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
			loader[0].start();
		});
		synchronized (((List) files.get(meb)).get(0)) { // the loader waits inside the list of files while the book closes
			ObleTec.getInstance().getLocalChapterList(false);
			for (int i = 0; i < 100 && loader[0].getState() != Thread.State.BLOCKED; i++) {
				Thread.sleep(20);
			}
			ObleTec.getInstance().loadLocalBook(path, "b1", handler);
		}
		loader[0].join(5000);
		assertNull(crash[0]);
		ShadowLooper.idleMainLooper(); // the closed book answers with no chapters, which its caller takes as a failed read
		assertEquals(ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERLIST, messages.get(0).what);
		assertEquals(0, ((List) messages.get(0).getData().getSerializable("chapterInfoList")).size());
	}
}
