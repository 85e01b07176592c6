/*
 * Groups layout nodes into buckets keyed by their kind and variant pair. The IntList index holds
 * the key pairs, and buckets holds one list per key at the same position, so a key's position in
 * index is also its bucket's position. add reaches the bucket through getBucket and findBucket,
 * which allocate a new bucket when the lookup returns -1. dispose returns each bucket to ListPool
 * and drops both lists, so the table cannot be used after that.
 */
package app.scene;

import app.util.Itemset;
import app.util.IntList;
import app.base.engine.util.Destroyable;
import app.base.engine.util.ListPool;

/**
 * Container of LayoutNode instances.
 *
 */
public class NodeBucketTable implements Destroyable {
    private Itemset buckets;
    private IntList index = new IntList(16, 16);
    private final int capacity;
    private boolean sorted;
    private final SceneBase owner;

    public NodeBucketTable(SceneBase owner, boolean sorted, int cap) {
        capacity = 16;
        this.owner = owner;
        this.sorted = sorted;
        index = new IntList(cap, cap);
        buckets = new Itemset(cap, cap);
    }

    @Override
    public void dispose() {
        int ne = buckets.size();
        for (int i = 0; i < ne; i++) {
            Itemset v = (Itemset) buckets.get(i);
            ListPool.release(v);
        }
        buckets = null;
        index = null;
    }

    protected int allocBucket(int kin, int indexInGroup) {
        // The new bucket's position is the index size before the add, which keeps both lists
        // aligned. For example, with 3 keys present, the new pair and its bucket both land at
        // position 3.
        int val = index.size();
        index.add(kin, indexInGroup);
        buckets.add(new Itemset(16));
        return val;
    }

    protected Itemset getBucket(int kin, int indexInGroup) {
        return findBucket(kin, indexInGroup, true);
    }

    protected Itemset findBucket(int kin, int indexInGroup, boolean doCreate) {
        // A result of -1 means the pair is not present yet, so a fresh bucket is appended for it.
        int data = index.indexOf(kin, indexInGroup, doCreate);
        if (data == -1) {
            data = allocBucket(kin, indexInGroup);
        }
        Itemset bucket = (Itemset) buckets.get(data);
        return bucket;
    }

    public void add(LayoutNode o) {
        Itemset lst = getBucket(o.getKind(), o.getVariant());
        lst.add(o);
    }
}
