/*
 * Holds the single manager, created when this class is first initialized during the first
 * getInstance call.
 */
package com.netease.nusdk.heartbeat;

/**
 * 单例类
 */
final class HeartbeatManagerHolder {
	
	static HeartbeatManager instance = new HeartbeatManager((byte) 0);
	
}
