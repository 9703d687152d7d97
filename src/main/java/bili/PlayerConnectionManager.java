/*
 * Implements ITPPlayerConnection by forwarding every call to one native connection manager that
 * the instance owns. Arguments and return values pass through unchanged, except that addConnection
 * converts its nodes. The exceptions the interface declares come from the native manager, not from
 * this class.
 */
package bili;

import com.tencent.thumbplayer.api.connection.ITPPlayerConnection;
import com.tencent.thumbplayer.api.connection.TPPlayerConnectionNode;
import com.tencent.thumbplayer.core.connection.TPNativePlayerConnectionMgr;

public class PlayerConnectionManager implements ITPPlayerConnection {
    private TPNativePlayerConnectionMgr connectionMgr;
    /**
     * Each instance creates its own native manager here and never replaces it.
     */
    public PlayerConnectionManager() {
        this.connectionMgr = new TPNativePlayerConnectionMgr();
    }
    @Override
    public int activeAllConnections() throws IllegalStateException, UnsupportedOperationException {
        return this.connectionMgr.activeAllConnections();
    }

    @Override
    public int activeConnection(int connectionId) throws IllegalStateException, UnsupportedOperationException {
        return this.connectionMgr.activeConnection(connectionId);
    }

    @Override
    public int addConnection(long inputNodeHandle, TPPlayerConnectionNode inputNode, long outputNodeHandle, TPPlayerConnectionNode outputNode) throws IllegalStateException, UnsupportedOperationException {
        // The Java nodes are converted with getNativeNode before they reach the native manager;
        // the handles pass as given.
        return this.connectionMgr.addConnection(inputNodeHandle, inputNode.getNativeNode(), outputNodeHandle, outputNode.getNativeNode());
    }

    @Override
    public void deactiveAllConnections() throws IllegalStateException, UnsupportedOperationException {
        this.connectionMgr.deactiveAllConnections();
    }

    @Override
    public void deactiveConnection(int connectionHandle) throws IllegalStateException, UnsupportedOperationException {
        this.connectionMgr.deactiveConnection(connectionHandle);
    }

    @Override
    public void init() throws IllegalStateException, UnsupportedOperationException {
        this.connectionMgr.init();
    }

    @Override
    public void removeConnection(int connectionHandle) throws IllegalStateException, UnsupportedOperationException {
        this.connectionMgr.removeConnection(connectionHandle);
    }

    @Override
    public void uninit() throws UnsupportedOperationException {
        // The interface's uninit maps onto the native unInit.
        this.connectionMgr.unInit();
    }
}
