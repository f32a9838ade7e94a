package net.talveren.asdk.core.dashboard;

import net.talveren.asdk.core.request.RequestHelper;
import net.talveren.asdk.core.util.ContextProvider;

import org.json.JSONObject;

/**
 * Sends a JSON-RPC call to the platform's JSON-RPC endpoint.
 */
final class UniversalMenuRequest {
	final void execute(JSONObject call, MenuResponseHandler handler) {
		// The call is sent whole as the POST body, and the base URL must end in a slash.
		RequestHelper.requestWithBody(ContextProvider.getBaseUrl() + "api/jsonrpc", "post", call.toString(), handler);
	}
}
