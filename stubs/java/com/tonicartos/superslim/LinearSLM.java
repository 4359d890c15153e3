// Stand-in for SuperSLiM's LinearSLM (com.tonicartos.superslim; not served): the id of the linear section manager.
package com.tonicartos.superslim;

public final class LinearSLM {
    public static final int ID = 1;

    private LinearSLM() {
    }
}
