/*
 * Leaf entry pairing an item with bounds supplied up front, which getBounds returns unchanged.
 */
package index.strtree;

import java.io.Serializable;

public class ItemBoundable
implements Boundable,
Serializable {
   public Object bounds;
   public Object item;

   public ItemBoundable(Object bounds, Object item) {
      this.bounds = bounds;
      this.item = item;
   }

   @Override
   public Object getBounds() {
      return this.bounds;
   }
}
