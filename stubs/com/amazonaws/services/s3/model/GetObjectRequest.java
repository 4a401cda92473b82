// Stand-in for com.amazonaws.services.s3.model.GetObjectRequest (AWS Android SDK s3): a request to
// read an object; the selfie upload checks that its request is none.
package com.amazonaws.services.s3.model;

public class GetObjectRequest {
}
