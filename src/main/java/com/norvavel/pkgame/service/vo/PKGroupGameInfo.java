package com.norvavel.pkgame.service.vo;

/** A game on a player's card; the screens hold a list of them and read nothing from it. */
public class PKGroupGameInfo {
}
