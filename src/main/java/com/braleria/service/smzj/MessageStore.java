package com.braleria.service.smzj;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 收到消息时保存客户端连接的接口 ，提供驱动的方式去保存收到的消息，同步账户消息。
 */
interface MessageStore {

  /**
   * 存储的收到消息接口， 保存MQTT携带的字符串 消息字符串 到指定的客户端缓存中
   * 当消息不被持久性的时候，并不是用 MqttPersistence 来存储消息，
   * 而是直接存储到设备上去，实现具体的缓存方案。
   * @param clientHandle 客户端的句柄
   * @param topic 收到的消息主题
   * @param message 收到的消息内容
   * @return key如果消息被存储就是存储的key，参考{ 使用 MqttPersistence持久化消息}
   */
  public String storeArrived(String clientHandle, String topic, MqttMessage message);

  /**
   * 删除缓存的方法，Removes an arrived message from storage
   * @param clientHandle 与这个存储连接关联的客户端的句柄
   * @param key <i>String</i> 要删除消息的key
   * @return 删除消息就是true 否则false
   */
  public boolean discardArrived(String clientHandle, String key);

  /**
   * 清理所给的客户端句柄的所有到达消息
   * @param clientHandle 与这个存储连接关联的客户端的句柄
   */
  public void clearArrivedMessages(String clientHandle);


  /**
   * 返回一个使用指定客户端的句柄的所有存储的到达消息。
   * @param clientHandle 与这个存储连接关联的客户端的句柄
   * @return 一个遍历器使用一个使用指定客户端句柄到达消息的消息缓存
   */
  public Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

  /**
   * 关闭消息的存储
   */
  public void close();

  /**
   * 一个存储消息接口
   */
  static interface StoredMessage {
    /**
     * Entries come from getAllArrivedMessages. discardArrived needs both a client handle and a
     * key, so each entry carries its own handle and id.
     */
    public String getClientHandle();
    public String getMessageId();
    public MqttMessage getMessage();
    public String getTopic();
  }
}
