/*
 * Runs one update pass against a card reader reached over a Bluetooth socket, with the kind of
 * update picked by updateType. Types 1 and 2 compare a server-supplied version with the reader's
 * OS or MPI version and, when the server's number is higher, download the files and write them to
 * the reader. Type 3 posts the reader's configuration map to the server and flashes any files that
 * come back. run opens the socket and the PedSession that downloadUpdate and flashFiles use, so
 * those methods work only after run has set the reader field. Progress and outcomes reach the
 * caller as Handler messages with integer codes, exceptions are turned into such messages instead
 * of propagating, and an opened socket is closed before run returns.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.exception.DeviceException;
import com.raltevan.sdk.exception.MiuraException;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.BaseVO;
import com.raltevan.sdk.vo.CFGFiles;
import com.raltevan.sdk.vo.CFGFilesVO;
import com.raltevan.sdk.vo.MiuraUpdatesVO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;

/* For targeting Miura */
public final class MiuraUpdatesThread implements Runnable {

    private Context context;
    private Handler handler;
    private String macAddress;
    /**
     * 1 selects the OS path, 2 the MPI path and 3 the configuration path; any other value lets run
     * connect and query the reader but send no request and post nothing after the connect message.
     */
    private int updateType;
    private String endpoint;
    /**
     * Holds the server-side version strings that run compares against the reader's versions; it is
     * not used on the configuration path.
     */
    private MiuraUpdatesVO updatesVo;
    /**
     * Assigned in run once the socket connects and null before that, so downloadUpdate and
     * flashFiles must only run from inside run.
     */
    private PedSession reader;
    private BluetoothSocket socket;
    /**
     * Built in the constructor from the context; it supplies the session id, user id and stored
     * token sent with every server request.
     */
    private SessionStore sessionStore;

    public MiuraUpdatesThread(Context context, Handler handler, String macAddress, int updateType, String endpoint, MiuraUpdatesVO updatesVo) {
        this.context = context;
        this.handler = handler;
        this.macAddress = macAddress;
        this.updateType = updateType;
        this.endpoint = endpoint;
        this.updatesVo = updatesVo;
        this.sessionStore = new SessionStore(context);
    }

    /*
     * This method connects to server to download the firmware files and updates
     * the terminal
     * @throws ServiceCallException ServiceCallException
     */
    private void downloadUpdate() throws ServiceCallException {

        // Responsible for connecting to server
        final String baseUrl = CardReaderHelper.getServerRoot(context) + "/mpay/V1.1";
        // The same endpoint serves the download of types 1 and 2 and the configuration post of
        // type 3, so the caller must pass the one that matches updateType.
        final String url = baseUrl + endpoint;

        BaseVO vo = new BaseVO();
        // The token is looked up under the user id followed by the literal "token", so it depends
        // on the current session id resolving to a user.
        vo.setToken(sessionStore.getStoredValue(sessionStore.getUserId(sessionStore.getSessionId()) + "token"));
        vo.setUserId(sessionStore.getUserId(sessionStore.getSessionId()));

        byte[] data;

        // Downloading Updates
        handler.sendMessage(Message.obtain(handler, 1028));

        HttpRequest request = CardReaderHelper.buildJsonRequest(vo, url);
        data = request.responseBody;
        int responseCode = request.statusCode;

        /* Responsible for parsing output and storing it in VO */
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // A non-200 status ends the method with a ServiceCallException, which run catches and
            // reports as message 1015. A null body with status 200 falls through and posts nothing
            // further.
            throw new ServiceCallException(CardReaderHelper.parseErrorMessageStrict(data));
        }

