// Stand-in for com.amazonaws.services.sns.model.CreatePlatformEndpointResult (AWS Android SDK sns): the ARN of the platform endpoint for the token.
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {
    private String endpointArn;

    public CreatePlatformEndpointResult() {
    }

    public String getEndpointArn() {
        return endpointArn;
    }

    public void setEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
    }
}
