/*
 * Fetches the encrypted ticket for a content ID and caches it as a file named by that ID in the
 * user directory. getTicketData stores the ID in mCertID, which the file, digest and request
 * methods all read, so it must be set before any of them. A missing or empty file triggers a
 * /drmc/ticket request, and its response callback writes the file and fills mTicketData before
 * sendRequest returns. Failures are kept in responseResult for DRMService to report.
 */
package com.obletec.sdk.drm;

import com.obletec.sdk.drm.model.Request;
import com.obletec.sdk.drm.model.Response;
import com.obletec.sdk.meb.observer.HttpObserver;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

public class TicketService implements HttpObserver{

	private static TicketService ticketService;
	private String mCertID;
	private byte[] mTicketData;
	private int mTicketLen = 0;
	private static final String TAG = "TicketService";
	private int responseResult;
	
	
	private TicketService() {
		DRMService.makeDir();
	}
	
	private byte[] getContentReqDigest(int requestTpye,int nonce){
		
		StringBuffer builder = new StringBuffer();
		// The numbers are appended as decimal text; for example, type 2 and nonce -7 start the
		// hashed text with "2-7".
		builder.append(requestTpye).append(nonce).append(BPlusCApp.getClientVersion())
		.append(DRMService.USER_ID).append(mCertID).append(BPlusCApp.getPassword());
		
		return Algorithm.getInstance().encode(builder.toString().getBytes());
		
	}
	
	public static TicketService getInstance() {
		if (ticketService == null) {
			ticketService = new TicketService();
		}
		
		return ticketService;
	}
	
	private byte[] readTicketFile() {

		NLog.i(TAG, "readTicketFile Begin: " + mCertID + " Data Len is: " + mTicketLen);
		String name = mCertID;
		String path = DRMService.getCredictSubPath() + name;
		int realLen = 0;
		File f = new File(path);
		byte[] temp = null;
		try{
			if (!f.exists()) {
				return temp;
			}
			// Reads the whole file in one call; realLen is used only for logging.
			temp = new byte[(int) f.length()];
			FileInputStream fis = new FileInputStream(f);
			realLen = fis.read(temp);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NLog.i(TAG, "readTicketFile End data len is: " + temp.length + " RealLen is : " + realLen);
		
		return temp;

	}
	
	private void requestTicket(int requestType){
	
	    NLog.d(TAG, "Request Ticket Data from internet");

		int nonce = getNonce();
		StringBuffer requestStringBuffer = new StringBuffer();
		requestStringBuffer.append(BPlusCApp.getDrmServiceAddress()).append("/drmc/ticket");

		String[] headInfo = {"requesttype",
						String.valueOf(requestType),
						"Nonce", 
						String.valueOf(nonce),
						"CID", mCertID,
						"ReqDigest", new String(getContentReqDigest(requestType,nonce))};
		Request request = new Request(requestStringBuffer.toString(),
				headInfo, this);
		// sign carries the request type, so an unknown-error reply maps to 90 unless the type is 0
		// or 10.
		request.sign = requestType;
        NetworkService.getInstance().sendRequest(request);
	
	}
	
	private void writeTicketFile(byte[] data) {
		mTicketLen = data.length;
		
		String name = mCertID;
		String path = DRMService.getCredictSubPath() + name;

		File o = new File(DRMService.getCredictSubPath());

		if (!o.exists()) {
			o.mkdirs();
		}

		File f = new File(path);

		try {

			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f, false);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteTicket(String cid) {
        String name = cid;
        String path = DRMService.getCredictSubPath() + name;

        // Removes the ticket and its cached .rk user key together, so neither outlives the other.
        String keyName = path + ".rk";

        File file = new File(path);
        File keyFile = new File(keyName);

        try {
            if (file.exists()) {
                file.delete();
            }
            if (keyFile.exists()) {
            	keyFile.delete();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public int getNonce() {
    	// nextInt covers the full int range, negatives included, and the same value goes into both
    	// the Nonce header and the digest.
    	SecureRandom r = new SecureRandom();
		return r.nextInt();
	}
	
	public int getResponseResult(){
		return responseResult;
	}

	public byte[] getTicketData(String certID) {
		mCertID = certID;
		
		// 如果文件内容为空，则向服务器请求票据
	    mTicketData = readTicketFile();
		if(mTicketData == null || mTicketData.length == 0){
		   requestTicket(2);
		   // After a failed request responseResult ends as 2, whatever the callback recorded, such
		   // as 104 for a timeout.
		   if(mTicketData == null || mTicketData.length == 0){
			   if(responseResult != 2)
				   responseResult = 2;
		   }
		}
	 
		return mTicketData;
	}
	
	@Override
	public void response(Response response) {
	NLog.d(TAG, "response.status" + response.status);
		switch (response.status) {
		
		case 11: // 超时
			NLog.d(TAG, "HttpObserver.TIMEOUT");
			responseResult = 104;
			break;
		case 0:
        case 1:	
        	// A nonzero result-code leaves the ticket unwritten and mTicketData unchanged; a
        	// missing result-code is treated as success.
        	if (response.resultcode != null) {
				responseResult = Integer.parseInt(response.resultcode);
			    if (responseResult == 0) {
				     NLog.d(TAG, "requet Ticket success, write to file");
				     writeTicketFile(response.data);
			    } else {
				     NLog.d(TAG, "resultCode != 0: " + response.resultcode);
				     break;
			    }
			} else {
				writeTicketFile(response.data);
			}
			mTicketData = response.data;
			break;
		 case 2: // 未知错误
			 if(response.sign != 10 && response.sign != 0){
				 responseResult = 90;
			 }else{
				 responseResult = 91;
			 }
			 break;
		default:
			responseResult = 1;
			break;
        }
	}

}
