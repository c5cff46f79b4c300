package com.braleria.service.smzj;

import org.eclipse.paho.android.service.MqttService;

/**
 * push常驻服务(Contents.pushservice)：Paho的MqttService。manifest中的声明带有meta-data
 * "reciever"，即推送回调PushCallback的类名，由BraleRia.creatbrok读取。
 */
public class BraleRiaService extends MqttService {
}
