/*
 * Stand-in for the 360 game SDK's activity controller type (the SDK can't be had here); the
 * plug-in's dispatchers are handed one. No member of it is called.
 */
package com.qihoo.gamecenter.sdk.common;

public interface ActivityControlInterface {
}
