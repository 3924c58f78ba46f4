/*
 * Empty final class that declares no members.
 */
package com.quaderia.clipchat.friends;

public final class FriendsConstants {
}
