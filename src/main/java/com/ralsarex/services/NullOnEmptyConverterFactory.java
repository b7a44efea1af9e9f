package com.ralsarex.services;

import af.d0_2;

import ag.c0_2;
import ag.j_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns zero-length responses into null, so callers of PushApiInterface must accept a null result.
 */
public class NullOnEmptyConverterFactory extends j_2.a_2 {

    @Override
    public j_2<d0_2, ?> responseBodyConverter(final Type type, Annotation[] annotations, c0_2 retrofit) {
        // Passing this asks for the converter registered after this factory for the same type.
        final j_2<d0_2, ?> delegate = retrofit.d(this, type, annotations);
        return new j_2<d0_2, Object>() {
            @Override
            public Object convert(d0_2 body) {
                // an empty body yields null instead of a parse error
                if (body.a() == 0) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}
