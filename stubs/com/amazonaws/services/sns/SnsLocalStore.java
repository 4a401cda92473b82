// Part of the SNS stand-in (no such class in the AWS SDK): the state of the Amazon SNS service
// stand-in, kept as properties files under <filesDir>/sns/ of the app:
//   topics/<topic name>.properties     TopicArn, and per subscription sub.<id>.Protocol / .Endpoint
//   endpoints/<endpoint id>.properties EndpointArn, Token, PlatformApplicationArn, CustomUserData
// AmazonSNSClient does its work here; the public read methods let the app's state be checked
// (forContext(context).listTopicNames() ...).
package com.amazonaws.services.sns;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;

public final class SnsLocalStore {
    /** The account id in every ARN the stand-in makes. */
    static final String ACCOUNT = "000000000000";
    /**
     * A dot is not allowed, so a FIFO topic name ending in .fifo, which SNS accepts, is rejected
     * here as an invalid topic name.
     */
    private static final Pattern TOPIC_NAME = Pattern.compile("[A-Za-z0-9_-]{1,256}");
    private static final Object LOCK = new Object();

    private final File topicsDir;
    private final File endpointsDir;

    SnsLocalStore(File filesDir) {
        File root = new File(filesDir, "sns");
        this.topicsDir = new File(root, "topics");
        this.endpointsDir = new File(root, "endpoints");
    }

    public static SnsLocalStore forContext(Context context) {
        return new SnsLocalStore(context.getFilesDir());
    }

    // ---- reading the state

    public List<String> listTopicNames() {
        synchronized (LOCK) {
            List<String> names = new ArrayList<>();
            File[] files = topicsDir.listFiles((dir, name) -> name.endsWith(".properties"));
            if (files != null) {
                for (File f : files) names.add(f.getName().substring(0, f.getName().length() - ".properties".length()));
            }
            Collections.sort(names);
            return names;
        }
    }

    /** The topic's ARN, or null when the topic doesn't exist. */
    public String getTopicArn(String topicName) {
        synchronized (LOCK) {
            File file = topicFile(topicName);
            return file.exists() ? load(file).getProperty("TopicArn") : null;
        }
    }

    /** subscription ARN → endpoint, for one topic (empty when the topic doesn't exist). */
    public Map<String, String> listSubscriptions(String topicName) {
        synchronized (LOCK) {
            Map<String, String> result = new LinkedHashMap<>();
            File file = topicFile(topicName);
            if (!file.exists()) return result;
            Properties topic = load(file);
            String topicArn = topic.getProperty("TopicArn");
            for (String key : topic.stringPropertyNames()) {
                if (key.startsWith("sub.") && key.endsWith(".Endpoint")) {
                    String id = key.substring("sub.".length(), key.length() - ".Endpoint".length());
                    result.put(topicArn + ":" + id, topic.getProperty(key));
                }
            }
            return result;
        }
    }

    public List<String> listEndpointArns() {
        synchronized (LOCK) {
            List<String> arns = new ArrayList<>();
            File[] files = endpointsDir.listFiles((dir, name) -> name.endsWith(".properties"));
            if (files != null) {
                for (File f : files) arns.add(load(f).getProperty("EndpointArn"));
            }
            Collections.sort(arns);
            return arns;
        }
    }

    /** Token, PlatformApplicationArn, CustomUserData of an endpoint; null when it doesn't exist. */
    public Map<String, String> getEndpointAttributes(String endpointArn) {
        synchronized (LOCK) {
            File file = endpointFile(endpointArn);
            if (file == null || !file.exists()) return null;
            Properties p = load(file);
            Map<String, String> result = new LinkedHashMap<>();
            for (String key : p.stringPropertyNames()) result.put(key, p.getProperty(key));
            return result;
        }
    }

    // ---- the service's work (called by AmazonSNSClient)

