// Stand-in for com.amazonaws.services.sns.model.DeleteEndpointRequest (AWS Android SDK sns): which platform endpoint to delete.
package com.amazonaws.services.sns.model;

public class DeleteEndpointRequest {
    private String endpointArn;

    public DeleteEndpointRequest() {
    }

    public String getEndpointArn() {
        return endpointArn;
    }

    public void setEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
    }
}
