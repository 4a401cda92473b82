// Stand-in for com.amazonaws.services.sns.model.CreateTopicResult (AWS Android SDK sns): the ARN of the created (or already existing) topic.
package com.amazonaws.services.sns.model;

public class CreateTopicResult {
    private String topicArn;

    public CreateTopicResult() {
    }

    public String getTopicArn() {
        return topicArn;
    }

    public void setTopicArn(String topicArn) {
        this.topicArn = topicArn;
    }
}
