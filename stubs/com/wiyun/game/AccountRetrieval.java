/* Stand-in for the platform's account retrieval screen (binding a pending account): see PlatformScreen. */
package com.wiyun.game;

public class AccountRetrieval extends PlatformScreen {
}
