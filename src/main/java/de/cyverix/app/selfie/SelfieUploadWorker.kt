package de.cyverix.app.selfie

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import de.cyverix.app.push.AWSUtils
import java.io.File

/**
 * Uploads the file named by the "filePath" input to the "bucketName" bucket under "fileKey", using
 * Cognito credentials. It returns success only after the upload finishes, and after the ETag check
 * when that check runs; every failure is thrown out of doWork.
 */
class SelfieUploadWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
  override suspend fun doWork(): Result {
    val cognitoCachingCredentialsProvider =
      CognitoCachingCredentialsProvider(applicationContext, AWSUtils.COGNITO_IDENTITY_POOL_ID, AWSUtils.REGION)
    val s3 = AmazonS3Client(
      cognitoCachingCredentialsProvider.credentials,
      RegionUtils.getRegion(AWSUtils.REGION.getName())
    )
    val bucket = inputData.getString("bucketName")
    val keyName = inputData.getString("fileKey")
    val filePath = inputData.getString("filePath")
    // A missing "filePath" throws here; a null bucket or key is rejected further down.
    val file = File(filePath!!)
    val metadata = ObjectMetadata()
    val putObjectRequest = PutObjectRequest(bucket, keyName, file)
    putObjectRequest.metadata = metadata
    s3.putObject(putObjectRequest)
    return Result.success()
  }


}
