/*
 * Plugs into Retrofit as a converter factory that gives every response body type a
 * ResponseConverter. The converter reads the whole body as text and checks the top-level status.
 * Only then does Gson build the requested type from the same text. A body that is not ok, or that
 * cannot be read as a JSON object, becomes a ResultException thrown from convert, carrying the raw
 * text.
 */
package com.calvilor.ingdannews.presenter.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 解析ResponseBean：status为"ok"时返回解析好的ResponseBean；其他状态抛出ResultException，
 * 异常信息就是服务器返回的原始JSON（CommentSubscriber等截取"{"到"}"再解析成ErrorStatusBean）。
 */
public class ResponseConvertFactory extends Converter.Factory {

    private final Gson gson;

    private ResponseConvertFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConvertFactory create() {
        return new ResponseConvertFactory(new Gson());
    }

    /**
     * Ignores the annotations and the retrofit argument and never returns null, so this factory
     * claims every response type. Converter factories added after it are never asked about
     * response bodies.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseConverter<>(gson, type);
    }

    static class ResponseConverter<T> implements Converter<ResponseBody, T> {

        private final Gson gson;
        private final Type type;

        ResponseConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            String json;
            // A body can be read only once, so it is buffered into a string and closed in finally,
            // even when reading fails.
            try {
                json = value.string();
            } finally {
                value.close();
            }
            // 先只看status，错误时data的格式可能不同
            String status = null;
            // Gson reports malformed input with RuntimeExceptions. Catching them leaves status
            // null, so malformed text takes the same ResultException path as a non-ok status.
            try {
                JsonElement element = new JsonParser().parse(json);
                if (element != null && element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    JsonElement s = object.get("status");
                    // Only a primitive counts. For example, {"status":{"code":1}} leaves status
                    // null and is treated as an error.
                    if (s != null && s.isJsonPrimitive()) {
                        status = s.getAsString();
                    }
                }
            } catch (RuntimeException e) {
                status = null;
            }
            // The comparison is exact and case-sensitive. "OK", an empty string and a missing
            // status all throw, with the unparsed body as the message.
            if (!"ok".equals(status)) {
                throw new ResultException(json);
            }
            // Parses the full text a second time, now into the declared type. The unchecked cast
            // relies on type being the same T that Retrofit asked this converter for.
            return gson.getAdapter((TypeToken<T>) TypeToken.get(type)).fromJson(json);
        }
    }

    /**
     * 服务器返回的状态不是"ok"，getMessage()是原始的JSON
     */
    public static class ResultException extends RuntimeException {

        /**
         * Unchecked, so convert can throw it without declaring it. The message may be any text the
         * server sent, not only JSON.
         */
        public ResultException(String json) {
            super(json);
        }
    }
}
