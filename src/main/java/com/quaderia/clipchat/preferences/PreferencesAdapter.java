/*
 * Presents SettingItem rows under sticky section headers and keeps the tick state of each row in a
 * map keyed by setting key, which the activity reads on pause through isChecked. A row's header
 * index selects its title from the headers list. Clicking a tick row flips its map entry and
 * slides its tick view; the privacy policy and terms rows open TosActivity_ instead.
 */
package com.quaderia.clipchat.preferences;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.TosActivity_;

import java.util.HashMap;
import java.util.List;

/**
 * An adapter and click listener that takes a list of settings and maps each item to a
 * {@link Boolean} to signify whether or not the setting is checked.
 */
public final class PreferencesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        StickyListHeadersAdapter {

    private PreferencesActivity activity;
    private LayoutInflater inflater;
    private List<SettingItem> items;
    /**
     * Seeded from each item's checked flag; later toggles change only this map, so a duplicate key
     * keeps the value of its last item.
     */
    private HashMap<String, Boolean> checkedStates;
    private final List<String> headers;

    public PreferencesAdapter(PreferencesActivity parent, StickyListHeadersListView list,
            List<SettingItem> settings, List<String> headersList) {
        items = settings;
        headers = headersList;
        activity = parent;
        inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new HashMap<String, Boolean>();
        for (SettingItem s : settings) {
            checkedStates.put(s.key, s.checked);
        }
        list.setOnItemClickListener(this);
    }

    /**
     * headerId indexes headers, so an item with headerId 2 needs at least three headers or get
     * throws.
     */
    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_header, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.list_header))
                .setText(headers.get(items.get(position).headerId));
        return convertView;
    }

    /**
     * Rows with the same id share one header, so each section's items must be adjacent in the
     * list.
     */
    @Override
    public final long getHeaderId(int position) {
        return items.get(position).headerId;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Derived from the key's hash, so a row keeps its id when the list is rebuilt.
        return items.get(position).key.hashCode();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the view if we need to.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_settings, parent, false);
        }

        // Map the item to the view.
        SettingItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.setting_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.setting_hint)).setText(item.hint);
        ImageView tickView = (ImageView) convertView.findViewById(R.id.setting_check);
        // Visibility is set on both branches because a recycled row may come from the other kind.
        if (!item.hasTick) {
            tickView.setVisibility(View.GONE);
        } else {
            tickView.setVisibility(View.VISIBLE);
            // Checked places the tick at offset 0, unchecked shifts it right by tick_width;
            // animateTick targets the same offsets.
            if (checkedStates.get(item.key)) {
                tickView.setTranslationX(0.0f);
            } else {
                tickView.setTranslationX(activity.getResources().getDimension(R.dimen.tick_width));
            }
        }

        return convertView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem item = items.get(position);
        if (item.key.equals("pp")) {
            Intent intent = new Intent(activity, TosActivity_.class);
            intent.putExtra("TosContent", "PP");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (item.key.equals("tos")) {
            Intent intent = new Intent(activity, TosActivity_.class);
            intent.putExtra("TosContent", "TOS");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // The clicked row's tick is animated directly instead of calling notifyDataSetChanged,
            // so only this view changes.
            ImageView tickView = (ImageView) view.findViewById(R.id.setting_check);
            if (checkedStates.get(item.key)) {
                checkedStates.put(item.key, false);
                animateTick(tickView, false);
            } else {
                checkedStates.put(item.key, true);
                animateTick(tickView, true);
            }
        }
    }

    private void animateTick(final View view, boolean checked) {
        // Marks the row as transient so the list keeps it out of recycling until
        // TickAnimationListener clears the flag when the 200 ms animation ends.
        ViewCompat.setHasTransientState(view, true);
        ViewPropertyAnimator a = view.animate().setDuration(200).setListener(
                new TickAnimationListener(this, view));
        if (checked) {
            a.translationX(0.0f);
        } else {
            a.translationX(activity.getResources().getDimension(R.dimen.tick_width));
        }
    }

    /**
     * Unboxes the map value, so a key not in the item list throws NullPointerException.
     */
    public final boolean isChecked(String settingKey) {
        return checkedStates.get(settingKey);
    }

}
