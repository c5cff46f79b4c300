package com.braleria.service.smzj;

/**
 * 调试的接口，接口扩展服务调试的信息
 */
public interface MqttTraceHandler
{
  /**
   * 调试的信息接口
   */
  public void traceDebug(String tag,String message);
  /**
   * 错误的信息接口
   */
  public void traceError(String tag,String message);
  /**
   * 异常的信息接口
   */
  public void traceException(String tag,String message,Exception e);
}
