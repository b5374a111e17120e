/* Stand-in for the platform's sign-in screen: see PlatformScreen. */
package com.wiyun.game;

public class Login extends PlatformScreen {
}
