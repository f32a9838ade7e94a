/*
 * Handles the response of a PeopleRequest. The ServiceLocator's JsonParser maps the body into a
 * PeopleRequest.Response, whose page numbers and GreeUser entries go to an optional
 * GreeUserListener. Both the success and failure paths record a mark on the request's performance
 * item and submit it before notifying the listener.
 */
package net.talveren.asdk.core.socialgraph.request;

import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.lib.json.core.parser.JsonParser;

import org.apache.http.HeaderIterator;

/**
 * The listener for PeopleRequest.
 */

final class PeopleRequestListener implements ResponseListener{

    PeopleRequestListener(PeopleRequest owner, PerformanceTracker monitor, PerformanceItem monitorEvent, GreeUser.GreeUserListener listener) {
        this.owner = owner;
        this.monitor = monitor;
        this.monitorEvent = monitorEvent;
        this.listener = listener;
    }

    @Override
    public void onFailure(int statusCode, HeaderIterator headers,
            String response) {
        this.monitor.recordItem(this.monitorEvent, "url_laod_error");
        this.monitor.submitItem(this.monitorEvent);
        if(listener != null)
            listener.onFailure(statusCode, headers, response);
    }

    @Override
    public void onSuccess(int statusCode, HeaderIterator headers, Object response) {
        String result = (String)response;
        if (PeopleRequest.isDebug)
            Logger.debug("PeopleRequest", "Http response:" + result);

        try {
            JsonParser jp = ServiceLocator.get(JsonParser.class);
            // Any exception from mapping, from the verbose log or from the parseInt calls below
            // lands in the catch. This includes a NumberFormatException when startIndex or
            // totalResults is missing or not numeric.
            PeopleRequest.Response iap = jp.fromJson(result, PeopleRequest.Response.class);

            if (PeopleRequest.isVerbose)
                Logger.debug("PeopleRequest", "result:" +
                        iap.startIndex + " " +
                        iap.itemsPerPage + " " +
                        iap.totalResults);

            this.monitor.recordItem(this.monitorEvent, "url_load_end");
            this.monitor.submitItem(this.monitorEvent);
            // Both counts arrive as strings and are converted here. For example, startIndex "1"
            // and totalResults "20" reach the listener as 1 and 20, with entry passed through
            // unchanged.
            if(listener != null)
                listener.onSuccess(
                        Integer.parseInt(iap.startIndex),
                        Integer.parseInt(iap.totalResults),
                        iap.entry);
        } catch (Exception e) {
            // The failure message joins the exception text and the raw body with a colon.
            this.monitor.recordItem(this.monitorEvent, "url_laod_error");
            this.monitor.submitItem(this.monitorEvent);
            if(listener != null)
                listener.onFailure(statusCode, headers, e.toString() + ":" + result);
        }
    }

    final PeopleRequest owner;
    final PerformanceTracker monitor;
    final PerformanceItem monitorEvent;
    final GreeUser.GreeUserListener listener;
}
