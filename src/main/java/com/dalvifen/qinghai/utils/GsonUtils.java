/*
 * Holds one shared Gson instance and offers a chained walker over a parsed JSON tree.
 */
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
    public static Node build(String json) {
        return new Node(JsonParser.parseString(json));
    }

    public static class Node {

        private JsonElement element;

        Node(JsonElement element) {
            this.element = element;
        }

        public Node get(String key) {
            // Each step wraps a new Node. A missing key wraps null, and the next call on that Node
            // throws NullPointerException. A value of the wrong kind makes getAsJsonObject or
            // getAsJsonArray throw IllegalStateException.
            return new Node(element.getAsJsonObject().get(key));
        }

        public Node getIndex(int index) {
            // An index outside the array throws IndexOutOfBoundsException.
            return new Node(element.getAsJsonArray().get(index));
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
