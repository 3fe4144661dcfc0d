/*
 * Maps JSON responses to Java objects by reflection. parse builds the requested response class and
 * fill copies each public field from the JSON key of the same name, recursing into typed lists of
 * nested objects. Most response types are inner (non-static) classes, so each one is created with
 * the singleton as its enclosing instance. Keys that are missing or null leave the field's
 * default.
 */
package com.tormelin.netprotocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * The content server's answers. Each response class's public fields are filled from the JSON
 * fields of the same name.
 */
public class ProtocolData {
    /**
     * The singleton also serves as the enclosing instance that fill passes to inner response
     * classes.
     */
    private static final ProtocolData instance = new ProtocolData();

    public static ProtocolData getInstance() {
        return instance;
    }

    /**
     * Every response subclass inherits these fields, and getFields includes inherited public
     * fields, so resultState and errMsg are filled for each response type.
     */
    public class Response {
        public int resultState;
        public String errMsg;
    }

    /** One price option for buying chapters. */
    public class MulityWMLInfo {
        public String href;
        public String value;
        public String discount;
    }

    /** Chapter prices, balance and the auto-buy state. */
    public class Response_10111 extends Response {
        public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
        public int yBCount;
        public int status;
        public boolean isShow;
    }

    public class BookGiftInfo {
        public int id;
        public int coin;
        public int discount;
        public int leftCount;
        public String imgSrc;
        public String bigImgSrc;
    }

    /** The gift list and the user's coins. */
    public class Response_40018 extends Response {
        public ArrayList<BookGiftInfo> gifts;
        public int coin;
    }

    /** The answer to a gift send. */
    public class Response_40006 extends Response {
        public String msg;
        public int ticket;
    }

    public class Response_40026_BookInfo {
        public long bookId;
        public String bookName;
        public String authorName;
        public String restypecaption;
        public String imgUrl;
        public String readOnlineHref;
        public String introduce;
        public boolean sameAuthor;
        public String extMsg;
    }

    public class Response_40026_AdInfo {
        public String gdsId;
        public int gdsType;
        public int gdsRefresh;
        public String imgUrl;
        public String href;
    }

    /** The end page: recommended books, the book's actions and ads. */
    public class Response_40026 extends Response {
        public ArrayList<Response_40026_BookInfo> books;
        public String commentAction;
        public String rewardAction;
        public String giftAction;
        public int unReadNum;
        public ArrayList<Response_40026_AdInfo> ads;
        public boolean firstShare;
    }

    /** The answer to a user action such as the auto-buy report. */
    public class Response_7001 extends Response {
    }

    /** A chapter's text, or (NEED_BUY) that it must be bought first. */
    public class Response_Chapter extends Response {
        public int chapterCount;
        public String chapterName;
        public String content;
        public long chapterId;
        public String mainChapterId;
        public String source;
        public String audioUrl;
    }

    /**
     * Throws if the text is not a JSON object, a value cannot be read as its field's type, or the
     * class lacks a suitable constructor. Any such failure aborts the whole parse.
     */
    public <T> T parse(String json, Class<T> type) throws Exception {
        return fill(new JSONObject(json), type);
    }

    private <T> T fill(JSONObject json, Class<T> type) throws Exception {
        T object;
        // A non-static member class of ProtocolData has a hidden first constructor parameter for
        // the outer instance, so it is built with this. Any other class needs a no-argument
        // constructor.
        if (type.getEnclosingClass() == ProtocolData.class && !Modifier.isStatic(type.getModifiers())) {
            Constructor<T> constructor = type.getDeclaredConstructor(ProtocolData.class);
            object = constructor.newInstance(this);
        } else {
            object = type.getDeclaredConstructor().newInstance();
        }
        // getFields returns only public fields, including inherited ones, so private or package
        // fields are never filled.
        for (Field field : type.getFields()) {
            // Missing keys and explicit JSON nulls both leave the Java default (0, false or null).
            if (!json.has(field.getName()) || json.isNull(field.getName())) {
                continue;
            }
            Class<?> fieldType = field.getType();
            String name = field.getName();
            // Only int, long, boolean, String and ArrayList fields are set. A field of any other
            // type is skipped even if the key is present.
            if (fieldType == int.class) {
                field.setInt(object, json.getInt(name));
            } else if (fieldType == long.class) {
                field.setLong(object, json.getLong(name));
            } else if (fieldType == boolean.class) {
                field.setBoolean(object, json.getBoolean(name));
            } else if (fieldType == String.class) {
                field.set(object, json.getString(name));
            } else if (fieldType == ArrayList.class) {
                // The list's element class comes from the declared generic type, for example
                // ArrayList<BookGiftInfo> gives BookGiftInfo. String elements are read directly,
                // and any other element is filled recursively from its JSON object.
                Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                ArrayList<Object> list = new ArrayList<Object>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(item == String.class ? array.getString(i) : fill(array.getJSONObject(i), item));
                }
                field.set(object, list);
            }
        }
        return object;
    }
}
