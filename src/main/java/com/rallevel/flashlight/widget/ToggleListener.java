/*
 * Callback that receives the new on or off state through onChanged.
 */
package com.rallevel.flashlight.widget;

/**
 * 设置开关状态以后的监听器接口
 */

public interface ToggleListener {
	void onChanged(boolean on);
}
