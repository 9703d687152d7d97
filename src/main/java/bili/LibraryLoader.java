/*
 * Declares one method that loads a native library by name, possibly throwing UnsatisfiedLinkError
 * or SecurityException.
 */
package bili;

public interface LibraryLoader {
  void loadLibrary(String libraryName) throws UnsatisfiedLinkError, SecurityException;
}
