/*
 * Callback interface that receives Response objects, with integer constants naming the states an
 * HTTP transfer can report.
 */
package com.obletec.sdk.meb.observer;

import com.obletec.sdk.drm.model.Response;

/**
 * @title: Http观察者
 */
public interface HttpObserver {

	int READY = 0;
	int OK = 1;
	int ERROR = 2;
	int CANCELED = 3;
	int OPEN_FILE = 5;
	int RECEIVE_BYTES = 6; 
	int JUDGE_BREAK = 7;
	int BEGINCONN = 8;
	int CONNOK = 9;
	int SECOK = 10;
	int TIMEOUT = 11;

	void response(Response response);

}
