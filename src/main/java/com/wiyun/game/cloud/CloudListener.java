package com.wiyun.game.cloud;

/** The payment code's name for CloudEventListener. */
public interface CloudListener extends CloudEventListener {
}
