/*
 * Wraps whichever response-body converter Retrofit would otherwise pick, so a body whose content
 * length is 0 converts to null and every other body goes to that converter unchanged.
 */
package com.ralsarex.services;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.Converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Skips this factory and finds the next one registered for this type, which in pushApi is
        // the Gson converter. A body of unknown length reports -1 rather than 0, so it still goes
        // to the delegate.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // an empty body yields null instead of a parse error
                if (body.contentLength() == 0) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}
