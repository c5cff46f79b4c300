package com.norvavel.pktracker;

/**
 * The built-in site list: site name and siteid, used when the saved site list has no id
 */
public enum Siteid {
	BRALERIA("BraleRia", 9),
	PKGAME_ARCANESOUL("PkGameArcaneSoul", 4);

	private final String name;
	private final int id;

	private Siteid(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
