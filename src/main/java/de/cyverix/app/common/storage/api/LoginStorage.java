/*
 * Declares storage of logins keyed by event key, a two-way lookup between event key and
 * participant id, and field updates for each participant.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.realm.dom.Login;

public interface LoginStorage {
    void delete(String key);

    void store(Login login);

    Login find(String eventKey);

    String getEventKey(String participantId);

    String getParticipantId(String eventKey);

    void setRaceStatus(String pid, String status);

    void setClub(String pid, String value);

    void setTutorialDisabled(String pid, boolean flag);
}
