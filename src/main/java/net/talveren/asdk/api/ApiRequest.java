package net.talveren.asdk.api;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.RequestBuilder;
import net.talveren.asdk.core.request.RequestTypes;
import net.talveren.asdk.core.request.ResponseDispatcher;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.request.StringResponseHandler;
import net.talveren.asdk.core.request.util.HttpMethodParser;
import net.talveren.asdk.core.util.ContextProvider;

import org.apache.http.entity.StringEntity;

/**
 * A request to the platform's REST API (paths such as "/people/@me/@self"), signed for the user.
 */
public class ApiRequest {
  /**
   * The answer of a request made for a web command: the body, or the status with "reason:body".
   */
  public interface ResultListener {
    void onSuccess(String result);

    void onFailure(int code, String message);
  }

  /** Sent as the parameter app_id when given. */
  private final String appId;

  public ApiRequest() {
    this(null);
  }

  public ApiRequest(String appId) {
    this.appId = appId;
  }

  /**
   * The method's name in any case; GET and DELETE send the parameters in the query, the others as
   * JSON. params may be null.
   */
  public void request(String path, String method, Map<String, Object> params,
      ResponseListener<String> listener) {
    // Copied so the caller's map is left unchanged and the parameters go out in key order. The
    // instance's app_id replaces any app_id the caller passed.
    Map<String, Object> all = new TreeMap<String, Object>();
    if (params != null) {
      all.putAll(params);
    }
    if (appId != null) {
      all.put("app_id", appId);
    }
    RequestTypes.HttpMethod httpMethod = HttpMethodParser.fromName(method);
    // Concatenated directly, so the base URL must end with a slash: base/ + api/rest +
    // /people/@me/@self.
    Uri.Builder url = Uri.parse(ContextProvider.getBaseUrl() + "api/rest" + path).buildUpon();
    StringEntity entity = null;
    if (httpMethod == RequestTypes.HttpMethod.GET || httpMethod == RequestTypes.HttpMethod.DELETE) {
      for (Map.Entry<String, Object> param : all.entrySet()) {
        // A null value is sent as the text "null".
        url.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
      }
    } else {
      try {
        entity = new StringEntity(ServiceLocator.get(Gson.class).toJson(all), "UTF-8");
        entity.setContentType("application/json");
      } catch (UnsupportedEncodingException e) {
        Logger.printStackTrace("ApiRequest", e);
      }
    }
    new RequestBuilder(url.toString(), httpMethod).setEntity(entity)
        .execute(new StringResponseHandler(), new ResponseDispatcher<String>(listener));
  }

  /**
   * The same request as {@link #request}.
   */
  public void send(String path, String method, Map<String, Object> params,
      ResponseListener<String> listener) {
    request(path, method, params, listener);
  }
}
