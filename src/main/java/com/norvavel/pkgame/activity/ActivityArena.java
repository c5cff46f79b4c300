package com.norvavel.pkgame.activity;

/**
 * The game server's answers when accepting a challenge fails (compared with BaseInfo.getResult()).
 */
public class ActivityArena {
	public static final String GAME_ALREADY_OVER = "battle is over!";
	public static final String GAME_MAX = "battle is full!";
}
