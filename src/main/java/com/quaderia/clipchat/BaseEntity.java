/*
 * An empty public class that declares no members and has only the default constructor.
 */
package com.quaderia.clipchat;

public class BaseEntity {
}
