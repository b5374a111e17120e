/* Stand-in for the platform's sign-in through an SNS login method (extra "type"): see PlatformScreen. */
package com.wiyun.game;

public class OAuth extends PlatformScreen {
}
