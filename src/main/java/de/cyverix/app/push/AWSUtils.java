/*
 * Wraps the Amazon SNS client for push setup: creating topics, registering a device token as a
 * platform endpoint, subscribing it to topics and removing both again. All state is static, and
 * init must run first because it sets the Cognito credentials provider and the environment name
 * that createSNSClient and the topic-name builders read. Each SNS call builds a new client, and
 * runtime failures are logged and turned into null, false or nothing instead of being thrown. The
 * getTopicNameFor methods only build strings and make no network call.
 */
package de.cyverix.app.push;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import de.cyverix.app.common.AppConstants;

import org.apache.commons.lang3.StringUtils;

/**
 * Static Helper to use AWS SNS.
 */
public class AWSUtils {

	private static final String TAG = "MIKA-AWSUtils";
	public	static final String 	COGNITO_IDENTITY_POOL_ID 	= "YOUR_COGNITO_IDENTITY_POOL_ID";
	public static final Regions			REGION 						= Regions.EU_CENTRAL_1;
	private static final String			PLATFORM_APPLICATION_ARN 	= "YOUR_PLATFORM_APPLICATION_ARN";

    /**
     * Set by init; createSNSClient refuses to build a client while it is null.
     */
    private static CognitoCredentialsProvider credentialsProvider;
    /**
     * Set by init; before that, String.format writes it into topic names as the text null.
     */
    private static String environmentName;

    /**
     * Throws IllegalStateException before init; every public caller catches it as a
     * RuntimeException and reports failure like any SNS error. The region is the same REGION used
     * for the Cognito provider.
     */
    private static AmazonSNSClient createSNSClient()
    {
        if (credentialsProvider == null)
            throw new IllegalStateException("Call AWSUtils.init() first");

        AmazonSNSClient client = new AmazonSNSClient(credentialsProvider.getCredentials());
        client.setRegion(RegionUtils.getRegion(REGION.getName()));
		return client;
	}

	/**
	 * Returns the topic ARN, or null when SNS returns no result or any runtime failure occurs,
	 * including a missing init.
	 */
	@Nullable
	public static String createTopic(final String p_Path)
	{
		Log.v(TAG, String.format("CreateTopic('%s')", p_Path));

        try
        {
            CreateTopicResult topicResult = createSNSClient().createTopic(p_Path);
            return topicResult != null ? topicResult.getTopicArn() : null;
        }
        catch (RuntimeException ex)
        {
            Log.w(TAG, String.format("CreateTopic('%s') failed: %s", p_Path, ex.getMessage()), ex);
            return null;
        }
	}

	/**
	 * Get the name of the topic for the favorite
	 */
	public static String getTopicNameForFavorite(String raceId, String p_OwnerId)
	{
		// For example raceId 42 and owner 7 in production give AWS_TOPIC_PREFIX followed by
		// production-favorite-42-7.
		return String.format("%s%s-favorite-%s-%s", AppConstants.AWS_TOPIC_PREFIX, environmentName, raceId, p_OwnerId);
	}

	/**
	 * Get the name of the topic for the news
	 */
	public static String getTopicNameForNews(String raceId, String meetingId)
	{
		// The meeting id is written before the race id, the reverse of the parameter order: raceId
		// 5 and meetingId 9 in testing give the prefix followed by testing-news-9-5.
		return String.format("%s%s-news-%s-%s", AppConstants.AWS_TOPIC_PREFIX, environmentName, meetingId, raceId);
	}

	/**
	 * Get the name of the topic for the participant
	 */
	public static String getTopicNameForParticipant(String raceId, String participantId)
	{
		return String.format("%s%s-participant-%s-%s", AppConstants.AWS_TOPIC_PREFIX, environmentName, raceId, participantId);
	}

	/**
	 * Get the name of the topic for the paid favorite
	 */
	public static String getTopicNameForPaidFavorite(String raceId, String participantId)
	{
		return String.format("%s%s-paidfavorite-%s-%s", AppConstants.AWS_TOPIC_PREFIX, environmentName, raceId, participantId);
	}

	public static String getTopicNameForParticipantNews(String raceId, String participantId)
	{
		// As in the news topic, participantId is written before raceId.
		return String.format("%s%s-participantnews-%s-%s", AppConstants.AWS_TOPIC_PREFIX, environmentName, participantId, raceId);
	}

	/**
	 * Maps each known environment to the name used in topic names; any other constant throws, and
	 * a null env throws NullPointerException from the switch.
	 */
	private static String getEnvName(AppConstants.AppEnvironmentEnum env) {
		switch (env) {
			case TEST:
				return "testing";

			case STAGE:
				return "staging";

			case PROD:
				return "production";

			default:
				throw new UnsupportedOperationException("Could not identify environment:" + env);
		}
	}

