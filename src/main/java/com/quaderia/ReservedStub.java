/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.quaderia;

public final class ReservedStub {
}
