package com.netease.nusdk.base;

/**
 * The front end that the game's activity starts: NELuaAdaper's code, whose results reach the
 * game through the Cocos2d-x bridge on the GL thread.
 */
public class NENativeAdapter extends NELuaAdaper {
}
