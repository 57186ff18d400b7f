package cn.velvinor.bookcity;

/**
 * Plain data for one collection row; the adapter sets downloadState to 1 once the cover download
 * is queued.
 */
public class BookGatherInfo {
	public String title;
	public String desc;
	public String href;
	public String coverUrl;
    public String sourceName;
    public int bookCount;

	int downloadState;
}