    /** Creating an existing topic again returns its ARN. */
    String createTopic(String region, String name) {
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            throw invalidParameter("Invalid parameter: Topic Name");
        }
        synchronized (LOCK) {
            File file = topicFile(name);
            if (file.exists()) return load(file).getProperty("TopicArn");
            Properties topic = new Properties();
            String arn = "arn:aws:sns:" + region + ":" + ACCOUNT + ":" + name;
            topic.setProperty("TopicArn", arn);
            store(file, topic);
            return arn;
        }
    }

    /** A token that already has an endpoint keeps it (its user data is updated). */
    String createPlatformEndpoint(String region, String platformApplicationArn, String token, String customUserData) {
        if (platformApplicationArn == null || platformApplicationArn.isEmpty()) {
            throw invalidParameter("Invalid parameter: PlatformApplicationArn");
        }
        if (token == null || token.trim().isEmpty()) {
            throw invalidParameter("Invalid parameter: Token");
        }
        synchronized (LOCK) {
            File[] files = endpointsDir.listFiles((dir, name) -> name.endsWith(".properties"));
            if (files != null) {
                for (File f : files) {
                    Properties p = load(f);
                    // A token already registered under the same application has its CustomUserData
                    // replaced and keeps its ARN, whereas SNS refuses such a create when the new
                    // attributes differ from the existing endpoint's.
                    if (token.equals(p.getProperty("Token")) && platformApplicationArn.equals(p.getProperty("PlatformApplicationArn"))) {
                        setOrRemove(p, "CustomUserData", customUserData);
                        store(f, p);
                        return p.getProperty("EndpointArn");
                    }
                }
            }
            String application = platformApplicationArn.substring(platformApplicationArn.lastIndexOf('/') + 1);
            String id = UUID.randomUUID().toString();
            // The platform segment is always GCM, whatever platform the application ARN names, and
            // only the application name is copied from it; SNS builds the endpoint ARN with the
            // application's own platform.
            String arn = "arn:aws:sns:" + region + ":" + ACCOUNT + ":endpoint/GCM/" + application + "/" + id;
            Properties p = new Properties();
            p.setProperty("EndpointArn", arn);
            p.setProperty("Token", token);
            p.setProperty("PlatformApplicationArn", platformApplicationArn);
            setOrRemove(p, "CustomUserData", customUserData);
            p.setProperty("Enabled", "true");
            store(new File(endpointsDir, id + ".properties"), p);
            return arn;
        }
    }

    /** Subscribing the same endpoint again returns the existing subscription's ARN. */
    String subscribe(String topicArn, String protocol, String endpoint) {
        if (protocol == null || endpoint == null) {
            throw invalidParameter("Invalid parameter: Protocol and Endpoint are required");
        }
        synchronized (LOCK) {
            File file = topicFileForArn(topicArn);
            if (!file.exists() || !topicArn.equals(load(file).getProperty("TopicArn"))) {
                throw notFound("Topic does not exist");
            }
            if ("application".equals(protocol)) {
                File ep = endpointFile(endpoint);
                if (ep == null || !ep.exists()) throw notFound("Endpoint does not exist");
            }
            Properties topic = load(file);
            for (String key : topic.stringPropertyNames()) {
                if (key.endsWith(".Endpoint") && endpoint.equals(topic.getProperty(key))) {
                    String id = key.substring("sub.".length(), key.length() - ".Endpoint".length());
                    if (protocol.equals(topic.getProperty("sub." + id + ".Protocol"))) {
                        return topicArn + ":" + id;
                    }
                }
            }
            String id = UUID.randomUUID().toString();
            topic.setProperty("sub." + id + ".Protocol", protocol);
            topic.setProperty("sub." + id + ".Endpoint", endpoint);
            store(file, topic);
            return topicArn + ":" + id;
        }
    }

    /** A subscription that is already gone is no error; an unknown topic is. */
    void unsubscribe(String subscriptionArn) {
        int cut = subscriptionArn == null ? -1 : subscriptionArn.lastIndexOf(':');
        if (cut < 0 || !subscriptionArn.startsWith("arn:aws:sns:")) {
            throw invalidParameter("Invalid parameter: SubscriptionArn Reason: An ARN must have at least 6 elements, not " + subscriptionArn);
        }
        String topicArn = subscriptionArn.substring(0, cut);
        String id = subscriptionArn.substring(cut + 1);
        synchronized (LOCK) {
            File file = topicFileForArn(topicArn);
            if (!file.exists()) throw notFound("Subscription does not exist");
            Properties topic = load(file);
            topic.remove("sub." + id + ".Protocol");
            topic.remove("sub." + id + ".Endpoint");
            store(file, topic);
        }
    }

    /** Deleting an endpoint that is gone is no error. Its subscriptions stay on their topics. */
    void deleteEndpoint(String endpointArn) {
        synchronized (LOCK) {
            File file = endpointFile(endpointArn);
            if (file == null) throw invalidParameter("Invalid parameter: EndpointArn");
            if (file.exists() && !file.delete()) {
                throw new AmazonClientException("Could not delete endpoint " + endpointArn);
            }
        }
    }

    // ---- files

    private File topicFile(String name) {
        return new File(topicsDir, name + ".properties");
    }

    private File topicFileForArn(String topicArn) {
        if (topicArn == null || !topicArn.startsWith("arn:aws:sns:")) {
            throw invalidParameter("Invalid parameter: TopicArn");
        }
        String name = topicArn.substring(topicArn.lastIndexOf(':') + 1);
        if (!TOPIC_NAME.matcher(name).matches()) throw invalidParameter("Invalid parameter: TopicArn");
        return topicFile(name);
    }

    private File endpointFile(String endpointArn) {
        if (endpointArn == null || !endpointArn.contains(":endpoint/")) return null;
        String id = endpointArn.substring(endpointArn.lastIndexOf('/') + 1);
        return id.isEmpty() ? null : new File(endpointsDir, id + ".properties");
    }

    private static void setOrRemove(Properties p, String key, String value) {
        if (value == null) p.remove(key); else p.setProperty(key, value);
    }

    private static Properties load(File file) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to read " + file, e);
        }
        return p;
    }

    private static void store(File file, Properties p) {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new AmazonClientException("Unable to create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to write " + file, e);
        }
    }

    private static AmazonServiceException invalidParameter(String message) {
        return new AmazonServiceException(message, "InvalidParameter", 400);
    }

    private static AmazonServiceException notFound(String message) {
        return new AmazonServiceException(message, "NotFound", 404);
    }
}
