/* Stand-in for the platform's screen that switches between the accounts bound on the device: see PlatformScreen. */
package com.wiyun.game;

public class SwitchAccount extends PlatformScreen {
}
