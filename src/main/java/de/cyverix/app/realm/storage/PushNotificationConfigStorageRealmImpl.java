/*
 * Stores push-notification configurations in Realm and treats the topic name as the key: store
 * deletes any existing config with the same topic before inserting. Finders filter by topic,
 * meeting id, message type or status, and enums are compared by their name() strings. Status
 * changes and deletions run in explicit transactions that are cancelled on any Throwable and then
 * rethrown. On a closed Realm, methods log and return null, an empty list or nothing.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.storage.api.PushNotificationConfigStorage;
import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationConfigStatusEnum;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.log.RealmLog;

import java.util.Collections;
import java.util.List;

public class PushNotificationConfigStorageRealmImpl
    implements PushNotificationConfigStorage {

  //////////////////////////////////////
  // Fields Declarations

  private final Realm realm;

  //////////////////////////////////////
  // Constructors

  public PushNotificationConfigStorageRealmImpl(Realm realm) {
    this.realm = realm;
  }

  //////////////////////////////////////
  // Interface Implementations

  @Override
  public void store(PushNotificationConfig config) {
    if (realm.isClosed()) {
      Log.e("ACME-PRL-1471", String.format("Realm instance is closed. Failed store(%s)", config));
    } else {
      // Runs insertConfig inside one transaction, so deleting a previous config and inserting the
      // new one are committed together.
      realm.executeTransaction(realm -> insertConfig(config, realm));
    }
  }

  @Override
  public PushNotificationConfig findByTopicName(String topicName) {
    if (realm.isClosed()) {
      Log.e("ACME-PRL-1471", String.format("Realm instance is closed. Failed findByTopicName(%s)", topicName));
      return null;
    } else {
      RealmQuery<PushNotificationConfig> realmQuery = realm.where(PushNotificationConfig.class);
      realmQuery.equalTo("topicName", topicName);
      // findFirst gives null when no config has this topic, and setStatus, insertConfig and
      // deleteByTopicName rely on that to skip work.
      return (PushNotificationConfig) realmQuery.findFirst();
    }
  }

  @Override
  public List<PushNotificationConfig> findByMeetingId(String meetingId) {
    if (realm.isClosed()) {
      Log.e("ACME-PRL-1471", String.format("Realm instance is closed. Failed findByMeetingId(%s)", meetingId));
      return Collections.emptyList();
    } else {
      RealmQuery<PushNotificationConfig> realmQuery = realm.where(PushNotificationConfig.class);
      realmQuery.equalTo("meetingId", meetingId);
      return realmQuery.findAll();
    }
  }

  @Override
  public List<PushNotificationConfig> findByMeetingIdAndType(String meetingId, MessageTypeEnum messageType) {
    if (realm.isClosed()) {
      Log.e("ACME-PRL-1471",
          String.format("Realm instance is closed. Failed findByMeetingIdAndType(%s, %s)", meetingId, messageType));
      return Collections.emptyList();
    } else {
      RealmQuery<PushNotificationConfig> realmQuery = realm.where(PushNotificationConfig.class);
      realmQuery.equalTo("meetingId", meetingId);
      realmQuery.and();
      // Message type is stored as its enum name, so the value is compared by name.
      realmQuery.equalTo("messageType", messageType.name());
      return realmQuery.findAll();
    }
  }

  @Override
  public List<PushNotificationConfig> findByStatus(PushNotificationConfigStatusEnum pncse) {
    if (realm.isClosed()) {
      Log.e("ACME-PRL-1471", String.format("Realm instance is closed. Failed findByStatus(%s)", pncse));
      return Collections.emptyList();
    } else {
      RealmQuery<PushNotificationConfig> realmQuery = realm.where(PushNotificationConfig.class);
      realmQuery.equalTo("status", pncse.name());
      return realmQuery.findAll();
    }
  }

  @Override
  public List<PushNotificationConfig> findPending() {
    if (realm.isClosed()) {
      Log.e("ACME-PRL-1471", "Realm instance is closed. Failed findPending()");
      return Collections.emptyList();
    } else {
      // status is EnabledPending or DisabledPending
      RealmQuery<PushNotificationConfig> realmQuery = realm.where(PushNotificationConfig.class);
      realmQuery.equalTo("status", PushNotificationConfigStatusEnum.EnabledPending.name());
      // or() makes this match either pending status, not both.
      realmQuery.or();
      realmQuery.equalTo("status", PushNotificationConfigStatusEnum.DisabledPending.name());
      return realmQuery.findAll();
    }
  }

  @Override
  public void setStatus(String topicName, PushNotificationConfigStatusEnum newStatusEnum) {
    // Also null when the Realm is closed, so then no transaction is started and nothing changes.
    PushNotificationConfig config = findByTopicName(topicName);
    if (config != null) {
      realm.beginTransaction();
      try {
        applyStatus(config, newStatusEnum);
        realm.commitTransaction();
      } catch (Throwable e) {
        // roll back the open transaction before rethrowing
        if (realm.isInTransaction()) {
          realm.cancelTransaction();
        } else {
          RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
        }
        throw e;
      }
    }
  }

  @Override
  public void deleteIfExists(String topicName) {
    if (realm.isClosed()) {
      Log.e("ACME-PRL-1471", String.format("Realm instance is closed. Failed deleteIfExists(%s)", topicName));
      return;
    }
    // Opened before the lookup because deleteFromRealm on the managed object found there needs an
    // active write transaction.
    realm.beginTransaction();
    try {
      deleteByTopicName(topicName);
      realm.commitTransaction();
    } catch (Throwable e) {
      // roll back the open transaction before rethrowing
      if (realm.isInTransaction()) {
        realm.cancelTransaction();
      } else {
        RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
      }
      throw e;
    }
  }

  //////////////////////////////////////
  // Methods

  private static void applyStatus(PushNotificationConfig config, PushNotificationConfigStatusEnum newStatusEnum) {
    // Only valid inside a write transaction on a managed config; setStatus provides both.
    config.setStatusEnum(newStatusEnum);
  }

  private void insertConfig(PushNotificationConfig config, Realm realm) {
    // The lookup uses the field's Realm while the insert uses the parameter; store passes the same
    // instance, so both see the open transaction.
    RealmObject unexpectedExistentConfig = findByTopicName(config.getTopicName());
    if (unexpectedExistentConfig != null) {
      Log.w("ACME-PRL-1471", "Found unexpected existent PushNotificationConfig: " + unexpectedExistentConfig);
      unexpectedExistentConfig.deleteFromRealm();
    }
    realm.insert(config);
  }

  /**
   * Must run inside a write transaction; a missing topic is ignored.
   */
  private void deleteByTopicName(String topicName) {
    RealmObject config = findByTopicName(topicName);
    if (config != null) {
      config.deleteFromRealm();
    }
  }
}
