/*
 * Stand-in for the Umeng share SDK (a share service): the share platforms. The app uses the type
 * only, as the value type of a map it never fills, so no platform is named.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
