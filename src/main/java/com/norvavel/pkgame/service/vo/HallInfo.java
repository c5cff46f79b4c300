package com.norvavel.pkgame.service.vo;

/** The player's own card. */
public class HallInfo extends PkgroupUserInfo {
}
