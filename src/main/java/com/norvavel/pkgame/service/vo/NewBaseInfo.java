package com.norvavel.pkgame.service.vo;

/** The answer to a page of open arenas. */
public class NewBaseInfo extends BaseInfo {
}
