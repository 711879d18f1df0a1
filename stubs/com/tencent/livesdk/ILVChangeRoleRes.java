/*
 * Stand-in for ILVChangeRoleRes of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here:
 * the answer to a role change.
 */
package com.tencent.livesdk;

public class ILVChangeRoleRes {
}
