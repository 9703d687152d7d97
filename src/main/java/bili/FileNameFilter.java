/*
 * Tests a File and returns Boolean true when its name passes w84.l1 against any pattern in the
 * list, and false for an empty list. Checking stops at the first pattern that passes.
 */
package bili;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FileNameFilter extends xk implements gf4 {
   public final List names;

   public FileNameFilter(List names) {
      super(1);
      this.names = names;
   }

   @Override
   public Object a(Object o) {
      File file = (File) o;
      f65.j(file, "f");
      String name = file.getName();
      List names = this.names;
      boolean matches = false;
      // An empty list returns false without iterating.
      if (!(names instanceof Collection) || !names.isEmpty()) {
         Iterator iterator = names.iterator();

         String pattern;
         do {
            if (!iterator.hasNext()) {
               return matches;
            }

            pattern = (String) iterator.next();
            f65.e(name, "name");
         } while (!w84.l1(name, pattern, false, 2));

         matches = true;
      }
      return matches;
   }
}
