package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** The answer to a score: a gold reward, and the challenges (letters) waiting for the player. */
public class GameResult extends BaseInfo {
	private boolean addGold;
	private String ishasbattle = "";
	private List<NewPKquanInfo> letters = new ArrayList<NewPKquanInfo>();

	public boolean isAddGold() {
		return addGold;
	}

	public void setAddGold(boolean addGold) {
		this.addGold = addGold;
	}

	public String getIshasbattle() {
		return ishasbattle;
	}

	public void setIshasbattle(String ishasbattle) {
		this.ishasbattle = ishasbattle;
	}

	public List<NewPKquanInfo> getLetters() {
		return letters;
	}

	public void setLetters(List<NewPKquanInfo> letters) {
		this.letters = letters;
	}
}
