/*
 * Concrete tree with a default node capacity of 10. It supplies the center comparators that
 * buildLevels sorts by and the UnionNode type it builds. A UnionNode's bounds are the union of its
 * children's bounds, computed when first asked for.
 */
package index.strtree;

import geom.BoundingBox;

import index.SpatialIndex;

import java.util.Comparator;
import java.util.Iterator;

public class SortTileRecursiveTree
extends STRtree implements SpatialIndex {
   public static Comparator xCenterComparator = new Comparator(){

      @Override
      public int compare(Object first, Object second) {
         BoundingBox firstBounds = (BoundingBox)((Boundable)first).getBounds();
         // The center is the midpoint, so a box from minX 2 to maxX 6 sorts by 4. Equal centers
         // return 0 and keep their input order under Collections.sort.
         double firstCenter = (firstBounds.minX + firstBounds.maxX) / 2.0;
         BoundingBox secondBounds = (BoundingBox)((Boundable)second).getBounds();
         double secondCenter = (secondBounds.minX + secondBounds.maxX) / 2.0;
         if (firstCenter > secondCenter) {
            return 1;
         }
         if (firstCenter < secondCenter) {
            return -1;
         }
         return 0;
      }
   };
   public static Comparator yCenterComparator = new Comparator(){

      @Override
      public int compare(Object first, Object second) {
         BoundingBox firstBounds = (BoundingBox)((Boundable)first).getBounds();
         double firstCenter = (firstBounds.minY + firstBounds.maxY) / 2.0;
         BoundingBox secondBounds = (BoundingBox)((Boundable)second).getBounds();
         double secondCenter = (secondBounds.minY + secondBounds.maxY) / 2.0;
         if (firstCenter > secondCenter) {
            return 1;
         }
         if (firstCenter < secondCenter) {
            return -1;
         }
         return 0;
      }
   };
   /**
    * Listener instance with no behaviour, since QueryListener declares no methods.
    */
   public static QueryListener NO_OP_LISTENER = new QueryListener(){};

   public SortTileRecursiveTree() {
      this(10);
   }

   public SortTileRecursiveTree(int nodeCapacity) {
      super(nodeCapacity);
   }

   public static final class UnionNode
   extends CachedBoundable {
      public UnionNode(int level) {
         super(level);
      }

      @Override
      public Object computeBounds() {
         // Starts from a new box made from the first child's bounds and expands it by each later
         // child; with no children the result stays null.
         BoundingBox union = null;
         Iterator iterator = this.children.iterator();
         while (iterator.hasNext()) {
            Boundable boundable = (Boundable)iterator.next();
            if (union == null) {
               union = new BoundingBox((BoundingBox)boundable.getBounds());
               continue;
            }
            union.expandToInclude((BoundingBox)boundable.getBounds());
         }
         return union;
      }
   }

}
