/*
 * Connects to a card reader over Bluetooth, checks its state, and runs a remote key load when its
 * P2PE status is below 2. It reads four files from the reader and posts them to a server endpoint,
 * together with the stored user token, the user id and the terminal id. It then writes the seven
 * returned key files back to the reader and asks the reader to inject the keys. Progress and
 * outcomes reach the caller only as Message objects on the supplied Handler. Most failures are
 * thrown inside run and mapped to message codes in its catch blocks. The socket, once opened, is
 * closed in the finally block.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltevan.sdk.enums.ErrorCodeEnum;
import com.raltevan.sdk.exception.DeviceException;
import com.raltevan.sdk.exception.MiuraException;
import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.vo.FileRequestVO;
import com.raltevan.sdk.vo.FileResponseVO;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Implements Runnable, so run carries out the whole key load in one call and reports through
 * handler, with no return value for the caller.
 */
public class KeyLoadTask implements Runnable {
    /**
     * Serves as the Log tag and as the source name given to each exception thrown in run.
     */
    private static String logTag = KeyLoadTask.class.getName();

    /**
     * Created in run once the socket is connected; every reader command and error check in run
     * goes through it.
     */
    private PedSession cardReader;

    /**
     * Kept as a field so the finally block can close it after any exit from the try.
     */
    private BluetoothSocket socket;

    private final Context context;
    private final Handler handler;
    /**
     * Built from the context in the constructor; run reads the user key, user id and token from it
     * to fill the upload request.
     */
    private SessionStore sessionStore;
    private String deviceAddress;

    /**
     * Only stores its arguments and builds the session store; no connection is made until run is
     * called.
     */
    public KeyLoadTask(Context context, Handler handler, String deviceAddress) {
        this.handler = handler;
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.sessionStore = new SessionStore(context);
    }

    /**
     * A null status counts as no error; any other status is an error only when its type equals
     * "11", compared ignoring case. run calls this after each reader command to decide whether to
     * stop.
     */
    private static boolean isErrorStatus(Encodable status) {
        return status != null && status.getType().equalsIgnoreCase("11");
    }

    /**
     * Passes bytes, size, name and extension to the reader and returns its flag; run ignores that
     * flag and relies on the getError check that follows each call.
     */
    private static boolean sendFile(PedSession cardReader, byte[] fileBytes, long fileSize, String folder, String fileName,
                                    String fileExtn) {
        return cardReader.putFile(fileBytes, fileSize, fileName, fileExtn);
    }

