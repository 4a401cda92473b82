// Stand-in for com.amazonaws.services.sns.model.SubscribeResult (AWS Android SDK sns): the ARN of the subscription.
package com.amazonaws.services.sns.model;

public class SubscribeResult {
    private String subscriptionArn;

    public SubscribeResult() {
    }

    public String getSubscriptionArn() {
        return subscriptionArn;
    }

    public void setSubscriptionArn(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn;
    }
}
