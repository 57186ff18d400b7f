/*
 * Public fields shared by favorite records; publish and open start at -1 so an unset flag differs
 * from an explicit 0.
 */
package cn.velvinor.provider.favorite;

public class FavoriteBase {

	public String userId;
	public String userLogo;
	public String content;
	public String cdate;
	public String sourceUrl;
	public String epubUrl;
	public String imageUrl;
	public String nickName;
	public String richText;
	public String extraText;
	public String packageSize;
	public String favoriteId;
	public String title;
	public String sort;
	public int publish = -1;
	public int open = -1;

}
