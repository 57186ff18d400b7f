/*
 * Base for presenters that each send one kind of native request and turn its reply into work for
 * the UI. One static service connection is shared by all presenters, and requests parked in the
 * two static delayed lists are sent once the service binds. sendRequest builds a request object
 * from the subclass's Action, tags it with a random sequence number, fills it from a bundle and
 * queues it with this presenter's callback. Replies come back through that callback, which saves
 * the token from authenticate4 replies and then calls the subclass's onResponse. Subclasses can
 * read the cached reply from a JSON or XML file named after the request class.
 */
package com.obletec.sdk.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.obletec.sdk.Action;
import com.obletec.sdk.httpservice.aidl.BlockParcel;
import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.aidl.NativeService;
import com.obletec.sdk.httpservice.http.HttpMessageQueue;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;
import com.obletec.sdk.presenter.nativerequest.accessTokenSDK;
import com.obletec.sdk.presenter.nativerequest.downloadContent;
import com.obletec.sdk.presenter.nativerequest.downloadContentAck;
import com.obletec.sdk.presenter.nativerequest.getChapterInfo;
import com.obletec.sdk.presenter.nativerequest.getChapterList;
import com.obletec.sdk.presenter.nativerequest.getContentInfo;
import com.obletec.sdk.presenter.util.XML;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsPresenter {
	
	protected static final String TAG = "AbsPresenter";
	
	/**
	 * Random id of the latest request, drawn again on each sendRequest and returned to its caller.
	 */
	private int reqSequence;
	
	/**
	 * Parallel static lists: entry i of the callback list belongs to entry i of the request list,
	 * and both are drained and cleared together when the service binds.
	 */
	static List mDelayedReqList = new ArrayList();
	static List mDelayedCallbackList = new ArrayList();
	
	protected Context mContext;
	protected Handler mUIHandler;
	protected ICallBack mCallback;
	protected NativeRequest mReq;
	protected String mJsonStr;
	/**
	 * Shared by all presenters; it is null until onServiceConnected and becomes null again after a
	 * disconnect.
	 */
	protected static NativeService mNativeService;
	
	private static Context mAppContext;
	
	private static ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			NLog.d("AbsPresenter", "onServiceConnected");
			// The cast works only if the bound binder is itself a NativeService object.
			mNativeService = (NativeService)service;
			// flush requests queued before the service was bound
			for(int i = 0; i < mDelayedReqList.size(); i++)
			{
				NativeRequest req = (NativeRequest) mDelayedReqList.get(i);
				ICallBack callback = (ICallBack) mDelayedCallbackList.get(i);
				mNativeService.sendRequest(req, callback);
			}
			// The lists are cleared only after the loop, so each parked request is sent once;
			// clearing both keeps the two lists aligned.
			mDelayedReqList.clear();
			mDelayedCallbackList.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// sendRequest still works afterwards because it goes through HttpMessageQueue, but
			// reSendRequest does nothing until the service binds again.
			mNativeService = null;
		}
	};

	/**
	 * Binds only when no service is held. The context is kept for disconnect, and any requests
	 * parked earlier are dropped here.
	 */
	public static final void initConnection(Context context) {
		if (mNativeService == null) {
			context.bindService(new Intent(
					"com.obletec.sdk.httpservice.aidl.NativeService"), conn,
					Context.BIND_AUTO_CREATE);
			mAppContext = context;
			mDelayedReqList.clear();
			mDelayedCallbackList.clear();
		}
	}
	
	/**
	 * Must follow initConnection, because it unbinds with the context stored there.
	 */
	public static final void disconnect(){
		mAppContext.unbindService(conn);
		mAppContext = null;
		mNativeService = null;
	}
	
	/**
	 * The callback created here is this presenter's reply path; destory drops it.
	 */
	public AbsPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mUIHandler = handler;
		mCallback = new ICallBack() {

			@Override
			public void transferResponse(String desc, BlockParcel block,
					Bundle bundle) {
				// Only authenticate4 replies with a non-empty tokenId update the global token;
				// every reply, those included, still reaches onResponse.
				String reqInfName = bundle.getString("reqInterfaceName");
				if (reqInfName != null
						&& "authenticate4".equals(reqInfName)) {
					String tokenid = bundle.getString("tokenId");
					if (tokenid != null && !"".equals(tokenid)) {
						BPlusCApp.setTokenId(tokenid);
					}
				}
				onResponse(desc, bundle);
			}
		};
	}

	/**
	 * Drops the context, handler, callback and request; afterwards getXMLPath and getSaxData
	 * return null because mReq is null.
	 */
	public final void destory() {
		mContext = null;
		mUIHandler = null;
		mCallback = null;
		mReq = null;
	}

	/**
	 * Maps each supported Action to a new request object; an Action not listed here gives null.
	 */
	private NativeRequest getRequestInstanceByIName(Action reqName){
		NativeRequest req = null;
		switch(reqName)
		{
		case getContentInfo:
			req = new getContentInfo();
			break;
		case getChapterInfo:
			req = new getChapterInfo();
			break;
		case getChapterList:
			req = new getChapterList();
			break;
		case downloadContent:
			req = new downloadContent();
			break;
		case access_token:
			req = new accessTokenSDK();
			break;
		case downloadContentAck:
			req = new downloadContentAck();
	    default:
	    	break;	
		}
		return req;
	}
	
	/**
	 * Reads the current request's cached reply file and joins its lines with no separators. It
	 * returns null if there is no path or the file can't be opened, and returns whatever was read
	 * so far if reading fails partway.
	 */
	protected String getJSONObject() {
		String result = null;
		String fileName = getXMLPath();
		StringBuffer strJSON = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(new File(fileName));
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			strJSON = new StringBuffer();
			String readLineStr = null;
			while ((readLineStr = br.readLine()) != null) {
				strJSON.append(readLineStr);
			}
		} catch (Exception e) {
			NLog.e(TAG, "get doc from filename error : " + e.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (strJSON != null) {
			result = strJSON.toString();
		}
		return result;
	}	

	public int getReqSequence() {
		return this.reqSequence;
	}

	/**
	 * Returns null when no request has been sent yet or when the file can't be read or parsed.
	 */
	protected XML.Doc getSaxData() {
		XML.Doc doc = null;
		if (mReq != null) {
			String fileName = getXMLPath();
			FileInputStream fis = null;

			try {
				fis = new FileInputStream(new File(fileName));
				doc = new XML().readXML(fis, fileName);
			} catch (Exception e) {
				NLog.e(TAG, "get doc from filename error : " + e.toString());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return doc;
	}

	/**
	 * The cache path is used as a prefix with nothing added between. Example: a downloadContent
	 * request with custom suffix 5 gives that path plus downloadContent_5.json; with no suffix it
	 * gives downloadContent.json.
	 */
	protected String getXMLPath() {
		if (mReq != null) {
			StringBuilder stringBuilder = new StringBuilder(
					PhysicalStorage.getCachedFilePath());
			stringBuilder.append(mReq.getClass().getSimpleName());
			if (!StringUtil.isNullOrEmpty(mReq.getCustomSuffix())) {
				stringBuilder.append("_");
				stringBuilder.append(mReq.getCustomSuffix());
			}
			stringBuilder.append(".json");
			return stringBuilder.toString();
		}
		return null;
	}

	protected abstract Action getReqName();

	/**
	 * Hook that runs before the new request is filled from the bundle; by default it does nothing.
	 */
	public void onRequest(Bundle bundle) {
	}

	public abstract void onResponse(String desc, Bundle bundle);

	/**
	 * Resends the last request straight through the bound service, bypassing HttpMessageQueue; it
	 * does nothing if the service is unbound or nothing was sent.
	 */
	public final void reSendRequest() {
		if (mNativeService != null && mReq != null) {
			mNativeService.sendRequest(mReq, mCallback);
		}
	}

	/**
	 * The sequence is set first so it can be stamped on the new request, and setHTTPType runs
	 * after mReq is assigned because subclasses read mReq there.
	 */
	public final int sendRequest(Bundle bundle) {
		setReqSequence();
		NativeRequest req = getRequestInstanceByIName(getReqName()); 
		onRequest(bundle);
		mReq = req;
		mReq.setmReq_Id(reqSequence);
		mReq.setRequestParams(bundle);
		setHTTPType();
		HttpMessageQueue.Instance().addMsgToQueue(req, mCallback);
		return reqSequence;
	}
	
	protected void setHTTPType() {
	};

	/**
	 * Values fall from 0 to 999999, and two requests can draw the same number.
	 */
	protected void setReqSequence() {
		this.reqSequence = (int) (Math.random() * 1000000);
	}

	protected boolean mReqFlag;

	public void setRequestIdFlag(boolean flag) {
		this.mReqFlag = flag;
	}
}
