/*
 * Adds action and extraValue to FavoriteBase's fields and renders the record as one bracketed
 * line.
 */
package cn.velvinor.provider.favorite;

public class FavoriteData extends FavoriteBase{

	public String action;
	public String extraValue;

	@Override
	public String toString() {
		// Builds "FavoriteData [userId=..., ..., packageSize=...]"; null fields print as the text
		// null, favoriteId is labelled id, and extraText and extraValue are left out.
		StringBuilder builder = new StringBuilder();
		builder.append("FavoriteData [");
		builder.append("userId=").append(userId).append(", ");
		builder.append("userLogo=").append(userLogo).append(", ");
		builder.append("id=").append(favoriteId).append(", ");
		builder.append("content=").append(content).append(", ");
		builder.append("sort=").append(sort).append(", ");
		builder.append("cdate=").append(cdate).append(", ");
		builder.append("sourceUrl=").append(sourceUrl).append(", ");
		builder.append("epubUrl=").append(epubUrl).append(", ");
		builder.append("imageUrl=").append(imageUrl).append(", ");
		builder.append("nickName=").append(nickName).append(", ");
		// publish and open print as numbers, so an unset one shows -1.
		builder.append("publish=").append(publish).append(", ");
		builder.append("open=").append(open).append(", ");
		builder.append("title=").append(title).append(", ");
		builder.append("richText=").append(richText).append(", ");
		builder.append("action=").append(action).append(", ");
		builder.append("packageSize=").append(packageSize).append("]");
		return builder.toString();
	}

}
