// Stand-in for com.amazonaws.services.sns.AmazonSNSClient (AWS Android SDK sns), whose service can't
// be reached here. The calls the app makes (topics, platform endpoints, subscriptions) change the
// SNS stand-in's state in the app's files dir (SnsLocalStore). Only Cognito credentials from the
// Cognito stand-in are accepted, as they name that files dir.
package com.amazonaws.services.sns;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoIdentityCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

public class AmazonSNSClient {
    private final SnsLocalStore store;
    private String region = "us-east-1";

    public AmazonSNSClient(AWSCredentials credentials) {
        if (!(credentials instanceof CognitoIdentityCredentials)) {
            throw new IllegalArgumentException("The SNS stand-in accepts only Cognito identity credentials");
        }
        this.store = new SnsLocalStore(((CognitoIdentityCredentials) credentials).getAccountDir());
    }

    public void setRegion(Region region) {
        if (region == null) {
            throw new IllegalArgumentException("No region provided");
        }
        this.region = region.getName();
    }

    public CreateTopicResult createTopic(String name) {
        CreateTopicResult result = new CreateTopicResult();
        result.setTopicArn(store.createTopic(region, name));
        return result;
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        CreatePlatformEndpointResult result = new CreatePlatformEndpointResult();
        result.setEndpointArn(store.createPlatformEndpoint(region, request.getPlatformApplicationArn(),
                request.getToken(), request.getCustomUserData()));
        return result;
    }

    public SubscribeResult subscribe(String topicArn, String protocol, String endpoint) {
        SubscribeResult result = new SubscribeResult();
        result.setSubscriptionArn(store.subscribe(topicArn, protocol, endpoint));
        return result;
    }

    public void unsubscribe(String subscriptionArn) {
        store.unsubscribe(subscriptionArn);
    }

    public void deleteEndpoint(DeleteEndpointRequest request) {
        store.deleteEndpoint(request.getEndpointArn());
    }
}
