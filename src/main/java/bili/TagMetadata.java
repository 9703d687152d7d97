/*
 * Immutable value holding a non-null TagTtl, with equality and hashing based on that ttl alone.
 */
package bili;

public final class TagMetadata extends TagBase {
  public final TagTtl tagTtl;

  public TagMetadata(TagTtl tagTtl) {
    // Rejecting null keeps equals, hashCode and toString from failing on this side.
    if (tagTtl == null) {
      throw new NullPointerException("Null tagTtl");
    }
    this.tagTtl = tagTtl;
  }

  @Override
  public TagTtl getTagTtl() {
    return this.tagTtl;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any TagBase with an equal ttl counts as equal, whatever its class.
    if (o instanceof TagBase) {
      TagBase that = (TagBase) o;
      return (this.tagTtl.equals(that.getTagTtl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Equal ttls give equal hashes: 1000003 XOR the ttl's hash.
    int h = 1;
    h *= 1000003;
    h ^= this.tagTtl.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TagMetadata{"
         + "tagTtl=" + tagTtl
         + "}";
  }

}
