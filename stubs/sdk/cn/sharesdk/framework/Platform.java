/*
 * Stand-in for the ShareSDK social-sharing SDK (an outside SDK, not part of this app): the type of
 * the share target passed to PlatformActionListener. The stand-in has a single target, Android's
 * share sheet, so it carries no data.
 */
package cn.sharesdk.framework;

public class Platform {
}
