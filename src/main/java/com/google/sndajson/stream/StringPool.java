package com.google.sndajson.stream;

/**
 * A pool of strings, useful to reduce the number of duplicate instances in
 * memory.
 */
final class StringPool {
  /**
   * Slots are picked by masking with length - 1, so the length must stay a power of two.
   */
  private final String[] pool = new String[512];

  /**
   * Returns the string in the pool if it exists, otherwise adds the string
   * to the pool and returns it.
   */
  public String get(char[] array, int start, int length) {
    int hashCode = 0;
    for (int i = start; i < start + length; i++) {
      hashCode = 31 * hashCode + array[i];
    }
    // Only the low 9 bits pick a slot, so these shifts fold high bits down to spread similar
    // strings apart.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);

    int index = hashCode & (pool.length - 1);
    String pooled = pool[index];
    // A miss or collision overwrites the slot, keeping only the latest string per slot.
    if (pooled == null || pooled.length() != length) {
      String result = new String(array, start, length);
      pool[index] = result;
      return result;
    }
    for (int i = 0; i < length; i++) {
      if (pooled.charAt(i) != array[start + i]) {
        String result = new String(array, start, length);
        pool[index] = result;
        return result;
      }
    }
    return pooled;
  }
}
