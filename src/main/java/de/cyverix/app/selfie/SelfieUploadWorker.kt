/*
 * Uploads one local file to S3 as a background job, taking the bucket, key and path from the work
 * input data. doWork builds an S3 client from cached Cognito credentials, then assembles a raw PUT
 * request step by step: content length, a content type guessed from the file extension, an MD5 of
 * the file, ACL, storage class and metadata headers. The body stream is wrapped in length and
 * digest checks before the client sends it, and it is closed whatever the outcome. The MD5 is then
 * compared with the ETag S3 returns; a mismatch or client error propagates out of doWork instead
 * of returning success.
 */
package de.cyverix.app.selfie

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.amazonaws.AbortedException
import com.amazonaws.AmazonClientException
import com.amazonaws.DefaultRequest
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.event.ProgressListenerCallbackExecutor
import com.amazonaws.http.HttpMethodName
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.internal.MD5DigestCalculatingInputStream
import com.amazonaws.services.s3.internal.RepeatableFileInputStream
import com.amazonaws.services.s3.internal.S3MetadataResponseHandler
import com.amazonaws.services.s3.internal.ServiceUtils
import com.amazonaws.services.s3.model.GetObjectRequest
import com.amazonaws.services.s3.model.Grantee
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.Permission
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.PutObjectResult
import com.amazonaws.services.s3.util.Mimetypes
import com.amazonaws.util.Base64
import com.amazonaws.util.DateUtils
import com.amazonaws.util.LengthCheckInputStream
import com.amazonaws.util.Md5Utils
import com.amazonaws.util.StringUtils
import de.cyverix.app.push.AWSUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.TreeMap

class SelfieUploadWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
  override suspend fun doWork(): Result {
    // Credentials are read once from the caching provider when the client is built, so the client
    // keeps that fixed set for this run, in the configured region.
    val cognitoCachingCredentialsProvider =
      CognitoCachingCredentialsProvider(applicationContext, AWSUtils.COGNITO_IDENTITY_POOL_ID, AWSUtils.REGION)
    val s3 = AmazonS3Client(
      cognitoCachingCredentialsProvider.credentials,
      RegionUtils.getRegion(AWSUtils.REGION.getName())
    )
    val bucket = inputData.getString("bucketName")
    val keyName = inputData.getString("fileKey")
    val filePath = inputData.getString("filePath")
    // filePath must be present in the input data; a missing value throws here, before any network
    // work starts.
    val file = File(filePath!!)
    val metadata = ObjectMetadata()
    val putObjectRequest = PutObjectRequest(file, bucket, keyName)
    putObjectRequest.metadata = metadata
    val bucketName = putObjectRequest.bucketName
    val key = putObjectRequest.key
    var input = putObjectRequest.inputStream
    var md5DigestStream: MD5DigestCalculatingInputStream? = null
    val progressListenerCallbackExecutor = ProgressListenerCallbackExecutor.wrapListener(null)
    // The request only echoes the bucket and key given above, so a missing "bucketName" or
    // "fileKey" input fails here with IllegalArgumentException.
    if (bucketName == null) throw IllegalArgumentException("The bucket name parameter must be specified when uploading an object")
    if (key == null) throw IllegalArgumentException("The key parameter must be specified when uploading an object")
    val serviceUtilsLog = ServiceUtils.log
    // Setting the system property, to any value, turns off every MD5 step below: computing the
    // file hash, wrapping the stream in a digest and comparing with the ETag.
    var skipContentMd5 =
      System.getProperty("com.amazonaws.services.s3.disableGetObjectMD5Validation") != null
    if (!skipContentMd5 && (putObjectRequest as Any) !is GetObjectRequest) {
      if (metadata != null) {
        // A server-side encryption header also disables the MD5 check.
        val serverSideEncryption = metadata.rawMetadata["x-amz-server-side-encryption"]
        if (serverSideEncryption != null) {
          skipContentMd5 = true
        }
      }
    }
    if (file != null) {
      val contentLength = file.length()
      // Storing the length as a Long is what later selects the length-checked branch instead of
      // measuring or buffering the stream.
      metadata.rawMetadata["Content-Length"] = contentLength
      val calculateMd5 = metadata.rawMetadata["Content-MD5"] == null

      // No content type specified? Try to determine it.
      if (metadata.rawMetadata["Content-Type"] == null) {
        // The shared Mimetypes instance is created lazily under a lock on its class, so concurrent
        // workers build it only once; its mapping table is logged only at debug level.
        val mimetypes = synchronized(Mimetypes::class.java) {
          if (Mimetypes.mimetypes == null) {
            Mimetypes.mimetypes = Mimetypes()
            if (Mimetypes.log.isDebugEnabled()) {
              val extensionMap = Mimetypes.mimetypes.extensionToMimetypeMap
              for (extension in extensionMap.keys) {
                Mimetypes.log.debug("Setting mime type for extension '" + extension + "' to '" + extensionMap[extension] + "'")
              }
            }
          }
          Mimetypes.mimetypes
        }
        val fileName = file.name
        val lastPeriodIndex = fileName.lastIndexOf(".")
        var contentType = "application/octet-stream"
        // Examples: "selfie.JPG" gives extension "jpg" after lowercasing; ".profile" has its
        // period at index 0 and "photo." has nothing after it, so both keep
        // "application/octet-stream", as does any unknown extension.
        if (lastPeriodIndex > 0 && lastPeriodIndex + 1 < fileName.length) {
          val extension = StringUtils.lowerCase(fileName.substring(lastPeriodIndex + 1))
          if (mimetypes.extensionToMimetypeMap.containsKey(extension)) {
            contentType = mimetypes.extensionToMimetypeMap[extension]!!
            if (Mimetypes.log.isDebugEnabled()) {
              Mimetypes.log.debug("Recognised extension '" + extension + "', mimetype is: '" + contentType + "'")
            }
          } else if (Mimetypes.log.isDebugEnabled()) {
            Mimetypes.log.debug("Extension '" + extension + "' is unrecognized in mime type listing, using default mime type: 'application/octet-stream'")
          }
        } else if (Mimetypes.log.isDebugEnabled()) {
          Mimetypes.log.debug("File name has no extension, mime type cannot be recognised for: " + fileName)
        }
        metadata.rawMetadata["Content-Type"] = contentType
      }
      // The whole file is hashed up front and sent as Content-MD5, so the digest stream further
      // down is not needed for file uploads; a hashing failure aborts the upload.
      if (calculateMd5 && !skipContentMd5) try {
        val contentMd5 = Md5Utils.md5AsBase64(file)
        if (contentMd5 == null) {
          metadata.rawMetadata.remove("Content-MD5")
        } else {
          metadata.rawMetadata["Content-MD5"] = contentMd5
        }
      } catch (e: Exception) {
        throw AmazonClientException("Unable to calculate MD5 hash: " + e.message, e)
      }
      try {
        // A repeatable file stream replaces the request's own stream so the body can be reset and
        // read again.
        input = RepeatableFileInputStream(file)
      } catch (e: FileNotFoundException) {
        throw AmazonClientException("Unable to find file to upload", e)
      }
    }
    val request = DefaultRequest<PutObjectRequest>(putObjectRequest, "Amazon S3")
    request.httpMethod = HttpMethodName.PUT
    // The endpoint and resource path are resolved from the bucket and key before any headers are
    // added.
    s3.resolveRequestEndpoint(request, bucketName, key, null)
    val accessControlList = putObjectRequest.accessControlList
    if (accessControlList != null) {
      val grantsCopy = accessControlList.grantSet
      val grantCopy = accessControlList.grantList
      if (grantsCopy != null && grantCopy != null) {
        throw IllegalStateException("Both grant set and grant list cannot be null")
      }
      if (grantsCopy == null) {
        if (grantCopy == null) {
          accessControlList.grantSet = HashSet()
        } else {
          accessControlList.grantSet = HashSet(accessControlList.grantList)
          accessControlList.grantList = null
        }
      }
      // Grants are grouped by permission so that each permission produces exactly one header.
      val grantMap: MutableMap<Permission, MutableCollection<Grantee>> = HashMap()
      for (acGrant in accessControlList.grantSet) {
        if (!grantMap.containsKey(acGrant.permission)) {
          grantMap[acGrant.permission] = LinkedList()
        }
        (grantMap[acGrant.permission] as MutableCollection<Grantee>).add(acGrant.grantee)
      }
      // Walking Permission.values() emits headers in enum order; each value is a comma-separated
      // list such as type="identifier", type="identifier" for all grantees sharing that
      // permission.
      for (permission in Permission.values()) {
        if (!grantMap.containsKey(permission)) continue
        val grantees = grantMap[permission]!!
        val granteeString = StringBuilder()
        var first = true
        for (grantee in grantees) {
          if (first) {
            first = false
          } else {
            granteeString.append(", ")
          }
          granteeString.append(grantee.typeIdentifier)
            .append("=")
            .append("\"")
            .append(grantee.identifier)
            .append("\"")
        }
        request.addHeader(permission.headerName, granteeString.toString())
      }
    } else {
      val cannedAcl = putObjectRequest.cannedAcl
      if (cannedAcl != null) {
        request.addHeader("x-amz-acl", cannedAcl.toString())
      }
    }
    val storageClass = putObjectRequest.storageClass
    if (storageClass != null) {
      request.addHeader("x-amz-storage-class", storageClass)
    }

    // Populate the WebsiteRedirectLocation property in the header from
    // the put object request
    val redirectLocation = putObjectRequest.redirectLocation
    // A redirect with no body still needs a request body, so an empty stream with Content-Length 0
    // is used.
    if (redirectLocation != null) {
      request.addHeader("x-amz-website-redirect-location", redirectLocation)
      if (input == null) {
        request.addHeader("Content-Length", 0.toString())
        val content = ByteArray(0)
        input = ByteArrayInputStream(content)
      }
    }

    val contentLength = metadata.rawMetadata["Content-Length"] as Long?
    if (contentLength == null) {
      // Without a declared length the body must be measured: a stream that cannot mark is copied
      // into a 256 KiB buffer, one that can is counted and then rewound.
      if (!input!!.markSupported()) {
        AmazonS3Client.log.warn("No content length specified for stream data.  Stream contents will be buffered in memory and could result in out of memory errors.")
        var read = 0
        val byteContent = ByteArray(1024 * 256)
        var offset = 0
        var remaining = byteContent.size
        try {
          while (remaining > 0 && input.read(byteContent, offset, remaining)
              .also { read = it } != -1
          ) {
            offset += read
            remaining -= read
          }
          // One extra read detects overflow: exactly 262,144 bytes fits, but a 262,145th byte
          // makes this read return data and the upload fails.
          if (input.read() != -1) throw AmazonClientException("Input stream exceeds 256k buffer.")
          input.close()
        } catch (e: IOException) {
          throw AmazonClientException("Failed to read from inputstream", e)
        }
        input = ByteArrayInputStream(byteContent, 0, offset)
        request.addHeader("Content-Length", input.available().toString())
        request.isStreaming = true
      } else {
        var read: Int
        val byteContent = ByteArray(8192)
        var bytesRead = 0L
        // Marking before counting lets reset() rewind to the start, so the same bytes are sent
        // after being counted.
        input.mark(-1)
        try {
          while (input.read(byteContent).also { read = it } != -1) bytesRead += read.toLong()
          input.reset()
        } catch (e: IOException) {
          throw AmazonClientException("Could not calculate content length.", e)
        }
        request.addHeader("Content-Length", bytesRead.toString())
      }
    } else if (contentLength >= 0) {
      // The stream is wrapped so the bytes read are checked against the declared length, with
      // skipped bytes left out of the count.
      input =
      LengthCheckInputStream(input, contentLength, LengthCheckInputStream.EXCLUDE_SKIPPED_BYTES)
      request.addHeader("Content-Length", contentLength.toString())
    }
    // Only when no Content-MD5 was set, and hashing is enabled, is the body wrapped to compute a
    // digest while it is sent.
    if (metadata.rawMetadata["Content-MD5"] == null && !skipContentMd5) {
      md5DigestStream = MD5DigestCalculatingInputStream(input)
      input = md5DigestStream
    }
    if (metadata.rawMetadata["Content-Type"] == null) {
      metadata.rawMetadata["Content-Type"] = "application/octet-stream"
    }
    var objectMetadata: Map<String, Any> = metadata.rawMetadata
    // A case-insensitive copy lets the KMS lookups below match headers whatever their case; keys
    // differing only in case collapse into one entry.
    val insensitiveObjMetadata: MutableMap<String, Any> =
      TreeMap(String.CASE_INSENSITIVE_ORDER)
    insensitiveObjMetadata.putAll(objectMetadata)
    objectMetadata = Collections.unmodifiableMap(insensitiveObjMetadata)

    // A KMS key id is only valid together with KMS server side encryption
    val kmsKeyId = objectMetadata["x-amz-server-side-encryption-aws-kms-key-id"]
    if (kmsKeyId != null
      && ObjectMetadata.KMS_SERVER_SIDE_ENCRYPTION != objectMetadata["x-amz-server-side-encryption"]
    ) throw IllegalArgumentException("If you specify a KMS key id for server side encryption, you must also set the SSEAlgorithm to ObjectMetadata.KMS_SERVER_SIDE_ENCRYPTION")
    // Every remaining metadata entry, including Content-Length, Content-Type and Content-MD5, is
    // sent as a header with its string value.
    for (entry in objectMetadata.entries) {
      request.addHeader(entry.key, entry.value.toString())
    }

    // The expiry date, if set, is sent as an Expires header in HTTP date form, for example "Tue,
    // 04 Mar 2025 10:00:00 GMT".
    val expirationDate = DateUtils.cloneDate(metadata.httpExpiresDate)
    if (expirationDate != null) {
      request.addHeader(
        "Expires",
        (DateUtils.getSimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z").get()
              as SimpleDateFormat).format(expirationDate)
      )
    }
    val userMetadata = metadata.userMetadata
    if (userMetadata != null) {
      // User metadata keys and values are trimmed of spaces and control characters, prefixed with
      // "x-amz-meta-", and a key of "x-amz-tagging" is skipped.
      for ((key1, value) in userMetadata.entries) {
        var header = key1
        var headerValue = value
        if (key1 != null) header = key1.trim { it <= ' ' }
        if (value != null) headerValue = value.trim { it <= ' ' }
        if ("x-amz-tagging" != header) request.addHeader(
          "x-amz-meta-" + header,
          headerValue
        )
      }
    }

    request.content = input
    var returnedMetadata: ObjectMetadata? = null
    try {
      // The client signs and sends the request; the response handler turns the reply headers into
      // the returned metadata used for the hash check.
      returnedMetadata =
        s3.invoke(
          request, S3MetadataResponseHandler(), bucketName, key
        ) as ObjectMetadata?
    } catch (ace: AmazonClientException) {
      // A progress event is fired before a client error is rethrown, and the finally block still
      // closes the body stream.
      AmazonS3Client.fireProgressEvent(null)
      throw ace
    } finally {
      try {
        input!!.close()
      } catch (e: AbortedException) {
        // No-op
      } catch (e: Exception) {
        AmazonS3Client.log.debug(
          "Unable to cleanly close input stream: " + e.message, e
        )
      }
    }
    // The expected hash is the precomputed Content-MD5 unless the body went through the digest
    // stream, whose result then takes its place.
    var contentMd5: String? = metadata.rawMetadata["Content-MD5"] as String?
    if (md5DigestStream != null) {
      contentMd5 = Base64.encodeAsString(md5DigestStream.md5Digest)
    }

    // Check content MD5 hash
    if (returnedMetadata != null && contentMd5 != null && !skipContentMd5) {
      val clientSideHash = Base64.decode(contentMd5)
      val serverETag = returnedMetadata.rawMetadata["ETag"] as String
      // Decode the hex ETag into bytes
      val serverSideHash = ByteArray((serverETag.length + 1) / 2)
      var hexIndex = 0
      var byteIndex = 0
      while (hexIndex < serverETag.length) {
        serverSideHash[byteIndex] = Integer.parseInt(serverETag.substring(hexIndex, hexIndex + 2), 16).toByte()
        hexIndex += 2
        byteIndex++
      }
      if (!Arrays.equals(clientSideHash, serverSideHash)) {
        AmazonS3Client.fireProgressEvent(null)
        throw AmazonClientException(
          "Unable to verify integrity of data upload.  " +
            "Client calculated content hash didn't match hash calculated by Amazon S3.  " +
            "You may need to delete the data stored in Amazon S3."
        )
      }
    }
    // On success a final progress event is fired before the return values are read.
    AmazonS3Client.fireProgressEvent(null)
    // Upload result values; not used further
    PutObjectResult()
    val versionId = returnedMetadata!!.rawMetadata["x-amz-version-id"]
    val serverSideEncryption = returnedMetadata.rawMetadata["x-amz-server-side-encryption"]
    val sseAlgorithm = returnedMetadata.rawMetadata["x-amz-server-side-encryption-customer-algorithm"]
    val sseCustomerKeyMd5 = returnedMetadata.rawMetadata["x-amz-server-side-encryption-customer-key-MD5"]
    val expirationTime = DateUtils.cloneDate(returnedMetadata.expirationTime)
    val eTag = returnedMetadata.rawMetadata["ETag"]
    val requesterCharged = returnedMetadata.rawMetadata["x-amz-request-charged"]
    return Result.success()
  }


}
