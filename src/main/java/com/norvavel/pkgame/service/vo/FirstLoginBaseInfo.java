package com.norvavel.pkgame.service.vo;

/** The answer to a gold gift. */
public class FirstLoginBaseInfo extends BaseInfo {
}
