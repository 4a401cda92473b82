// Stand-in for com.amazonaws.http.HttpMethodName (AWS Android SDK core): the HTTP methods a request
// can use; the selfie upload sends a PUT.
package com.amazonaws.http;

public enum HttpMethodName {
    PUT
}