    @Override
    public void run() {
        Log.i(logTag, "run()");

        try {
            // When connectSocket returns null, the whole load is skipped and run ends without
            // sending any handler message.
            this.socket = (new CardReaderHelper(context, deviceAddress, true)).connectSocket();

            if (socket != null) {
                // Code 1009 is sent as soon as the socket exists, before any reader command.
                handler.sendMessage(Message.obtain(handler, 1009));

                // The session talks through the socket's streams, so it works only while the
                // socket stays open.
                cardReader = new PedSession(socket.getInputStream(), socket.getOutputStream());

                // Terminal state verification
                cardReader.readPowerOnTag();

                // Each check reads the error left by the command just before it, and each maps to
                // its own ErrorCodeEnum text, so the reported message names the step that failed.
                if (isErrorStatus(cardReader.getError())) {
                    throw new MiuraException(logTag, "run",
                            ErrorCodeEnum.CARD_READER_STATE_BOND_BONDING_EXCEPTION.toString(),
                            null, cardReader.getLogs());
                }

                cardReader.checkBattery();

                if (isErrorStatus(cardReader.getError())) {
                    throw new MiuraException(logTag, "run",
                            ErrorCodeEnum.CARD_READER_BATTERY_STATUS_EXCEPTION.toString(),
                            null, cardReader.getLogs());
                }

                // Terminal info must be loaded before run reads the terminal id, which is later
                // sent to the server.
                cardReader.loadTerminalInfo();

                String terminalId = cardReader.getTerminalInfo().getTerminalId();

                if (isErrorStatus(cardReader.getError())) {
                    throw new MiuraException(logTag, "run",
                            ErrorCodeEnum.CARD_READER_RESET_DEVICE_COMMAND_EXCEPTION.toString(),
                            null, cardReader.getLogs());
                }

                // Keys are loaded only while the P2PE status is below 2
                if (cardReader.getP2peStatus() < 2) {
                    handler.sendMessage(Message.obtain(handler, 1031, "uploading..."));

                    FileRequestVO fRequest = new FileRequestVO();

                    // The token is stored under the user id with "token" appended. For example,
                    // user id 42 is looked up under key "42token".
                    String tokenKey = sessionStore.getUserId(sessionStore.getUserKey()) + "token";
                    fRequest.setToken(sessionStore.getToken(tokenKey));

                    // Uses the same lookup as the token key above, but kept as a long for the
                    // request's user id.
                    long userIdKey = sessionStore.getUserId(sessionStore.getUserKey());
                    fRequest.setUserId(userIdKey);

                    fRequest.setTerminalId(terminalId);

                    // P2PE Initialisation
                    boolean p2peInitialisation = cardReader.initializeP2pe();

                    // When initialisation returns false, run only sends code 1015 and skips the
                    // load. When it returns true but getError shows an error, no message is sent
                    // and run goes straight to the finally block.
                    if (p2peInitialisation) {
                        if (!isErrorStatus(cardReader.getError())) {
                            // Four files are read from the reader in a fixed order, each followed
                            // by a progress message and its own error check. The progress number
                            // climbs by 9 per file step, from 9 here to 99 after the last file
                            // sent back, so eleven steps give 9 × 11 = 99.
                            fRequest.setProdFile(cardReader.getFile("prod-sign", ".crt"));
                            fRequest.setProdFileName("prod-sign.crt");

                            // arg1 carries the progress number; arg2 is 0 in every progress
                            // message here.
                            handler.sendMessage(Message.obtain(handler, 1017, 9, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - prod-sign.crt",
                                        ErrorCodeEnum.PROD_SIGN_CRT_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            fRequest.setSuggestedFile(cardReader.getFile("suggested-iksn", ".txt"));
                            fRequest.setSuggestedFileName("suggested-iksn.txt");

                            handler.sendMessage(Message.obtain(handler, 1017, 18, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - suggested-iksn.txt",
                                        ErrorCodeEnum.SUGGESTED_IKSN_TXT_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Read temp-keyload.crt file from pedSession
                            fRequest.setTempFile(cardReader.getFile("temp-keyload", ".crt"));
                            fRequest.setTempFileName("temp-keyload.crt");

                            handler.sendMessage(Message.obtain(handler, 1017, 27, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - temp-keyload.crt",
                                        ErrorCodeEnum.TEMP_KEYLOAD_CRT_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Read terminal.crt file from pedSession
                            fRequest.setTerminalFile(cardReader.getFile("terminal", ".crt"));
                            fRequest.setTerminalFileName("terminal.crt");

                            handler.sendMessage(Message.obtain(handler, 1017, 36, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - terminal.crt",
                                        ErrorCodeEnum.TERMINAL_CRT_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }


                            // Code 1028 is sent once all four files have been read, before the
                            // request is built.
                            handler.sendMessage(Message.obtain(handler, 1028));

                            // Upload the terminal files and receive the key files
                            HttpRequest request = new HttpRequest(CardReaderHelper.getServerRoot(context) + "/mpay/V1.1/RKI/terminalFiles");
                            // The body is the request object serialised to JSON bytes and wrapped
                            // as a single entity.
                            request.addHeader("Content-Type", "application/json");
                            byte[] requestBody = CardReaderHelper.toJsonBytes(fRequest);
                            if (requestBody != null) {
                                ArrayList entities = new ArrayList<>();
                                entities.add(new ByteArrayEntity(requestBody));
                                request.execute(entities);
                            }
                            byte[] responseBody = request.responseBody;
                            // Any status other than 200 ends the load before the reader is touched
                            // again. The server's parsed error text is carried by a
                            // ServiceCallException, which the catch below reports as code 1020.
                            if (request.statusCode != 200) {
                                throw new ServiceCallException(CardReaderHelper.parseErrorMessage(responseBody));
                            }

                            FileResponseVO result;
                            if (responseBody != null) {
                                // The response is parsed into a fresh FileResponseVO instance, and
                                // the returned object is cast back to that type.
                                result = (FileResponseVO) CardReaderHelper.parseJson(responseBody, new FileResponseVO());
                            } else {
                                result = null;
                            }

                            // An empty response body, or one that parseJson turns into null,
                            // becomes SERVICE_UNKNOWN_EXCEPTION.
                            if (result == null) {
                                throw new ServiceCallException(ErrorCodeEnum.SERVICE_UNKNOWN_EXCEPTION.toString());
                            }

                            // Code 1026 marks a usable response; from here on the reader receives
                            // the server's key files in a fixed order.
                            handler.sendMessage(Message.obtain(handler, 1026));

                            // Sending dukpt-pin-0001.tr31 file to pedSession, starts...

                            sendFile(cardReader, result.getDukptPinTrFile(), result.getDukptPinTrFileSize(), "",
                                    "dukpt-pin-0001", ".tr31");

                            // Each send is judged by getError rather than by the flag sendFile
                            // returns, and a failure throws before any later file is sent.
                            handler.sendMessage(Message.obtain(handler, 1017, 45, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - dukpt-pin-0001.tr31",
                                        ErrorCodeEnum.DUKPT_PIN_0001_TR31_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Sending dukpt-pin-iksn-0001.txt file to pedSession, starts...

                            sendFile(cardReader, result.getDukptPinTxtFile(), result.getDukptPinTxtFileSize(), "",
                                    "dukpt-pin-iksn-0001", ".txt");

                            handler.sendMessage(Message.obtain(handler, 1017, 54, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - dukpt-pin-iksn-0001.txt",
                                        ErrorCodeEnum.DUKPT_PIN_IKSN_0001_TXT_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Sending dukpt-sred-0001.tr31 file to pedSession, starts...

                            sendFile(cardReader, result.getDukptSredTrFile(), result.getDukptSredTrFileSize(), "",
                                    "dukpt-sred-0001", ".tr31");

                            handler.sendMessage(Message.obtain(handler, 1017, 63, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - dukpt-sred-0001.tr31",
                                        ErrorCodeEnum.DUKPT_SRED_0001_TR31_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Sending dukpt-sred-iksn-0001.txt file to pedSession, starts...

                            sendFile(cardReader, result.getDukptSredTxtFile(), result.getDukptSredTxtFileSize(), "",
                                    "dukpt-sred-iksn-0001", ".txt");

                            handler.sendMessage(Message.obtain(handler, 1017, 72, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - dukpt-sred-iksn-0001.txt",
                                        ErrorCodeEnum.DUKPT_SRED_IKSN_0001_TXT_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Sending HSM.crt file to pedSession, starts...

                            sendFile(cardReader, result.getHsmFile(), result.getHsmFileSize(), "", "HSM", ".crt");

                            handler.sendMessage(Message.obtain(handler, 1017, 81, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - HSM.crt",
                                        ErrorCodeEnum.HSM_CRT_FILE_SENDING_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Sending kbpk-0001.rsa file to pedSession, starts...

                            sendFile(cardReader, result.getKbpkRsaFile(), result.getKbpkRsaFileSize(), "", "kbpk-0001", ".rsa");

                            handler.sendMessage(Message.obtain(handler, 1017, 90, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run - kbpk-0001.rsa",
                                        ErrorCodeEnum.KBPK_0001_RSA_FILE_SENDING_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Sending kbpk-0001.rsa.sig file to pedSession, starts...

                            sendFile(cardReader, result.getKbpkSigFile(), result.getKbpkSigFileSize(), "", "kbpk-0001.rsa", ".sig");

                            // The progress number reaches 99 here, the last step before injection.
                            handler.sendMessage(Message.obtain(handler, 1017, 99, 0));

                            if (isErrorStatus(cardReader.getError())) {
                                throw new MiuraException(logTag, "run-kbpk-0001.rsa.sig",
                                        ErrorCodeEnum.KBPK_0001_RSA_SIG_FILE_SENDING_EXCEPTION.toString(),
                                        null, cardReader.getLogs());
                            }

                            // Inject keys into the card reader

                            boolean injectKeysStatus = cardReader.injectKeys();

                            // Injection is judged by its returned flag, not by getError.
                            if (!injectKeysStatus) {
                                throw new MiuraException(logTag, "run",
                                        ErrorCodeEnum.KEY_INJECT_FAILED.toString(), null, cardReader.getLogs());
                            }

                            // Code 1025 is sent after a successful injection.
                            handler.sendMessage(Message.obtain(handler, 1025));

                            // The status is read again after injection; if it is still below 2,
                            // nothing more is sent after code 1025.
                            if (cardReader.getP2peStatus() >= 2) {
                                handler.sendMessage(Message.obtain(handler, 1013,
                                        ErrorCodeEnum.P2PE_STATUS_INITIALISED.toString()));
                            }
                        }
                    } else {
                        handler.sendMessage(Message.obtain(handler, 1015));
                    }
                } else {
                    // A reader whose status is already 2 or more gets no upload, and receives the
                    // same code 1013 message as after a successful load.
                    handler.sendMessage(Message.obtain(handler, 1013,
                            ErrorCodeEnum.P2PE_STATUS_INITIALISED.toString()));
                }

            }
        } catch (final NullPointerException npe) {
            // Reported with code 1008 and the exception message, which may be null.
            handler.sendMessage(Message.obtain(handler, 1008, npe.getMessage()));
            npe.printStackTrace();
        } catch (final DeviceException e) {
            handler.sendMessage(Message.obtain(handler, 1008, e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            // I/O failures are reported with a fixed Bluetooth failure text; unlike the other
            // catches, this one prints no stack trace.
            handler.sendMessage(Message.obtain(handler, 1014, "Bluetooth Connection Failed"));
        } catch (final MiuraException me) {
            // Reader-step failures thrown in run carry their ErrorCodeEnum text as the message and
            // are reported as code 1014.
            handler.sendMessage(Message.obtain(handler, 1014, me.getMessage()));
            me.printStackTrace();
        } catch (final ServiceCallException sce) {
            handler.sendMessage(Message.obtain(handler, 1020, sce.getMessage()));
            sce.printStackTrace();
        } catch (final Exception e) {
            // Anything not caught above is also reported as code 1014.
            handler.sendMessage(Message.obtain(handler, 1014, e.getMessage()));
            e.printStackTrace();
        } finally {
            // Runs after every exit from the try, including after a handler message has already
            // been sent, so a close failure can add a second message with code 1008.
            try {
                if (socket != null)
                    socket.close();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                handler.sendMessage(Message.obtain(handler, 1008, ise.getMessage()));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                handler.sendMessage(Message.obtain(handler, 1008, ioe.getMessage()));
            }
        }
    }
}
