/*
 * Named group of friends. Its members are stored as a comma-separated name string, and a Friend
 * list is built from that string and cached on the first call to resolveFriends. setFriends
 * rewrites the list, the name string and the size together.
 */
package com.quaderia.clipchat.db;

import com.quaderia.clipchat.friends.FriendManager;

import java.util.ArrayList;
import java.util.List;

public class FriendGroup {
	private Long id;
	private String name;
	private int sortOrder;
	private int size;
	/** Comma-separated friend names. */
	private String memberNames;

	private List<Friend> friends = null;

	public FriendGroup() {
	}

	public FriendGroup(Long id, String name, int sortOrder, int size, String memberNames) {
		this.id = id;
		this.name = name;
		this.sortOrder = sortOrder;
		this.size = size;
		this.memberNames = memberNames;
	}

	final public Long getId() {
		return id;
	}

	final public void setId(Long id) {
		this.id = id;
	}

	final public String getName() {
		return name;
	}

	final public int getSortOrder() {
		return sortOrder;
	}

	final public int getSize() {
		return size;
	}

	final public String getMemberNames() {
		return memberNames;
	}

	final public List<Friend> resolveFriends(FriendManager fm) {
		// The list is built once and cached. Later calls return that same list even if fm has
		// changed, until setFriends replaces it.
		if (this.friends == null) {
			this.friends = new ArrayList<Friend>();
			if (this.memberNames == null || this.memberNames.length() == 0)
				return friends;

			// Names that fm cannot find are skipped, so the list can be shorter than size.
			// setFriends writes a trailing comma, as in "a,b,", and split drops the resulting
			// empty last element.
			for (String n : this.memberNames.split(",")) {
				Friend f = fm.getFriend(n);
				if (f != null)
					this.friends.add(f);
			}
		}
		return friends;
	}

	public final void setFriends(List<Friend> items) {
		StringBuilder sb = new StringBuilder();

		for (Friend f : items) {
			sb.append(f.getName()).append(",");
		}
		this.friends = items;
		this.memberNames = sb.toString();
		this.size = items.size();
	}
}
