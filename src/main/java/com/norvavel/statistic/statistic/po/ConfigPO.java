package com.norvavel.statistic.statistic.po;

/**
 * 上传配置
 */
public class ConfigPO {
}
