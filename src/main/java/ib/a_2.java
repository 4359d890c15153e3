/*
 * Chooses body converters by type. For responses, ResponseBody gets c_2 or a_3 depending on g0_2.l
 * with Streaming. Void and Unit get converters that close the body and return no content, and any
 * other type gets null. For requests, a pass-through is returned when g0_2.h(type) is a
 * RequestBody subtype.
 */
package ib;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Streaming;

/** Handles HTTP request/response serialization */
final class a_2 extends h_2.a_2 {

    @Override
    @Nullable
    public h_2<ResponseBody, ?> d(
            Type type, Annotation[] annotations, c0_2 retrofit) {

        // Exact class comparison: a subclass or parameterized form of ResponseBody falls through
        // and yields null.
        if (type == ResponseBody.class) {
            return g0_2.l(annotations, Streaming.class)
                    ? c_2.a
                    : a_3.a;
        }
        if (type == Void.class) {
            return f_2.a;
        }
        if (a) {
            try {
                if (type == Unit.class) {
                    return e_2.a;
                }
            } catch (NoClassDefFoundError ignored) {
                // Once Unit cannot be loaded, a stays false for this instance, so later calls skip
                // the Unit check.
                a = false;
            }
        }
        return null;
    }

    @Override
    @Nullable
    public h_2<?, RequestBody> c(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, c0_2 retrofit) {

        // isAssignableFrom accepts RequestBody subclasses, unlike the exact match used for
        // responses.
        if (RequestBody.class.isAssignableFrom(g0_2.h(type))) {
            return b_2.a;
        }
        return null;
    }

    static final class c_2 implements h_2<ResponseBody, ResponseBody> {
        static final c_2 a = new c_2();

        @Override
        public ResponseBody a(ResponseBody responseBody) {
            return responseBody;
        }
    }

    static final class a_3 implements h_2<ResponseBody, ResponseBody> {
        static final a_3 a = new a_3();

        @Override
        public ResponseBody a(ResponseBody responseBody) {
            try {
                return g0_2.a(responseBody);
            } finally {
                // Closes the body whether g0_2.a returns or throws.
                responseBody.close();
            }
        }
    }

    static final class f_2 implements h_2<ResponseBody, Void> {
        static final f_2 a = new f_2();

        @Override
        public Void a(ResponseBody responseBody) {
            // The body is closed before returning, since no content is read from it.
            responseBody.close();
            return null;
        }
    }

    static final class e_2 implements h_2<ResponseBody, Unit> {
        static final e_2 a = new e_2();

        @Override
        public Unit a(ResponseBody responseBody) {
            responseBody.close();
            return Unit.INSTANCE;
        }
    }

    static final class b_2 implements h_2<RequestBody, RequestBody> {
        static final b_2 a = new b_2();

        @Override
        public RequestBody a(RequestBody requestBody) {
            return requestBody;
        }
    }

    static final class d_2 implements h_2<Object, String> {
        static final d_2 a = new d_2();

        @Override
        public String a(Object value) {
            // A null value throws NullPointerException here.
            return value.toString();
        }
    }

    private boolean a = true;
}
