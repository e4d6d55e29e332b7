package com.google.sndajson.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StringPoolTest {
	@Test
	public void equalCharactersGiveThePooledInstance() {
		StringPool pool = new StringPool();
		String first = pool.get("xnamex".toCharArray(), 1, 4);
		assertEquals("name", first);
		assertSame(first, pool.get("name".toCharArray(), 0, 4));
		// "pamo" lands in the slot that holds "name": the characters tell them apart.
		String other = pool.get("pamo".toCharArray(), 0, 4);
		assertEquals("pamo", other);
		assertSame(other, pool.get("pamo".toCharArray(), 0, 4));
	}
}
