/*
 * Retrofit converter factory that handles only response types exactly equal to String; returning
 * null for any other type lets Retrofit try the next registered factory.
 */
package bd.com.etl.digitalworld2017.util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

// Lets Retrofit return response bodies as plain strings
public class StringConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if(String.class.equals(type)){
            return new Converter() {
                @Override
                public Object convert(Object value) throws IOException {
                    return readString((ResponseBody)value);
                }

                public String readString(ResponseBody body)throws IOException{
                    // string() reads the whole body into memory and closes it, so a large reply is
                    // held in full.
                    return body.string();
                }
            };
        }
        return null;
    }
}
