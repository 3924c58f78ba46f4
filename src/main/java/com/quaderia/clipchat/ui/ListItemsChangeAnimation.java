package com.quaderia.clipchat.ui;

import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Animates list elements after the list content changed, based on the
 * captured vertical positions of the visible children.
 */
public class ListItemsChangeAnimation {

ListView listView;
Map<Long, Integer> tops = null;
int duration = 200;


public ListItemsChangeAnimation(ListView list) {
	listView = list; 
	tops = new HashMap<Long, Integer>();
	duration = 200;
}


/** Remember positions of children; call this before making the changes */
public final void captureTops(){
	
	int top =0;
	long IDPre=0; 
	int first = listView.getFirstVisiblePosition(); 
	// child indexes are relative to the first visible position
	
	for (int i = 0; i < listView.getChildCount(); ++i) {
		View child = listView.getChildAt(i);
		IDPre =  listView.getAdapter().getItemId(first +i);
		top = child.getTop();
		// Keyed by adapter item id, so ids must be stable and unique. The map is never cleared
		// here, so entries from earlier captures remain.
		tops.put(IDPre, top); 
		}
}

/** Register a listener that runs just before the new layout is drawn */
public final void registerPreDrawListener(){

	// Each call adds another listener to the view tree observer.
	listView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
	}

public interface ListItemsChangeAnimationListener { 
	public void onItemsChanged();

}
}
