/*
 * Stand-in for the Wear OS data layer: the in-process implementation behind Wearable.DataApi,
 * NodeApi and MessageApi. Data items live in memory, keyed by path, on a single local node;
 * puts and deletes are delivered at once, on the caller's thread, to the running
 * WearableListenerServices; sent messages are recorded and always succeed. Results are
 * immediate PendingResults.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalWearable implements DataApi, NodeApi, MessageApi {

    static final LocalWearable INSTANCE = new LocalWearable();

    static final Node LOCAL_NODE = new Node() {
        @Override
        public String getId() {
            return "local";
        }

        @Override
        public String getDisplayName() {
            return "Local node";
        }
    };

    /** A message passed to sendMessage. */
    static final class SentMessage {
        final String nodeId;
        final String path;
        final byte[] data;

        SentMessage(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }

    private final Map<String, DataItem> items = new LinkedHashMap<>();
    private final List<SentMessage> sentMessages = new ArrayList<>();
    private final List<WearableListenerService> listeners = new CopyOnWriteArrayList<>();

    private LocalWearable() {
    }

    void addListener(WearableListenerService listener) {
        listeners.add(listener);
    }

    void removeListener(WearableListenerService listener) {
        listeners.remove(listener);
    }

    /** What a phone would read from the data layer: the paths of the messages sent so far. */
    public static synchronized List<String> sentPaths() {
        List<String> paths = new ArrayList<>();
        for (SentMessage m : INSTANCE.sentMessages)
            paths.add(m.path);
        return paths;
    }

    /** Whether a data item is stored at the path. */
    public static synchronized boolean hasItem(String path) {
        return INSTANCE.items.containsKey(path);
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client,
            PutDataRequest request) {
        // The authority is always the fixed id "local", whereas the real data layer puts the
        // device's own node id there.
        final Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME)
                .authority(LOCAL_NODE.getId()).path(request.getUri().getPath()).build();
        final byte[] data = request.getData();
        final DataItem item = new DataItem() {
            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public byte[] getData() {
                return data;
            }
        };
        synchronized (this) {
            items.put(uri.getPath(), item);
        }
        // Listeners run at once, on the caller's thread, for every put, even when the bytes are
        // unchanged; the real data layer delivers onDataChanged asynchronously and only for actual
        // changes.
        notifyListeners(Collections.singletonList(event(DataEvent.TYPE_CHANGED, item)));
        return PendingResults.immediatePendingResult((DataItemResult) new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
        List<DataEvent> events = new ArrayList<>();
        String host = uri.getHost();
        if (host == null || host.isEmpty() || host.equals(LOCAL_NODE.getId())) {
            DataItem removed;
            synchronized (this) {
                removed = items.remove(uri.getPath());
            }
            if (removed != null) {
                events.add(event(DataEvent.TYPE_DELETED, removed));
            }
        }
        notifyListeners(events);
        final int deleted = events.size();
        return PendingResults.immediatePendingResult(
                (DeleteDataItemsResult) new DeleteDataItemsResult() {
                    @Override
                    public int getNumDeleted() {
                        return deleted;
                    }

                    @Override
                    public Status getStatus() {
                        return Status.RESULT_SUCCESS;
                    }
                });
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(
                (GetConnectedNodesResult) new GetConnectedNodesResult() {
                    @Override
                    public List<Node> getNodes() {
                        // Only the local node is listed, whereas the real NodeApi lists the
                        // connected remote nodes and leaves out the local one.
                        return Collections.singletonList(LOCAL_NODE);
                    }

                    @Override
                    public Status getStatus() {
                        return Status.RESULT_SUCCESS;
                    }
                });
    }

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        final int requestId;
        synchronized (this) {
            // Every message is recorded and succeeds whatever the nodeId, where the real
            // MessageApi fails for a node that is not connected.
            sentMessages.add(new SentMessage(nodeId, path, data));
            requestId = sentMessages.size();
        }
        return PendingResults.immediatePendingResult((SendMessageResult) new SendMessageResult() {
            @Override
            public int getRequestId() {
                return requestId;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    private void notifyListeners(List<DataEvent> events) {
        if (events.isEmpty()) {
            return;
        }
        for (WearableListenerService listener : listeners) {
            listener.onDataChanged(new DataEventBuffer(events));
        }
    }

    private static DataEvent event(final int type, final DataItem item) {
        return new DataEvent() {
            @Override
            public int getType() {
                return type;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
    }
}
