/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.quaderia.clipchat;

public final class Markers {
}
