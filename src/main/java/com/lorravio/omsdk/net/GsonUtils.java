/*
 * Converts between JSON text and objects with Gson, and reads a JsonElement as a String without
 * throwing. fromJson builds a fresh Gson on each call with custom deserializers for the two design
 * model types, so fields of those types are parsed by them. toJson builds its own Gson that keeps
 * null fields, leaves HTML characters unescaped and routes every String through StringTypeAdapter.
 * That adapter is registered only for writing, so reading leaves a JSON null String field as null,
 * while writing turns a null String into an empty string.
 */
package com.lorravio.omsdk.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionModelDeserializer;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementModelDeserializer;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.IOException;

/**
 * Gson解析工具类.
 */
public class GsonUtils {

    /**
     * 将JsonString转换为指定类型的实例.
     *
     * @param jsonStr JsonString
     * @param <T>     目标类型
     * @return 目标类型的实例
     */
    public static <T> T fromJson(String jsonStr, Class<T> cls) {
        // A new builder is made on every call, so no Gson instance is shared between calls or
        // threads, and each call pays the setup cost again.
        GsonBuilder builder = new GsonBuilder();
        //注册设计模型的反序列化器
        builder.registerTypeAdapter(DesignActionModel.class,
                new DesignActionModelDeserializer());
        builder.registerTypeAdapter(DesignElementModel.class,
                new DesignElementModelDeserializer());

        Gson gson = builder.create();
        // Gson returns null for a null or empty jsonStr and for the literal null; malformed JSON
        // throws JsonSyntaxException, which is not caught here.
        T instance = gson.fromJson(jsonStr, cls);
        if (instance == null) {
            LogUtil.w("instance==null: jsonStr=" + jsonStr);
        }
        return instance;
    }

    /**
     * Example: an object with name = null and id = 3 comes out as {"name":"","id":3}, and a null
     * field of another type is still written as null because of serializeNulls. Characters such as
     * < and = stay literal instead of becoming escape sequences, and a null src gives the text
     * "null".
     */
    public static String toJson(Object src) {
        //String类型字段使用自定义的适配器处理null值
        Gson gson =
                new GsonBuilder().disableHtmlEscaping().registerTypeAdapterFactory(new StringTypeAdapterFactory()).serializeNulls().create();


        return gson.toJson(src);
    }

    /**
     * 安全地将JsonElement对象转换为String: 避免ClassCastException.
     *
     * @param el Json数据元素
     */
    public static String getStringSafely(JsonElement el) {
        // el must be non-null; a JSON null, an object or an array that is not one value turns
        // into "", so use getStringOrEmpty when el may be missing.
        String result = "";
        try {
            // A number primitive comes back as its text, so 12 gives "12", and a one-element array
            // gives its single element's string.
            result = el.getAsString();
        } catch (ClassCastException | UnsupportedOperationException | IllegalStateException e) {
            // The log text says ClassCastException whatever was caught, and result stays "".
            LogUtil.e("ClassCastException: " + e);
        }
        return result;
    }

    /**
     * 安全地将JsonElement对象转换为String: 避免ClassCastException和el为null的情况.
     *
     * @param el Json数据元素
     */
    public static String getStringOrEmpty(JsonElement el) {
        // Does the same conversion as getStringSafely, but a null reference also yields "" and is
        // logged at debug level, so the result of a JsonObject.get lookup on a missing key can be
        // passed in directly.
        String result = "";
        if (el == null) {
            LogUtil.d(" el is null.");
        } else {
            try {
                result = el.getAsString();
            } catch (ClassCastException | UnsupportedOperationException | IllegalStateException e) {
                LogUtil.e("el = " + el + "; ClassCastException: " + e);
            }
        }
        return result;
    }

    /**
     * Gson asks each registered factory about every type it meets. Returning null for anything but
     * String hands those types back to Gson's other adapters, so only String values get
     * StringTypeAdapter.
     */
    public static class StringTypeAdapterFactory<T> implements TypeAdapterFactory {

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
    }

    public static class StringTypeAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // Only a JSON null becomes "". The null token must be consumed with nextNull before
            // returning, or the reader would stay on it and the next read would fail.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return readString(reader);
        }

        /**
         * 读取String类型的值.
         *
         * @param reader 取自read方法
         */
        public String readString(JsonReader reader) throws IOException {
            // nextString also accepts a number token and returns its text, so 42 reads as "42"; a
            // boolean or structural token throws IllegalStateException.
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // A null String is written either as "" or through nullValue(), depending on writer.getSerializeNulls().
            if (value == null) {
                if (writer.getSerializeNulls()) {
                    writer.value("");
                } else {
                    writer.nullValue();
                }
                return;
            }
            // Non-null values go through writeString unchanged; read and write handle null before
            // calling the public readString and writeString hooks.
            writeString(writer, value);
        }

        /**
         * 写入String类型的值.
         *
         * @param writer 取自write方法
         */
        public void writeString(JsonWriter writer, String value) throws IOException {
            writer.value(value);
        }
    }
}
