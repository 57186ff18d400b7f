/*
 * Plain holder for login reply values: session key and ticket, user id and name, password flag and
 * value, and a uuid.
 */
package cn.velvinor.service.client;

public class LoginResult {
	public String sessionKey;
	public String sessionTicket;
	public String userId; 
	public String userName;
	public String isSetPwd;
	public String pwd;
	public String uuid;
}
