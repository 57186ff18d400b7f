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
}
