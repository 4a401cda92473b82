// Stand-in for com.amazonaws.services.s3.model.PutObjectResult (AWS Android SDK s3): the result of
// storing an object; the selfie upload makes one and keeps nothing of it.
package com.amazonaws.services.s3.model;

public class PutObjectResult {
}