    /**
     * Must run before any SNS call or topic-name method; calling it again replaces both static
     * values.
     */
    public static void init(Context context, AppConstants.AppEnvironmentEnum env)
    {
        credentialsProvider = new CognitoCachingCredentialsProvider(context, COGNITO_IDENTITY_POOL_ID, REGION);
        environmentName = getEnvName(env);
    }

	/**
	 * Creates a platform endpoint for the device token and returns its ARN,
	 * or null on failure.
	 *
	 * @param p_DeviceId
	 *            The device push token.
	 *
	 */
    @Nullable
	public static String  registerDeviceEndpoint(final String p_DeviceId, final String p_DeviceName)
	{
		// Only the first 50 characters of the token are logged; StringUtils.substring also
		// tolerates a null token.
		Log.v(TAG, String.format("RegisterDeviceEndpoint('%s', '%s')", StringUtils.substring(p_DeviceId, 0, 50), p_DeviceName));
        try
        {
            AmazonSNSClient snsClient = createSNSClient();
            CreatePlatformEndpointRequest req = new CreatePlatformEndpointRequest();
            req.setToken(p_DeviceId);
            req.setPlatformApplicationArn(PLATFORM_APPLICATION_ARN);
			// Custom user data is manufacturer:model, or manufacturer:model:name when a non-blank
			// device name is given.
			if (StringUtils.isBlank(p_DeviceName))
			{
				req.setCustomUserData(String.format("%s:%s", Build.MANUFACTURER, Build.MODEL));
			}
			else
			{
				req.setCustomUserData(String.format("%s:%s:%s", Build.MANUFACTURER, Build.MODEL, p_DeviceName));
			}
            CreatePlatformEndpointResult endpointResult = snsClient.createPlatformEndpoint(req);
            // The returned endpoint ARN is what subscribeTopic and unRegisterDeviceEndpoint take;
            // null means failure.
            return endpointResult != null ? endpointResult.getEndpointArn() : null;
        }
        catch (RuntimeException ex)
        {
            Log.w(TAG, String.format("RegisterDeviceEndpoint('%s', '%s') failed: %s", StringUtils.substring(p_DeviceId, 0, 50), p_DeviceName, ex.getMessage()), ex);
            return null;
        }
	}

	@Nullable
	public static String subscribeTopic(final String p_TopicArn, final String p_EndpointArn)
	{
		Log.v(TAG, String.format("SubscribeTopic('%s', '%s')", p_TopicArn, p_EndpointArn));

        try
        {
            // The application protocol delivers topic messages to the device endpoint; the
            // returned subscription ARN is what unSubscribeTopic needs.
            SubscribeResult subscribeResult = createSNSClient().subscribe(p_TopicArn, "application", p_EndpointArn);
            return subscribeResult != null ? subscribeResult.getSubscriptionArn() : null;
        }
        catch (RuntimeException ex)
        {
            Log.w(TAG, String.format("SubscribeTopic('%s', '%s') failed: %s", p_TopicArn, p_EndpointArn, ex.getMessage()), ex);
            return null;
        }
	}

	/**
	 * Failures, including a missing init, are only logged, so the caller cannot tell whether the
	 * endpoint was deleted.
	 */
	public static void unRegisterDeviceEndpoint(final String p_EndpointArn)
	{
		Log.v(TAG, String.format("UnRegisterDeviceEndpoint('%s')", p_EndpointArn));

        try
        {
            AmazonSNSClient snsClient = createSNSClient();
            DeleteEndpointRequest req = new DeleteEndpointRequest();
            req.setEndpointArn(p_EndpointArn);
            snsClient.deleteEndpoint(req);
        }
        catch (RuntimeException ex)
        {
            Log.w(TAG, String.format("UnRegisterDeviceEndpoint('%s') failed: %s", p_EndpointArn, ex.getMessage()), ex);
        }
	}

	/**
	 * Unlike the other calls, reports the outcome as a boolean: true once SNS accepted the
	 * request, false after a logged runtime failure.
	 */
	public static boolean unSubscribeTopic(final String p_SubscriptionArn)
	{
		Log.v(TAG, String.format("UnSubscribeTopic('%s')", p_SubscriptionArn));

        try
        {
            createSNSClient().unsubscribe(p_SubscriptionArn);
            return true;
        }
        catch (RuntimeException ex)
        {
            Log.w(TAG, String.format("UnSubscribeTopic('%s') failed: %s", p_SubscriptionArn, ex.getMessage()), ex);
            return false;
        }
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private AWSUtils() {

	}
}
