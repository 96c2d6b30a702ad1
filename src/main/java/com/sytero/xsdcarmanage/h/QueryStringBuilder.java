/*
 * Joins map entries into key=value pairs separated by &, in the map's iteration order and without
 * URL encoding; for example {a=1, b=x} gives a=1&b=x.
 */
package com.sytero.xsdcarmanage.h;

import java.util.Map;

public class QueryStringBuilder {

    public static String buildQuery(Map<String ,Object> params){

        if (params == null){
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String ,Object> ent : params.entrySet()){
            sb.append(ent.getKey()).append("=").append(ent.getValue());
            sb.append("&");
        }
        String queryString = sb.toString();

        if(queryString.endsWith("&")){
            // Drops the single & left after the last pair; an empty map yields "".
            queryString = queryString.substring(0, queryString.length() -1);
        }

        return  queryString;
    }

}
