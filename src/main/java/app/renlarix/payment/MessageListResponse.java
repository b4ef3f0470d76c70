/*
 * Wraps the server message list; the getter returns a copy and throws if the list is null.
 */
package app.renlarix.payment;

import java.util.ArrayList;
import java.util.List;

public class MessageListResponse {
    private List<ServerMessage> listMeldungen;

    public MessageListResponse() {
    }
    
    public List<ServerMessage> getListMeldungen() {
    	return new ArrayList<ServerMessage>(listMeldungen);
    }
}
