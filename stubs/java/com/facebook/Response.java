// Stand-in for the Facebook SDK 3 (not served): the answer to a stand-in Request; every answer is a single page.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final Request request;
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    public enum PagingDirection {
        NEXT,
        PREVIOUS
    }

    Response(Request request, GraphObject graphObject, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    public final GraphObject getGraphObject() {
        return graphObject;
    }

    public final Request getRequest() {
        return request;
    }

    /**
     * Always null; the SDK builds a next or previous page request from the answer's paging links.
     */
    public Request getRequestForPagedResults(PagingDirection direction) {
        return null;
    }
}
