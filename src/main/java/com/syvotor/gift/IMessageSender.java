/*
 * Defines four int codes for data-refresh states: start, failure, success and no data.
 */
package com.syvotor.gift;

/**
 * 消息发送
 */
public class IMessageSender {
    public final static int DATA_REFRESH_START = 0;
    public final static int DATA_REFRESH_FAIL = 1;
    public final static int DATA_REFRESH_SUCCESS = 2;
    public final static int DATA_REFRESH_NO_DATA = 3;
}
