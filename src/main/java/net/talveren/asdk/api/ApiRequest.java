package net.talveren.asdk.api;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.request.RequestBuilder;
import net.talveren.asdk.core.request.RequestTypes;
import net.talveren.asdk.core.request.ResponseHandler2;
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
   * The method's name in any case; GET sends the parameters in the query, the others as JSON.
   */
  public void request(String path, String method, Map<String, Object> params,
      ResponseListener<String> listener) {
    RequestTypes.HttpMethod httpMethod = HttpMethodParser.fromName(method);
    Uri.Builder url = Uri.parse(ContextProvider.getBaseUrl() + "api/rest" + path).buildUpon();
    StringEntity entity = null;
    if (params != null && httpMethod == RequestTypes.HttpMethod.GET) {
      for (Map.Entry<String, Object> param : params.entrySet()) {
        url.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
      }
    } else if (params != null) {
      try {
        entity = new StringEntity(ServiceLocator.get(Gson.class).toJson(params), "UTF-8");
        entity.setContentType("application/json");
      } catch (UnsupportedEncodingException e) {
        Logger.printStackTrace("ApiRequest", e);
      }
    }
    new RequestBuilder(url.toString(), httpMethod).setEntity(entity)
        .execute(new StringResponseHandler(), new ResponseHandler2<String>(listener));
  }
}
