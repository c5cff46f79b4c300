package com.norvavel.pkgame.cache;

/** A cached answer of the game server; content is null when nothing is cached. */
public class CachePO {
	private String content;

	public CachePO(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
