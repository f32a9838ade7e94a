/*
 * Holds static request settings and two helpers that render a parameter map either as a query
 * string or as JSON, using the Gson instance from ServiceLocator.
 */
package net.talveren.asdk.core.request;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.Map;

import net.talveren.asdk.core.ServiceLocator;
import com.google.gson.Gson;

public abstract class RequestUtil<T> {    
    public static boolean verbose = false;
    public static boolean strictMode = false;
    /**
     * Same order as RequestTypes.HttpMethod, so an enum ordinal indexes its name here.
     */
    public static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE"};
    
    static String baseUrl = null;    
    static Context appContext = null;        
    
    /**
     * Joins entries in the map's iteration order, so {a=1, b=x} gives "a=1&b=x", and a null or
     * empty map gives the empty string. Values are concatenated as text, so a null value becomes
     * "null".
     */
    public static String toQueryString(Map<String, Object> params) {
        String queryString = "";
        if(params != null && params.size() > 0) {
            for(Map.Entry<String, Object> entry : params.entrySet()) {
                queryString += entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Drops the trailing & left by the last entry.
            queryString = queryString.substring(0, queryString.length() - 1);
        }
        return queryString;
    }

    /**
     * A null or empty map returns null rather than "{}". MapTypeToken supplies the Map<String,
     * Object> type to Gson.
     */
    public static String toJson(Map<String, Object> params) {
        String json = null;
        Type mapType = new MapTypeToken().getType();
        if (params != null && params.size() > 0) {
            json = ServiceLocator.get(Gson.class).toJson(params, mapType);
        }
        return json;
    }
    
    public static final Map<String, Integer> CODE_MAP = new CodeMap();           
}
