/*
 * A checked exception that carries only a message, so callers must catch it or declare it.
 */
package com.quaderia.clipchat.exceptions;

/**
 * Thrown when a media container carries a version this app cannot read.
 */
public class WrongMediaVersionException extends Exception {

	public WrongMediaVersionException(String message) {
		super(message);
	}
}
