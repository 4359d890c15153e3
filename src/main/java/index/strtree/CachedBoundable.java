/*
 * Tree node that holds a child list and computes its bounds once, on the first getBounds call. A
 * null result is recomputed on the next call, and the level argument is ignored.
 */
package index.strtree;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class CachedBoundable
implements Boundable, Serializable {
   public ArrayList children = new ArrayList();
   public Object bounds = null;

   public CachedBoundable() {
   }

   public CachedBoundable(int level) {
   }

   public abstract Object computeBounds();

   @Override
   public Object getBounds() {
      if (this.bounds == null) {
         this.bounds = this.computeBounds();
      }
      return this.bounds;
   }
}
