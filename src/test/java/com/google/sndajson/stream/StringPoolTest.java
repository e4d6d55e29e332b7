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
		assertEquals("nbme", pool.get("nbme".toCharArray(), 0, 4));
	}
}