        if (data != null) {
            // Object to represent the updates file as a VO
            MiuraUpdatesVO res = CardReaderHelper.parseJsonStrict(data,
                    new MiuraUpdatesVO());

            // Message 1026 is posted once the body is parsed, even when parsing yields null and
            // the else branch then posts 1015.
            handler.sendMessage(Message.obtain(handler, 1026));

            if (res != null) {
                /* OS update */
                if (this.updateType == 1) {
                    handler.sendMessage(Message.obtain(handler, 1025));
                    // The two OS files are written in a fixed order, the main file and then the
                    // update file, and each later step runs only if the reader's last response has
                    // not been flagged by isReaderReady. The first flagged step posts 1015 and
                    // skips the reboot.
                    reader.putFile(res.getMiuraOS(), res.getMiuraOS().length, res.getMiuraOSName(), res.getMiuraOSFileExt());
                    if (!isReaderReady(reader.getError())) {
                        reader.putFile(res.getMiuraOSUpdate(), res.getMiuraOSUpdate().length, res.getMiuraOSUpdateName(), res.getMiuraOSUpdateFileExt());
                        if (!isReaderReady(reader.getError())) {
                            handler.sendMessage(Message.obtain(handler, 1030));
                            reader.rebootDevice();
                            // After the reboot the same check decides between the final message
                            // 1029 and 1015.
                            if (!isReaderReady(reader.getError())) {
                                handler.sendMessage(Message.obtain(handler, 1029));
                            } else {
                                handler.sendMessage(Message.obtain(handler, 1015));
                            }
                        } else {
                            handler.sendMessage(Message.obtain(handler, 1015));
                        }
                    } else {
                        handler.sendMessage(Message.obtain(handler, 1015));
                    }
                }

                /* MPI update */
                if (this.updateType == 2) {
                    handler.sendMessage(Message.obtain(handler, 1025));
                    // Mirrors the OS path with the MPI file followed by its configuration file,
                    // then a reboot, posting 1015 at the first flagged step.
                    reader.putFile(res.getMiuraMPI(), res.getMiuraMPI().length, res.getMiuraMPIName(), res.getMiuraMPIFileExt());
                    if (!isReaderReady(reader.getError())) {
                        reader.putFile(res.getMiuraMPIConf(), res.getMiuraMPIConf().length, res.getMiuraMPIConfName(), res.getMiuraMPIConfFileExt());
                        if (!isReaderReady(reader.getError())) {
                            handler.sendMessage(Message.obtain(handler, 1030));
                            reader.rebootDevice();
                            if (!isReaderReady(reader.getError())) {
                                handler.sendMessage(Message.obtain(handler, 1029));
                            } else {
                                handler.sendMessage(Message.obtain(handler, 1015));
                            }
                        } else {
                            handler.sendMessage(Message.obtain(handler, 1015));
                        }
                    } else {
                        handler.sendMessage(Message.obtain(handler, 1015));
                    }
                }
            } else {
                handler.sendMessage(Message.obtain(handler, 1015));
            }
        }
    }

    /*
     * Check if firmware version is updated or not
     * @param serverFirmwareVersion Firmware version delivered by server
     * @param deviceFirmwareVersion Firmware version on the device
     * @return boolean Returns true if needs updates else returns false
     * @throws DeviceException DeviceException
     */
    private static boolean isNewerVersion(String serverFirmwareVersion,
            String deviceFirmwareVersion) throws DeviceException {
        // Only the numeric part after the first "-" is compared. For "X-12" against "X-9" the
        // values 12 and 9 give true; equal numbers give false.
        boolean isTrue = true;
        try {
            String[] serverFwVersion = serverFirmwareVersion.split("-");
            String[] deviceFwVersion = deviceFirmwareVersion.split("-");

            // A string with no "-", a non-numeric second part or a null argument throws inside the
            // try, which is rethrown as DeviceException and reported by run as message 1008.
            int firmwareVersionServer = Integer.parseInt(serverFwVersion[1]);
            int firmwareVersionDevice = Integer.parseInt(deviceFwVersion[1]);

            boolean update = (firmwareVersionServer > firmwareVersionDevice)
                    ? true : false;

            if (update) {
                isTrue = true;
            } else {
                isTrue = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new DeviceException(e.getMessage());
        }

        return isTrue;
    }

    /*
     * Returns true if at least one file was flashed and no error occurred, false otherwise
     * @param files List of configuration files to update
     * @return boolean Returns true if flashing is successful, false otherwise
     */
    private boolean flashFiles(ArrayList<CFGFiles> files) {
        // An empty list leaves this false, so no reboot follows in run.
        boolean updatesApplied = false;
        for (CFGFiles file : files) {
            // The check reads the response of the previous write, so a flag raised by the last
            // file is not seen here; run checks the error again after this returns. With three
            // files and a flag after the second, the third pass posts 1015 and returns false.
            if (!isReaderReady(reader.getError())) {
                reader.putFile(file.getFileData(), file.getFileData().length, file.getFileName(), file.getFileExt());
                updatesApplied = true;
            } else {
                handler.sendMessage(Message.obtain(handler, 1015));
                updatesApplied = false;
                break;
            }
        }
        return updatesApplied;
    }

    /*
     * Checks the reader's last response for the error type "11"
     * @param response Encodable object to check errors
     * @return boolean Returns true if the response has type "11", false otherwise
     */
    private static boolean isReaderReady(Encodable response) {
        // Returns true only for a non-null response whose type equals "11" ignoring case; every
        // caller treats true as the signal to stop and report.
        final String terminalState = "11";
        if (response != null) {
            if (response.getType().equalsIgnoreCase(terminalState)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {

        try {
            // A null socket skips the whole body without posting any message; the finally block
            // then has nothing to close.
            socket = new CardReaderHelper(context, macAddress, true).connectSocket();
            if (socket != null) {
                handler.sendMessage(Message.obtain(handler, 1009));
                reader = new PedSession(socket.getInputStream(), socket.getOutputStream());
                // The power-on tag and the battery are checked before any version lookup, and a
                // flagged response at either step aborts with a MiuraException carrying the
                // reader's logs, reported as message 1014.
                reader.readPowerOnTag();
                if (isReaderReady(reader.getError())) {
                    throw new MiuraException("MiuraUpdatesThread", "run", ErrorCodeEnum.CARD_READER_STATE_BOND_BONDING_EXCEPTION.toString(), null, reader.getLogs());
                }
                reader.checkBattery();
                if (isReaderReady(reader.getError())) {
                    throw new MiuraException("MiuraUpdatesThread", "run", ErrorCodeEnum.CARD_READER_BATTERY_STATUS_EXCEPTION.toString(), null, reader.getLogs());
                }
                // Terminal info must be loaded here because both version comparisons below read
                // it.
                reader.loadTerminalInfo();
                String readerOSVersion = reader.getTerminalInfo().getOsVersion();

                /* If OS update requested */
                if (this.updateType == 1) {
                    if (isNewerVersion(updatesVo.getMiuraOSVersion(), readerOSVersion)) {
                        downloadUpdate();
                    } else {
                        // 1027 is posted when the server version is not higher, so no download or
                        // write happens.
                        handler.sendMessage(Message.obtain(handler, 1027));
                    }
                }

                /* If MPI update requested */
                if (this.updateType == 2) {
                    if (isNewerVersion(updatesVo.getMiuraMPIVersion(), reader.getTerminalInfo().getMpiVersion())) {
                        downloadUpdate();
                    } else {
                        handler.sendMessage(Message.obtain(handler, 1027));
                    }
                }

                /* If Configuration update requested */
                if (this.updateType == 3) {
                    Map<String, String> filesMap = reader.getConfiguration();

                    // A flagged response while reading the configuration posts 1015, while a null
                    // map with no flag ends the pass without any message.
                    if (!isReaderReady(reader.getError())) {
                        if (filesMap != null) {

                            CFGFilesVO vo = new CFGFilesVO();
                            vo.setFilesMap(filesMap);
                            vo.setToken(sessionStore.getStoredValue(sessionStore.getUserId(sessionStore.getSessionId()) + "token"));
                            vo.setUserId(sessionStore.getUserId(sessionStore.getSessionId()));

                            byte[] data;
                            final String baseUrl = CardReaderHelper.getServerRoot(context) + "/mpay/V1.1";

                            handler.sendMessage(Message.obtain(handler, 1028));

                            HttpRequest request = new HttpRequest(baseUrl + endpoint);
                            request.setHeader("Content-Type", "application/json");
                            byte[] body = CardReaderHelper.toJsonBytes(vo);
                            // The request is posted only when the value object serialized to
                            // bytes; the status and body are read afterwards either way.
                            if (body != null) {
                                ArrayList entities = new ArrayList<>();
                                entities.add(new ByteArrayEntity(body));
                                request.post(entities);
                            }
                            data = request.responseBody;
                            int responseCode = request.statusCode;

                            /* Responsible for parsing output and storing it in VO */
                            if (responseCode != HttpURLConnection.HTTP_OK) {
                                // As in downloadUpdate, a non-200 status becomes a
                                // ServiceCallException, reported by run as 1015.
                                throw new ServiceCallException(CardReaderHelper.parseErrorMessageStrict(data));
                            }

                            if (data != null) {
                                CFGFilesVO res = CardReaderHelper.parseJsonStrict(data, new CFGFilesVO());
                                if (res.isUpdateAvailable()) {
                                    handler.sendMessage(Message.obtain(handler, 1026));
                                    // The reboot happens only when flashFiles wrote every file and
                                    // the reader's last response, from the final write, is not
                                    // flagged.
                                    if (flashFiles(res.getCfgFiles()) && !isReaderReady(reader.getError())) {
                                        handler.sendMessage(Message.obtain(handler, 1030));
                                        reader.rebootDevice();
                                        if (!isReaderReady(reader.getError())) {
                                            handler.sendMessage(Message.obtain(handler, 1029));
                                        } else {
                                            handler.sendMessage(Message.obtain(handler, 1015));
                                        }
                                    } else {
                                        handler.sendMessage(Message.obtain(handler, 1015));
                                    }

                                } else {
                                    // 1027 tells the caller the server reported no configuration
                                    // update.
                                    handler.sendMessage(Message.obtain(handler, 1027));
                                }
                            }
                        }
                    } else {
                        handler.sendMessage(Message.obtain(handler, 1015));
                    }
                }
            }
        } catch (DeviceException e) {
            e.printStackTrace();
            // Each exception type maps to its own message: DeviceException to 1008 with its text,
            // IOException to 1014 with a fixed Bluetooth text, ServiceCallException to 1015 and
            // MiuraException to 1014 with its text.
            handler.sendMessage(Message.obtain(handler, 1008, e.getMessage()));
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, 1014, "Bluetooth Connection Failed"));
        } catch (ServiceCallException e) {
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, 1015));
        } catch (MiuraException e) {
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, 1014, e.getMessage()));
        } finally {
            try {
                // The socket field is set before any reader call, so every path that opened a
                // socket closes it here, and errors from close are only printed.
                if (socket != null) {
                    socket.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
