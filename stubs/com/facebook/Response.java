/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here: the answer to a Graph
 * request, its object or its error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? "error: " + error.getErrorMessage()
				: "graphObject: " + (graphObject == null ? null : graphObject.getInnerJSONObject())) + "}";
	}
}
