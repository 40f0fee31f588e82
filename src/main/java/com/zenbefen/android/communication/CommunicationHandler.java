/*
 * Moves connection state, server responses, delays, URL changes, sensor readings and transport
 * events onto the thread of this Handler's Looper, then dispatches each one to the matching
 * CommunicationService callback. Each send method packs its arguments into a Message keyed by an
 * integer code, and handleMessage switches on that same code, so a sender and its case must keep
 * the same number. Sensor readings and transport events travel in small pooled holder objects. A
 * holder is taken from a concurrent queue when sent and returned to it after dispatch. Most
 * dispatches are wrapped so that a failing callback is logged instead of propagating to the
 * Looper.
 */
package com.zenbefen.android.communication;

import android.os.Handler;
import android.os.Message;

import app.resources.AppLog;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handler class that gets responses from the server and send them to service.
 *
 */
@SuppressWarnings("WeakerAccess")
public final class CommunicationHandler extends Handler {

    /**
     * Receives every dispatched message; handleMessage also writes its serverUrl field directly.
     */
    private final CommunicationService service;

    /**
     * Uses Handler's no-argument constructor, so messages are delivered on the Looper of the
     * thread that creates this object, and that thread must have a Looper.
     */
    CommunicationHandler(CommunicationService service) {
        this.service = service;
    }

    void sendConnectionState(boolean isWorking) {
        // The flag is encoded in arg1 as 1 or 0, and case 13 decodes it by comparing with 1.
        sendMessage(obtainMessage(13, isWorking ? 1 : 0, 0));
    }

    void sendResponse(int msgId, Response response) {
        // msgId rides in arg1 and the response in obj; case 11 casts obj back to Response.
        sendMessage(obtainMessage(11, msgId, 0, response));
    }

    void sendResponseWithBody(int msgId, ResponseWithBody response) {
        sendMessage(obtainMessage(12, msgId, 0, response));
    }

    void sendDelay(int delay) {
        // Only arg1 carries the delay; arg2 is set to -1 and handleMessage never reads it.
        sendMessage(obtainMessage(14, delay, -1));
    }

    void sendServerUrl(String serverUrl) {
        sendMessage(obtainMessage(50, serverUrl));
    }

    void sendSensorValue(WidgetType type, String value) {
        // The holder comes from the SensorMessage pool and is handed back in case 41 after
        // dispatch, so a reading allocates nothing once the pool has spare objects.
        sendMessage(obtainMessage(41, SensorMessage.obtain(type, value)));
    }

    void sendTransportEvent(int transportType, int start, int quitReason) {
        // start and quitReason are stored in the holder's first and second fields, and case 0
        // passes them on in that order.
        sendMessage(obtainMessage(0, TransportEventMessage.obtain(transportType, start, quitReason)));
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes without a case fall to the default branch and are dropped without any log.
        switch (msg.what) {
            case 13: {
                try {
                    // Exceptions from the service are logged under the tag ServerService so one
                    // failing callback does not stop the message loop.
                    service.onConnectionChange(msg.arg1 == 1);
                } catch (Exception e) {
                    AppLog.error("ServerService", "CONNECTION_CHANGE", e);
                }
                break;
            }
            case 10: {
                Object object = msg.obj;
                ServerResponse serverResponse = (ServerResponse) object;
                try {
                    service.onServerResponse(serverResponse);
                } catch (Exception e) {
                    AppLog.error("ServerService", "SERVER_RESPONSE", e);
                }
                break;
            }
            case 11: {
                Object object = msg.obj;
                Response response = (Response) object;
                try {
                    service.onResponse(msg.arg1, response);
                } catch (Exception e) {
                    AppLog.error("ServerService", "READ_RESPONSE", e);
                }
                break;
            }
            case 12: {
                Object object = msg.obj;
                ResponseWithBody response = (ResponseWithBody) object;
                try {
                    service.onResponseWithBody(msg.arg1, response);
                } catch (Exception e) {
                    AppLog.error("ServerService", "READ_MESSAGE", e);
                }
                break;
            }
            case 15: {
                // Unlike the response cases, exceptions here and in cases 14, 50 and 41 are not
                // caught and propagate out of handleMessage.
                service.handleServerAction((ServerAction) msg.obj);
                break;
            }
            case 14: {
                int delay = msg.arg1;
                service.handleDelay(delay);
                break;
            }
            case 50: {
                Object object = msg.obj;
                // A null obj leaves the current URL untouched; otherwise the field is set before
                // onServerUrlChanged runs, so the callback sees the new value.
                if (object != null) {
                    service.serverUrl = object.toString();
                    service.onServerUrlChanged();
                }
                break;
            }
            case 41: {
                Object object = msg.obj;
                // The instanceof check also rejects a null obj. The holder is recycled right after
                // onSensorValue returns, so the service must copy type and value rather than keep
                // the object.
                if (object instanceof SensorMessage) {
                    SensorMessage data = (SensorMessage) object;
                    service.onSensorValue(data.type, data.value);
                    data.recycle();
                }
                break;
            }
            case 0: {
                Object object = msg.obj;
                if (object instanceof TransportEventMessage) {
                    TransportEventMessage data = (TransportEventMessage) object;
                    try {
                        service.onTransportEvent(data.kind, data.first, data.second);
                    } catch (Exception e) {
                        AppLog.error("ServerService", "TransportEvent", e);
                    }
                    // Recycling happens after the try block, so the holder goes back to the pool
                    // even when onTransportEvent throws.
                    data.recycle();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Reusable carrier for three ints. obtain and recycle bracket each use, and the pool queue
     * allows concurrent poll and offer.
     */
    private static final class TransportEventMessage {
        private static final AbstractQueue<TransportEventMessage> sPoll = new ConcurrentLinkedQueue<>();

        int kind;
        int first;
        int second;

        private TransportEventMessage(int kind, int code, int quitReason) {
            this.kind = kind;
            this.first = code;
            this.second = quitReason;
        }

        public static TransportEventMessage obtain(int kind, int code, int quitReason) {
            // poll returns null when the pool is empty, and that is the only case that allocates;
            // otherwise every field of the reused object is overwritten.
            TransportEventMessage data = sPoll.poll();
            if (data == null) {
                data = new TransportEventMessage(kind, code, quitReason);
            } else {
                data.kind = kind;
                data.first = code;
                data.second = quitReason;
            }
            return data;
        }

        /**
         * Returns TransportEventMessage object to the pool.
         */
        void recycle() {
            // The caller must not touch the object afterwards, since the next obtain may hand it
            // out with new values.
            sPoll.offer(this);
        }
    }

    /**
     * Same pooling scheme as TransportEventMessage, carrying a widget type and its formatted
     * reading.
     */
    private static final class SensorMessage {
        private static final AbstractQueue<SensorMessage> sPoll = new ConcurrentLinkedQueue<>();

        WidgetType type;
        String value;

        SensorMessage(WidgetType type, String value) {
            this.type = type;
            this.value = value;
        }

        public static SensorMessage obtain(WidgetType type, String value) {
            SensorMessage data = sPoll.poll();
            if (data == null) {
                data = new SensorMessage(type, value);
            } else {
                data.type = type;
                data.value = value;
            }
            return data;
        }

        /**
         * Returns SensorMessage object to the pool.
         */
        void recycle() {
            sPoll.offer(this);
        }
    }

}
