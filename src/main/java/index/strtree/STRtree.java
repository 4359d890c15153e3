/*
 * Bulk-loads a sort-tile-recursive spatial tree and searches it. Items wait in pendingItems until
 * build packs them bottom-up through buildLevels; the pending list is then dropped and the root
 * stays fixed, so queries belong after build. query and collectMatches both descend only into
 * children whose BoundingBox intersects the search box. query passes each hit feature to a
 * SearchVisitor's result, while collectMatches adds each hit item to a list.
 */
package index.strtree;

import feature.IndexedFeature;

import geom.BoundingBox;

import index.ItemVisitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import search.SearchVisitor;
import search.SpatialSearch;

import util.Assert;

public abstract class STRtree
implements Serializable {
   public CachedBoundable root;
   public boolean built = false;
   public ArrayList pendingItems = new ArrayList();
   public int nodeCapacity;

   public STRtree(int nodeCapacity) {
      // Capacity 1 would never shrink a level, so the recursion in buildLevels could not end.
      Assert.isTrue(nodeCapacity > 1, "Node capacity must be greater than 1");
      this.nodeCapacity = nodeCapacity;
   }

   public final CachedBoundable buildLevels(List list, int level) {
      Assert.isTrue(!list.isEmpty(), null);
      int newLevel = level + 1;
      // Only SortTileRecursiveTree instances work here; any other subclass fails this cast.
      STRtree tree = (SortTileRecursiveTree)this;
      Assert.isTrue(!list.isEmpty(), null);
      // With 25 items and capacity 10, minLeafCount is 3, sliceCount is ceil(sqrt 3) = 2 and
      // sliceCapacity is ceil(25/2) = 13, which gives x-slices of 13 and 12.
      int minLeafCount = (int)Math.ceil((double)list.size() / (double)tree.nodeCapacity);
      ArrayList sortedByX = new ArrayList(list);
      Collections.sort(sortedByX, SortTileRecursiveTree.xCenterComparator);
      int sliceCount = (int)Math.ceil(Math.sqrt(minLeafCount));
      int sliceCapacity = (int)Math.ceil((double)sortedByX.size() / (double)sliceCount);
      List[] slices = new List[sliceCount];
      Iterator iterator = sortedByX.iterator();
      for (int i = 0; i < sliceCount; ++i) {
         slices[i] = new ArrayList();
         for (int j = 0; iterator.hasNext() && j < sliceCapacity; ++j) {
            Boundable boundable = (Boundable)iterator.next();
            slices[i].add(boundable);
         }
      }
      Assert.isTrue(sliceCount > 0, null);
      ArrayList parents = new ArrayList();
      for (int i = 0; i < sliceCount; ++i) {
         List slice = slices[i];
         Assert.isTrue(!slice.isEmpty(), null);
         ArrayList nodes = new ArrayList();
         nodes.add(new SortTileRecursiveTree.UnionNode(newLevel));
         List sortedByY = new ArrayList(slice);
         Collections.sort(sortedByY, SortTileRecursiveTree.yCenterComparator);
         Iterator childIterator = sortedByY.iterator();
         while (childIterator.hasNext()) {
            Boundable child = (Boundable)childIterator.next();
            // A new node is opened once the current one is full, so slices of 13 and 12 yield
            // nodes of 10+3 and 10+2, four parents in all.
            if (((CachedBoundable)nodes.get(nodes.size() - 1)).children.size() == tree.nodeCapacity) {
               nodes.add(new SortTileRecursiveTree.UnionNode(newLevel));
            }
            CachedBoundable node = (CachedBoundable)nodes.get(nodes.size() - 1);
            // Bounds must still be uncached while children are added, or the cached union would
            // miss them.
            Assert.isTrue(node.bounds == null, null);
            node.children.add(child);
         }
         parents.addAll(nodes);
      }
      if (parents.size() == 1) {
         return (CachedBoundable)parents.get(0);
      }
      // In the example, the next call sees 4 parents, fits them into one node and returns that
      // node as the root.
      return this.buildLevels(parents, newLevel);
   }

   public void build() {
      if (this.built) {
         return;
      }
      // Starting at level -1 makes the first parents level 0; an empty tree gets an empty level-0
      // node instead.
      this.root = this.pendingItems.isEmpty() ? new SortTileRecursiveTree.UnionNode(0) : this.buildLevels(this.pendingItems, -1);
      this.pendingItems = null;
      this.built = true;
   }

   public final void query(Object searchBounds, CachedBoundable node, ItemVisitor visitor) {
      List children = node.children;
      for (int i = 0; i < children.size(); ++i) {
         Boundable child = (Boundable)children.get(i);
         // Only children are tested, so the node passed in is entered without checking its own
         // bounds.
         if (!((BoundingBox)child.getBounds()).intersects((BoundingBox)searchBounds)) continue;
         if (child instanceof CachedBoundable) {
            this.query(searchBounds, (CachedBoundable)child, visitor);
            continue;
         }
         if (child instanceof ItemBoundable) {
            Object item = ((ItemBoundable)child).item;
            // The visitor must be a SearchVisitor and every item an IndexedFeature, or these casts
            // throw.
            SearchVisitor searchVisitor = (SearchVisitor)visitor;
            IndexedFeature feature = (IndexedFeature)item;
            BoundingBox area = searchVisitor.val$area;
            SpatialSearch.Result result = searchVisitor.val$result;
            feature.collect(area, feature.first, feature.second, result);
            continue;
         }
         Assert.shouldNeverReachHere();
         throw null;
      }
   }

   public final void collectMatches(Object searchBounds, CachedBoundable node, List matches) {
      List children = node.children;
      for (int i = 0; i < children.size(); ++i) {
         Boundable child = (Boundable)children.get(i);
         if (!((BoundingBox)child.getBounds()).intersects((BoundingBox)searchBounds)) continue;
         if (child instanceof CachedBoundable) {
            this.collectMatches(searchBounds, (CachedBoundable)child, matches);
            continue;
         }
         if (child instanceof ItemBoundable) {
            matches.add(((ItemBoundable)child).item);
            continue;
         }
         Assert.shouldNeverReachHere();
         throw null;
      }
   }

   public interface QueryListener {
   }
}
