package app.comms;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.action.ForwardHardwareAction;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.widget.displays.FrequencyWidget;
import com.zenbefen.android.model.widget.other.BluetoothSerial;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resources.AppLog;
import app.util.ByteBufferUtils;

/**
 * The handler of a project whose device reaches the server through the app, over a Bluetooth
 * serial link to the device that the project's Bluetooth Serial widget names (its address).
 * ActivateAction activates the project on the server and opens the link; the screens hear of the
 * link as a status update of command type 2 on the project: 3002 connected, 3003 not reached,
 * 3004 lost. While it is up, the device's display widgets are read at their frequency, the app's
 * writes to the device go over the link (at most once per widget frequency), and each hardware
 * message of the device is shown in the app and forwarded to the server.
 * <p>
 * Frames on the link are those of the server connection: command (1 byte), message id (2 bytes),
 * then the code (2 bytes) for a status reply (command 0) or the body length (2 bytes) and the
 * UTF-8 body. The device's hardware bodies leave out the "projectId-deviceId" route.
 */
@SuppressLint("MissingPermission")
public final class BluetoothActionHandler extends BaseActionHandler {

    /** The serial port profile. */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Project project;
    private final Collection<CommunicationService.CommunicationListener> listeners;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    /** The link being opened or open; null while there is none. */
    private volatile BluetoothSocket link;
    private int lastMessageId = 0;

    public BluetoothActionHandler(Project project, CommunicationService communicationService,
                                  Collection<CommunicationService.CommunicationListener> listeners) {
        super(serialTargetId(project), communicationService);
        this.project = project;
        this.listeners = listeners;
    }

    private static int serialTargetId(Project project) {
        Widget serial = project.getWidgetByType(WidgetType.BLUETOOTH_SERIAL);
        return serial == null ? -1 : ((BluetoothSerial) serial).getTargetId();
    }

    @Override
    public int getProjectId() {
        return project.getId();
    }

    @Override
    public boolean handleServerAction(ServerAction action) {
        if (action instanceof ActivateAction) {
            if (link == null) {
                communicationService.sendActions(Collections.singletonList(action));
                connect();
            } else if (running) {
                // the project's activation came after the link was up
                scheduleReadValue(project);
            }
            return true;
        }
        if (!running) {
            return false;
        }
        if (action instanceof WriteValueAction) {
            WriteValueAction write = (WriteValueAction) action;
            if (write.getDeviceId() != getDeviceId()) {
                return false;
            }
            Widget widget = project.getWidget(write.getWidgetId());
            if (widget instanceof WriteFrequencyWidget && writeThrottler.throttleWrite(write, (WriteFrequencyWidget) widget)) {
                // held; the throttler hands it on when the widget's frequency allows
                return true;
            }
        }
        handleAction(action);
        return true;
    }

    /**
     * A forwarded hardware message goes to the server; any other action goes over the link and is
     * kept until the device answers it.
     */
    @Override
    protected void handleAction(ServerAction action) {
        if (action instanceof ForwardHardwareAction) {
            communicationService.sendActions(Collections.singletonList(action));
            return;
        }
        final BluetoothSocket target = link;
        if (target == null || !running) {
            return;
        }
        lastMessageId = lastMessageId % 0xFFFF + 1;
        action.setId(lastMessageId);
        storeAction(action);
        byte[] body = action.getBody() == null ? new byte[0] : action.getBody().getBytes(StandardCharsets.UTF_8);
        final ByteBuffer frame = ByteBuffer.allocate(5 + body.length);
        ByteBufferUtils.writeByte(frame, action.getActionId());
        ByteBufferUtils.writeUnsignedShort(frame, action.getId());
        ByteBufferUtils.writeUnsignedShort(frame, body.length);
        frame.put(body);
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = target.getOutputStream();
                    out.write(frame.array());
                    out.flush();
                } catch (IOException e) {
                    // the reader sees the link closed and reports it lost
                    close(target);
                }
            }
        });
    }

    private void connect() {
        Widget serial = project.getWidgetByType(WidgetType.BLUETOOTH_SERIAL);
        String address = serial == null ? null : ((BluetoothSerial) serial).getName();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (TextUtils.isEmpty(address) || adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            report(3003);
            return;
        }
        final BluetoothSocket socket;
        try {
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
        } catch (IOException | SecurityException e) {
            report(3003);
            return;
        }
        link = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect();
                } catch (IOException | SecurityException e) {
                    AppLog.d("BluetoothActionHandler", "not connected: " + e.getMessage());
                    close(socket);
                    if (link == socket) {
                        link = null;
                        report(3003);
                    }
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (link != socket) {
                            return;
                        }
                        running = true;
                        scheduleReadValue(project);
                        new Thread(new ReadValuePoller(BluetoothActionHandler.this, -1), "zb-bluetooth-poll").start();
                        report(3002);
                    }
                });
                read(socket);
            }
        }, "zb-bluetooth").start();
    }

    private void read(BluetoothSocket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[5];
            while (true) {
                in.readFully(header);
                ByteBuffer buffer = ByteBuffer.wrap(header);
                final short command = ByteBufferUtils.readUnsignedByte(buffer);
                final int messageId = ByteBufferUtils.readUnsignedShort(buffer);
                int value = ByteBufferUtils.readUnsignedShort(buffer);
                final byte[] body = new byte[command == 0 ? 0 : value];
                in.readFully(body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceMessage(command, messageId, new String(body, StandardCharsets.UTF_8));
                    }
                });
            }
        } catch (IOException e) {
            AppLog.d("BluetoothActionHandler", "link closed: " + e.getMessage());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (link == socket) {
                    stop();
                    report(3004);
                }
            }
        });
    }

    /**
     * A status reply or a read answered ends the wait for that action; a hardware message is
     * shown in the app as a server push is, and forwarded to the server.
     */
    private void onDeviceMessage(short command, int messageId, String body) {
        if (messageId != 0) {
            removeActionById(messageId);
        }
        if (command == 20) {
            String hardware = String.valueOf(getProjectId()) + '-' + getDeviceId() + '\0' + body;
            callback.onResponseWithBody(0, new ResponseWithBody(0, command, hardware));
            handleAction(new ForwardHardwareAction(getProjectId(), getDeviceId(), body));
        }
    }

    private void report(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CommunicationService.CommunicationListener listener : listeners) {
                    listener.onWidgetUpdate(getProjectId(), 2, code);
                }
            }
        });
    }

    @Override
    public void stop() {
        running = false;
        writeThrottler.cancel();
        removeScheduled(project);
        clearStore();
        BluetoothSocket socket = link;
        link = null;
        close(socket);
    }

    private static void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The pins of the device's display widgets that read by frequency.
     */
    @Override
    protected Collection<Integer> getPollingPins() {
        Set<Integer> pins = new HashSet<>();
        for (Widget widget : project.getAllWidgets()) {
            if (widget instanceof FrequencyWidget && widget instanceof OnePinWidget
                    && ((OnePinWidget) widget).getTargetId() == getDeviceId()) {
                pins.add(((OnePinWidget) widget).getPinIndex());
            }
        }
        return pins;
    }

    @Override
    protected ConnectionType[] getConnectionTypes() {
        return new ConnectionType[] {ConnectionType.BLUETOOTH};
    }

    /** The device hears from the app every 30 s, as the server does, so a dead link shows. */
    @Override
    protected boolean needsPing() {
        return true;
    }

    /** Values are read for a running project only. */
    @Override
    protected boolean isProjectReadable(Project project) {
        return project.isActive();
    }
}
