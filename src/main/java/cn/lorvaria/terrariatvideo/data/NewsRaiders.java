/*
 * Read-only row data for an article list, holding title, litpic and pubdate as NetAddress reads
 * them; litpic and pubdate are empty strings when the JSON lacks them.
 */
package cn.lorvaria.terrariatvideo.data;

public class NewsRaiders {

	private String title;
	private String litpic;
	private String pubdate;

	public NewsRaiders(String title, String litpic, String pubdate) {
		this.title = title;
		this.litpic = litpic;
		this.pubdate = pubdate;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getPubdate() {
		return pubdate;
	}
}
