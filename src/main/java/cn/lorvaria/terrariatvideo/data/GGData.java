/*
 * Serializable holder filled through setters, so it can travel as an Intent extra. Only url and
 * name have getters, the two values the download path reads.
 */
package cn.lorvaria.terrariatvideo.data;

import java.io.Serializable;

/**
 * A recommended game: what DownloadServices downloads.
 */
public class GGData implements Serializable {

	private int aid;
	private String url;
	private String name;
	private String litpic;
	private String token;

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
