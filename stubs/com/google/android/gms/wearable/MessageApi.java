// Stand-in for play-services-wearable's MessageApi (not served by Maven Central): there is no
// watch, so no node is reachable and every send fails.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {
    public interface SendMessageResult extends Result {
    }

    MessageApi() {
    }

    /** Answers at once with a failed status: the node is not connected. */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final Status status = new Status(CommonStatusCodes.ERROR, "node " + nodeId + " is not connected");
        SendMessageResult result = new SendMessageResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        };
        return PendingResults.immediatePendingResult(result);
    }
}
