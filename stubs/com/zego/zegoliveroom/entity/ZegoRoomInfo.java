// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom), which no registry serves.
package com.zego.zegoliveroom.entity;

/** Room information passed to IZegoRoomCallback.onRoomInfoUpdated. */
public class ZegoRoomInfo {
}
