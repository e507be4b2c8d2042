/*
 * Callback pair told when a menu opens and when it closes.
 */
package com.dallera.crackedmyscreen;

public interface  OnMenuStatusChangeListener {
	
	void onMenuOpened();
	
	void onMenuClosed();

}
