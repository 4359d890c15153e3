package ib;

import java.io.IOException;

import okhttp3.Request;

/** A call for making HTTP requests */
public interface b_2<T> extends Cloneable{
    
    /**
     * Redeclared so clone is public and throws no checked exception.
     */
    b_2<T> clone();

    b0_2<T> g() throws IOException;

    boolean i();

    void cancel();

    Request h();

    void y(d_2<T> callback);

}
