/*
 * Wires up SelectGroupFriendsActivity. It assigns the AvatarLoader and FriendsService singletons
 * before the parent's onCreate runs, then inflates the layout. Every setContentView overload finds
 * the empty view and the list, releases the loader, resets the service and calls initViews. The
 * edit menu item opens a GroupDialogFragment for the current group. The home item closes the
 * screen with a slide-back animation.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.AvatarLoader;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.friends.fragments.GroupDialogFragment;

public final class SelectGroupFriendsActivity_ extends SelectGroupFriendsActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate and setContentView, because bindViews casts
        // and uses them.
        friendsObserver = AvatarLoader.getInstance(this);
        groupStore = FriendsService.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupfriends);
    }

    private void bindViews() {
        emptyView = findViewById(R.id.groupfriends_empty);
        friendsList = ((ListView) findViewById(R.id.groupfriends_list));
        ((AvatarLoader) friendsObserver).release();
        ((FriendsService) groupStore).reset();
        initViews();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is routed to onBackPressed() by hand
        if((com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only the first press of a held key triggers onBackPressed; the key event still
            // reaches the parent.
            if(event.getRepeatCount() == 0)
                onBackPressed();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        // The parent's handling wins; the switch below runs only when the parent returns false.
        if(super.onOptionsItemSelected(menuItem))
            handled = true;
        else
        switch(menuItem.getItemId()) {
            default:
                handled = false;
                break;

            case R.id.menu_edit: 
                // Uses the group loaded in the last onResume; "GroupActions" is the tag the dialog
                // is registered under in the fragment manager.
                GroupDialogFragment.newInstance(group.getName(), group.getId()).show(getSupportFragmentManager(), "GroupActions");
                handled = true;
                break;

            case android.R.id.home: 
                finish();
                // The same slide-out pair as the parent's onBackPressed, so the up button and the
                // back key animate alike.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                handled = true;
                break;
            }
        return handled;
    }

}
