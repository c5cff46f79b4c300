/*
 * Outcome states: OK for success, ERROR for failure, NO_RESULT otherwise.
 */
package com.braleria.service.smzj;

/**
 * 状态机的状态
 */
enum Status
{
  OK,
  ERROR,
  /**
   * 不给消息时会执行的操作
   *
   */
  NO_RESULT;
}
