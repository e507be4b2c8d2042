/*
 * Callback that receives the position of the selected menu item.
 */
package com.dallera.crackedmyscreen;

public interface OnMenuSelectedListener {
	
	void onMenuSelected(int position);
	
}
