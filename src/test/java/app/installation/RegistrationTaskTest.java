/*
 * Robolectric tests that run RegistrationTask against a real InstallationService and
 * InstallationServer. Each seeds the store, then checks the stored record, registeredId and what
 * listeners received, gathered in order in one list. The last test pins InstallationToken equality
 * and hashing.
 */
package app.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.callback.Result;
import app.core.AppInstance;
import app.store.InstallationRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTaskTest {

    final List<Result> results = new ArrayList<>();
    final InstallationServer server = new InstallationServer();

    InstallationService service(InstallationServer server) {
        InstallationService service = new InstallationService(new AppInstance(RuntimeEnvironment.getApplication()), server);
        service.addListener(results::add);
        return service;
    }

    InstallationRecord stored(InstallationService service, int status, long expiresIn) {
        long now = System.currentTimeMillis();
        // Seeds id-1 with token "old", created now and expiring expiresIn milliseconds later; -1
        // gives an already expired token.
        InstallationRecord record = new InstallationRecord("id-1", status, "old", now + expiresIn, now);
        service.store.write(record);
        return record;
    }

    InstallationToken token(int index) {
        // Fails the test if that result carried an exception instead of a token.
        assertNull(results.get(index).exception);
        return results.get(index).token;
    }

    @Test
    public void freshInstallIsRegisteredAndDelivered() {
        InstallationService service = service(server);
        new RegistrationTask(service, 0).run();
        InstallationRecord record = service.store.read();
        assertEquals(4, record.status);
        assertEquals(record.id, service.registeredId);
        assertEquals(1, results.size());
        assertEquals(new InstallationToken(record.token, record.expirationTimestamp, record.creationTimestamp), token(0));
        // The server issues tokens valid for exactly 24 hours.
        assertEquals(24 * RefreshChecker.HOUR, token(0).expirationTimestamp - token(0).creationTimestamp);
    }

    @Test
    public void goodTokenIsDeliveredAtOnceWithoutServer() {
        // A stopped server throws on any call, so a delivered result proves no server call was
        // needed.
        server.stop();
        InstallationService service = service(server);
        // Two hours left is outside the one-hour refresh window.
        InstallationRecord record = stored(service, 4, 2 * RefreshChecker.HOUR);
        new RegistrationTask(service, 1).run();
        assertEquals(1, results.size());
        assertEquals(new InstallationToken("old", record.expirationTimestamp, record.creationTimestamp), token(0));
    }

    @Test
    public void expiringTokenIsRefreshedStoredAndDelivered() throws Exception {
        InstallationService service = service(server);
        // Registering id-1 first lets refresh recognise it.
        server.register("id-1");
        // Expiry 3,599,000 ms away is within now + HOUR, so needsRefresh is true.
        stored(service, 4, RefreshChecker.HOUR - 1000);
        new RegistrationTask(service, 2).run();
        InstallationRecord record = service.store.read();
        assertNotEquals("old", record.token);
        assertEquals(record.token, token(0).token);
        assertEquals("id-1", service.registeredId);
    }

    @Test
    public void idUnknownToServerIsDroppedTellsIdListenersAndFailsWithIOException() {
        InstallationService service = service(server);
        List<String> ids = new ArrayList<>();
        service.idListeners.add(ids::add);
        // Expired and never registered with this server, so refresh returns null and refreshToken
        // yields the id-less status 2 record.
        stored(service, 4, -1);
        new RegistrationTask(service, 2).run();
        assertEquals(Collections.singletonList(null), ids);
        InstallationRecord record = service.store.read();
        assertNull(record.id);
        assertEquals(2, record.status);
        assertTrue(results.get(0).exception instanceof IOException);
    }

    @Test
    public void unreachableServerFailsAndLeavesStore() {
        server.stop();
        InstallationService service = service(server);
        // Status 3 with a stopped server: the ConnectException reaches listeners wrapped as
        // InstallationException, and the stored record is untouched.
        stored(service, 3, 0);
        new RegistrationTask(service, 2).run();
        assertTrue(results.get(0).exception instanceof InstallationException);
        InstallationRecord record = service.store.read();
        assertEquals(3, record.status);
        assertEquals("old", record.token);
    }

    @Test
    public void failedRegistrationIsRegisteredAgain() throws Exception {
        InstallationService service = service(server);
        // Status 5 marks a failed registration; the task is expected to register id-1 again.
        stored(service, 5, 0);
        new RegistrationTask(service, 2).run();
        assertEquals(4, service.store.read().status);
        assertEquals("id-1", service.registeredId);
        // A non-null refresh shows the server now knows id-1.
        assertNotEquals(null, server.refresh("id-1"));
    }

    @Test
    public void tokenEqualityNeedsAllFieldsAndHashFoldsLongs() {
        InstallationToken token = new InstallationToken("t", 4294967298L, 5);
        assertEquals(new InstallationToken("t", 4294967298L, 5), token);
        assertNotEquals(new InstallationToken("u", 4294967298L, 5), token);
        assertNotEquals(new InstallationToken("t", 2, 5), token);
        assertNotEquals(new InstallationToken("t", 4294967298L, 6), token);
        // Each long folds as its high 32 bits XOR its low 32 bits. 4294967298 is 2^32 + 2, giving
        // 1 ^ 2 = 3, and 5 stays 5.
        assertEquals(((1000003 ^ "t".hashCode()) * 1000003 ^ 3) * 1000003 ^ 5, token.hashCode());
    }
}
