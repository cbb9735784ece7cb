/*
 * Stand-in for org.jpos.space.TransientSpace of the old jPOS (1.x), which jPOS 2.1.9 no longer has.
 * It hands on to jPOS 2.1.9's own default space (a TSpace, one per JVM), so out/in/rd on the
 * returned Space behave as before: FIFO per key, in(key, timeout) waits and answers null on timeout.
 */
package org.jpos.space;

public class TransientSpace {

	public static Space getSpace() {
		return SpaceFactory.getSpace();
	}
}
