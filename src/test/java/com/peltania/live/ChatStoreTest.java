/*
 * Checks the chat store through the same JSON calls that JavaScript makes. insert wraps a message
 * as a string inside an insertMessage call, query parses a string result as JSON, and each test
 * then checks results or reads ChatDao directly. The tests cover history order and paging, the
 * session list, unread counts, deletion and malformed input.
 */
package com.peltania.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ChatStoreTest extends PhoneTest {

    private void insert(String id, String sender, String receiver, long timestamp, int isRead, String extra) throws Exception {
        // The "unknown" field shows that a field Chat lacks does not stop the insert; extra must
        // hold no quotes, because it is pasted straight into the JSON.
        String message = String.format("{\"id\":\"%s\",\"senderId\":\"%s\",\"receiverId\":\"%s\",\"content\":\"hi\","
                + "\"timestamp\":%d,\"isRead\":%d,\"extra\":\"%s\",\"unknown\":1}", id, sender, receiver, timestamp, isRead, extra);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "insertMessage");
        map.put("message", message);
        // Serialising the map escapes the quotes inside message, so it travels as one string
        // value.
        phone.call(new ObjectMapper().writeValueAsString(map));
    }

    private JsonNode query(String json) throws Exception {
        // Only calls whose result is a JSON string can go through here; any other result fails the
        // cast.
        return new ObjectMapper().readTree((String) phone.call(json));
    }

    @Test
    public void historyIsTheNewestTwentyOldestFirstAndEarlierPagesCutBelowTheId() throws Exception {
        // Trace: i from 10 to 34 gives 25 read messages alternating between me and you, with
        // timestamp i, plus x1 from another peer. History keeps the newest 20, m15 to m34, oldest
        // first, and the early messages before m15 are the other five, m10 to m14.
        for (int i = 10; i < 35; i++) {
            insert("m" + i, i % 2 == 0 ? "me" : "you", i % 2 == 0 ? "you" : "me", i, 1, "");
        }
        insert("x1", "other", "me", 99, 0, "");
        JsonNode history = query("{'type':'getHistoryMessages','currentUserId':'me','targetId':'you'}");
        assertEquals(20, history.size());
        assertEquals("m15", history.get(0).get("id").asText());
        assertEquals("m34", history.get(19).get("id").asText());

        JsonNode early = query("{'type':'getEarlyMessages','currentUserId':'me','targetId':'you','messageId':'m15'}");
        assertEquals(5, early.size());
        assertEquals("m10", early.get(0).get("id").asText());
        assertEquals("m14", early.get(4).get("id").asText());
    }

    @Test
    public void sessionListGroupsByPeerWithUnreadCountAndThePeersLastExtra() throws Exception {
        insert("a1", "you", "me", 1, 0, "old");
        insert("a2", "you", "me", 2, 0, "avatar-you");
        insert("a3", "me", "you", 3, 1, "mine");
        insert("b1", "other", "me", 4, 1, "avatar-other");
        insert("c1", "me", "nobody", 5, 1, "mine");

        Map<String, JsonNode> sessions = new HashMap<>();
        // Each session is keyed by the peer, whichever side sent its latest row.
        query("{'type':'getSessionList','currentUserId':'me'}").forEach(s ->
                sessions.put(s.get("senderId").asText().equals("me") ? s.get("receiverId").asText() : s.get("senderId").asText(), s));
        assertEquals(3, sessions.size());
        // For "you" the row is the latest message, a3, but its extra comes from a2, the peer's
        // newest message, and its unread count covers a1 and a2; the stored a3 still has "mine",
        // as the last check shows.
        assertEquals("a3", sessions.get("you").get("id").asText());
        assertEquals("avatar-you", sessions.get("you").get("extra").asText());
        assertEquals(2, sessions.get("you").get("unreadCount").asInt());
        assertEquals(0, sessions.get("other").get("unreadCount").asInt());
        assertEquals("mine", sessions.get("nobody").get("extra").asText());
        assertEquals("mine", query("{'type':'getHistoryMessages','currentUserId':'me','targetId':'you'}").get(2).get("extra").asText());
    }

    @Test
    public void unreadCountsReceivedMessagesUntilTheyAreMarkedRead() throws Exception {
        insert("a1", "you", "me", 1, 0, "");
        insert("a2", "you", "me", 2, 0, "");
        insert("a3", "me", "you", 3, 0, "");
        insert("b1", "other", "me", 4, 0, "");
        // Only received messages at 0 count here: a1, a2 and b1, while a3 was sent by me. The
        // count comes back as a string.
        assertEquals("3", phone.call("{'type':'getUnreadMessagesCount','currentUserId':'me'}"));

        // Marking the "you" conversation read leaves only b1 unread, and it also sets the sent a3
        // to 1.
        phone.call("{'type':'setMessageRead','currentUserId':'me','targetId':'you'}");
        assertEquals("1", phone.call("{'type':'getUnreadMessagesCount','currentUserId':'me'}"));
        assertEquals(1, phone.app.getDaoSession().getChatDao().load("a3").getIsRead());
    }

    @Test
    public void deleteSessionRemovesBothDirectionsAndClearEmptiesTheStore() throws Exception {
        insert("a1", "you", "me", 1, 0, "");
        insert("a2", "me", "you", 2, 0, "");
        insert("b1", "other", "me", 3, 0, "");
        phone.call("{'type':'deleteSession','currentUserId':'me','targetId':'you'}");
        assertEquals(1, phone.app.getDaoSession().getChatDao().count());
        assertEquals("b1", phone.app.getDaoSession().getChatDao().loadAll().get(0).getId());

        phone.call("{'type':'clearMessages'}");
        assertEquals(0, phone.app.getDaoSession().getChatDao().count());
    }

    @Test
    public void messageThatDoesNotParseIsRejectedAndNotStored() throws Exception {
        // A failed call returns the exception object instead of throwing it.
        assertTrue(phone.call("{'type':'insertMessage','message':'{not json'}") instanceof Exception);
        assertEquals(0, phone.app.getDaoSession().getChatDao().count());
    }
}
