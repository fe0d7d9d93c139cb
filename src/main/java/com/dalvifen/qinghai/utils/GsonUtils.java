package com.dalvifen.qinghai.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Gson 工具
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson gson() {
        return gson;
    }

    /**
     * 解析 JSON，按路径取值，例如 build(json).get("course").getIndex(0).getClassObj(CourseBean.class)
     */
    public static G build(String json) {
        return new G(JsonParser.parseString(json));
    }

    public static class G {

        private JsonElement element;

        G(JsonElement element) {
            this.element = element;
        }

        public G get(String key) {
            return new G(element.getAsJsonObject().get(key));
        }

        public G getIndex(int index) {
            return new G(element.getAsJsonArray().get(index));
        }

        public String getString() {
            return element.getAsString();
        }

        public int getInt() {
            return element.getAsInt();
        }

        public <T> T getClassObj(Class<T> classOfT) {
            return gson.fromJson(element, classOfT);
        }
    }
}
