/*
 * News reply: an interface code and a list of XsdNews items, each with id, title, content, photo
 * and a nested timestamp.
 */
package com.sytero.xsdcarmanage.bean;

import java.util.List;

/**
 * 资讯
 */
public class NewsListBean {
    private static final String TAG = "NewsListBean";

    public String interfaceCode;
    public List<XsdNews> source;

    public class XsdNews{
        public String news_id;
        public String news_content;
        public String news_title;
        public String photo;
        public XsdNewsTime news_time;

        /**
         * Every date part is a String; only time is numeric.
         */
        public class XsdNewsTime{
            public String year;
            public String month;
            public String date;
            public String hours;
            public String minutes;
            public String seconds;
            public String nanos;
            public String day;
            public String timezoneOffset;
            /**
             * A long, so it can hold a full epoch-style count that an int would overflow.
             */
            public long time;
        }
    }
}
