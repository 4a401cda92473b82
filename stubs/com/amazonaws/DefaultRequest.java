// Stand-in for com.amazonaws.DefaultRequest (AWS Android SDK core): one HTTP request to a service,
// with its method, endpoint, resource path, headers and content, as a client's invoke sends it.
package com.amazonaws;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultRequest<T> {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpMethodName httpMethod;
    private URI endpoint;
    private String resourcePath;
    private InputStream content;
    private boolean streaming;

    /** A request for the service named [serviceName]; the stand-ins don't sign, so neither is kept. */
    public DefaultRequest(T originalRequest, String serviceName) {
    }

    public HttpMethodName getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }
}
