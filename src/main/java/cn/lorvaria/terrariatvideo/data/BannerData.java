/*
 * Read-only holder for one banner: title for the web page, litpic for the image, url to open on a
 * tap.
 */
package cn.lorvaria.terrariatvideo.data;

public class BannerData {

	private String title;
	private String litpic;
	private String url;

	public BannerData(String title, String litpic, String url) {
		this.title = title;
		this.litpic = litpic;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getUrl() {
		return url;
	}
}
