/*
 * Plain holder for account data with no methods, so every field is filled by outside code. Only
 * mode, level2 and level3 start as the string "0"; the other strings start null and the booleans
 * start false.
 */
package cn.velvinor.service.client;

public class AccountInfo {
	public String mode = "0";
	public String level2 = "0";
	public String level3 = "0";
	public boolean enabled;
	public String serviceHost;
	public String logoUrl;
	public String logoName;
	public String tokenA;
	public String tokenB;
	public String tokenC;
	public String uploadMode;
	public String uploadPath;
	public String remainPointStr;
	public String accountId;
	public String attentionNum;
	public String collectRank;
	public String fansNum;
	public String gradeName;
	public boolean hasLatestAction;
	public String nickName;
	public String privateMsgNum;
	public String remainPoint;
	public String unit;
	public String userLv;
	public String userSign;
}
