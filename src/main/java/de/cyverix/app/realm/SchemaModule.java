package de.cyverix.app.realm;

import de.cyverix.app.realm.dom.AppEnvironment;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.annotations.RealmModule;

/**
 * The model classes of the app's Realm schema.
 */
@RealmModule(classes = {Position.class, AppEnvironment.class, AppMeeting.class, PushNotificationConfig.class, AppSettings.class, Login.class})
public class SchemaModule {
}
