/*
 * Routes Realm's per-model operations to the generated proxy class of each of six model classes:
 * building column info, naming tables, creating proxy instances, copying or updating objects, and
 * listing expected schemas. Each dispatching method compares the given class against the six with
 * equals in the same order and throws the base class's missing-proxy exception when none matches,
 * so a subclass of a model class is not accepted. Proxies are created with no arguments, so
 * newInstance passes the realm, row, column info and excluded fields through a shared object
 * context that it sets before construction and clears afterwards.
 */
package io.realm;

import de.cyverix.app.realm.dom.AppEnvironment;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Marks this class as a Realm module; together with isDefaultModule returning true it stands for
 * the default set of model classes.
 */
@RealmModule
class SchemaModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Fixed at class load and wrapped unmodifiable, so the set handed out by getModelClasses
     * cannot be altered by callers.
     */
    public static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Sized for the six classes added below; being a HashSet, its iteration order need not
        // follow the order of these adds.
        HashSet<Class<? extends RealmModel>> set = new HashSet<Class<? extends RealmModel>>(6);
        set.add(Position.class);
        set.add(AppEnvironment.class);
        set.add(AppMeeting.class);
        set.add(PushNotificationConfig.class);
        set.add(AppSettings.class);
        set.add(Login.class);
        MODEL_CLASSES = Collections.unmodifiableSet(set);
    }

    public SchemaModuleMediator() {}

    @Override
    public final io.realm.internal.ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, io.realm.internal.OsSchemaInfo schemaInfo) {
        // The base-class check on clazz runs before dispatch here and in newInstance, while
        // getTableName and copyOrUpdate go straight to the equals chain.
        io.realm.internal.RealmProxyMediator.checkClass(clazz);

        // reading the expected schema makes sure the proxy class is initialized
        if (clazz.equals(Position.class)) {
            OsObjectSchemaInfo expectedInfo = PositionRealmProxy.expectedObjectSchemaInfo;
            return new PositionRealmProxy.PositionColumnInfo(schemaInfo);
        }
        if (clazz.equals(AppEnvironment.class)) {
            OsObjectSchemaInfo expectedInfo = AppEnvironmentRealmProxy.expectedObjectSchemaInfo;
            return new AppEnvironmentRealmProxy.AppEnvironmentColumnInfo(schemaInfo);
        }
        if (clazz.equals(AppMeeting.class)) {
            OsObjectSchemaInfo expectedInfo = AppMeetingRealmProxy.expectedObjectSchemaInfo;
            return new AppMeetingRealmProxy.AppMeetingColumnInfo(schemaInfo);
        }
        if (clazz.equals(PushNotificationConfig.class)) {
            OsObjectSchemaInfo expectedInfo = PushNotificationConfigRealmProxy.expectedObjectSchemaInfo;
            return new PushNotificationConfigRealmProxy.PushNotificationConfigColumnInfo(schemaInfo);
        }
        if (clazz.equals(AppSettings.class)) {
            OsObjectSchemaInfo expectedInfo = AppSettingsRealmProxy.expectedObjectSchemaInfo;
            return new AppSettingsRealmProxy.AppSettingsColumnInfo(schemaInfo);
        }
        if (clazz.equals(Login.class)) {
            OsObjectSchemaInfo expectedInfo = LoginRealmProxy.expectedObjectSchemaInfo;
            return new LoginRealmProxy.LoginColumnInfo(schemaInfo);
        }
        // Reached for any class outside the six, with the exception built by the base mediator
        // from clazz.
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public final String getTableName(Class<? extends RealmModel> clazz) {
        // Each returned name is the model's simple class name, e.g. Login.class yields "Login"; no
        // check on clazz precedes the chain.
        if (clazz.equals(Position.class)) {
            return "Position";
        }
        if (clazz.equals(AppEnvironment.class)) {
            return "AppEnvironment";
        }
        if (clazz.equals(AppMeeting.class)) {
            return "AppMeeting";
        }
        if (clazz.equals(PushNotificationConfig.class)) {
            return "PushNotificationConfig";
        }
        if (clazz.equals(AppSettings.class)) {
            return "AppSettings";
        }
        if (clazz.equals(Login.class)) {
            return "Login";
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public final <E extends RealmModel> E newInstance(Class<E> clazz,
                                                BaseRealm baseRealm,
                                                io.realm.internal.Row row,
                                                io.realm.internal.ColumnInfo columnInfo,
                                                List<String> excludeFields) {
        // One context object is fetched and filled before the proxy is constructed, since the
        // no-argument proxy constructors receive nothing else; the finally block clears it on
        // every exit, normal or thrown, so values from this call do not remain for the next one.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set(baseRealm, row,
                    columnInfo,
                excludeFields);
            // Done after the context is set but inside the try, so a failing check still reaches
            // the clearing finally block.
            io.realm.internal.RealmProxyMediator.checkClass(clazz);

            if (clazz.equals(Position.class)) {
                return clazz.cast(new PositionRealmProxy());
            }
            if (clazz.equals(AppEnvironment.class)) {
                return clazz.cast(new AppEnvironmentRealmProxy());
            }
            if (clazz.equals(AppMeeting.class)) {
                return clazz.cast(new AppMeetingRealmProxy());
            }
            if (clazz.equals(PushNotificationConfig.class)) {
                return clazz.cast(new PushNotificationConfigRealmProxy());
            }
            if (clazz.equals(AppSettings.class)) {
                return clazz.cast(new AppSettingsRealmProxy());
            }
            if (clazz.equals(Login.class)) {
                return clazz.cast(new LoginRealmProxy());
            }
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared unmodifiable set itself, not a copy.
        return MODEL_CLASSES;
    }

    @Override
    public final <E extends RealmModel> E copyOrUpdate(Realm realm,
                                                 E obj,
                                                 boolean update,
                                                 HashMap<RealmModel, io.realm.internal.RealmObjectProxy> cache,
                                                 Set<ImportFlag> flags) {
        // An object that is already a proxy has the proxy as its runtime class, so its superclass
        // is taken instead; e.g. a PositionRealmProxy instance resolves to Position.class, while a
        // plain Position keeps its own class. Any other class falls through to the exception.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) ((obj instanceof io.realm.internal.RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(Position.class)) {
            // Column info comes from the realm's schema on every call and is cast to the proxy's
            // own column-info type; update, cache and flags are forwarded unchanged to the proxy's
            // static copyOrUpdate.
            return clazz.cast(PositionRealmProxy.copyOrUpdate(realm, (PositionRealmProxy.PositionColumnInfo) realm.getSchema().getColumnInfo(Position.class), (Position) obj, update, cache, flags));
        }
        if (clazz.equals(AppEnvironment.class)) {
            return clazz.cast(AppEnvironmentRealmProxy.copyOrUpdate(realm, (AppEnvironmentRealmProxy.AppEnvironmentColumnInfo) realm.getSchema().getColumnInfo(AppEnvironment.class), (AppEnvironment) obj, update, cache, flags));
        }
        if (clazz.equals(AppMeeting.class)) {
            return clazz.cast(AppMeetingRealmProxy.copyOrUpdate(realm, (AppMeetingRealmProxy.AppMeetingColumnInfo) realm.getSchema().getColumnInfo(AppMeeting.class), (AppMeeting) obj, update, cache, flags));
        }
        if (clazz.equals(PushNotificationConfig.class)) {
            return clazz.cast(PushNotificationConfigRealmProxy.copyOrUpdate(realm, (PushNotificationConfigRealmProxy.PushNotificationConfigColumnInfo) realm.getSchema().getColumnInfo(PushNotificationConfig.class), (PushNotificationConfig) obj, update, cache, flags));
        }
        if (clazz.equals(AppSettings.class)) {
            return clazz.cast(AppSettingsRealmProxy.copyOrUpdate(realm, (AppSettingsRealmProxy.AppSettingsColumnInfo) realm.getSchema().getColumnInfo(AppSettings.class), (AppSettings) obj, update, cache, flags));
        }
        if (clazz.equals(Login.class)) {
            return clazz.cast(LoginRealmProxy.copyOrUpdate(realm, (LoginRealmProxy.LoginColumnInfo) realm.getSchema().getColumnInfo(Login.class), (Login) obj, update, cache, flags));
        }
        throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public final boolean isDefaultModule() {
        return true;
    }

    @Override
    public final HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap (){
        // A fresh map is built on each call, so changes a caller makes to it do not reach the
        // mediator; each value is the proxy's static expected schema.
        HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>(6);
        map.put(Position.class, PositionRealmProxy.expectedObjectSchemaInfo);
        map.put(AppEnvironment.class, AppEnvironmentRealmProxy.expectedObjectSchemaInfo);
        map.put(AppMeeting.class, AppMeetingRealmProxy.expectedObjectSchemaInfo);
        map.put(PushNotificationConfig.class, PushNotificationConfigRealmProxy.expectedObjectSchemaInfo);
        map.put(AppSettings.class, AppSettingsRealmProxy.expectedObjectSchemaInfo);
        map.put(Login.class, LoginRealmProxy.expectedObjectSchemaInfo);
        return map;
    }
}
