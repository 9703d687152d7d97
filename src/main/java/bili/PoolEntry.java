/*
 * A plain node holding a hash, a key, a value and prev/next links.
 */
package bili;

class PoolEntry {


      int hash;

      Object key;

      Object value;

      Object prev, next;

}
