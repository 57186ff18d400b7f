package cn.velvinor.service.client;

public class LoginResult {
	public String sessionKey;
	public String sessionTicket;
	public String userId; 
	public String userName;
}
