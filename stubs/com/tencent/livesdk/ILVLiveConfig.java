/*
 * Stand-in for ILVLiveConfig of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here.
 */
package com.tencent.livesdk;

public class ILVLiveConfig {
}
